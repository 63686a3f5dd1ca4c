/*
 * Collects a name and an ID number behind two agreement checkboxes, and opens LiveRZAuthActivity
 * only after both boxes are ticked, the camera and external-storage permissions are held, and the
 * inputs pass isLegalName and isLegalId. The flags checked and isZbqyBook hold the two checkbox
 * states. The two text watchers and onClick recompute the confirm button image from those flags
 * and the input lengths. The confirm click either points a hand animation at the first unticked
 * agreement, or calls goToCheck directly or after a permission request. The extras from
 * startActivity are read in parseIntent and passed on, and an EVENT_AUTH_SUCCESS event on the
 * EventBus closes the screen.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SMRZActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Intent key for the boolean read back in parseIntent; the companion "cashType" key is written
     * inline in both startActivity and parseIntent, so the two spellings must stay in sync.
     */
    private static final String PARAMS_IS_WITH_DRAW = "PARAMS_IS_WITH_DRAW";
    UserPresenter userPresenter;
    EditText edit_name;
    EditText edit_number;
    ImageView iv_check;
    ImageView iv_confirm;

    private ImageView mIvYhxyHand;
    private ImageView mIvHzxyHand;
    ImageView mIvZbhyCheck;

    /**
     * State of the first agreement checkbox (iv_check or tv_yhxy_str); initView sets it to true,
     * and the confirm click checks it before isZbqyBook.
     */
    boolean checked;

    private boolean mIsWithDraw = false;

    /**
     * Passed through unchanged to LiveRZAuthActivity; parseIntent falls back to 1 when the extra
     * is absent.
     */
    private int cashType;

    private TextView mTvYhxyStr;
    private TextView mTvHzxyStr;

    /**
     * Created lazily on the first confirm click that finds the matching agreement unticked, then
     * reused, and cancelled in onDestroy if it was ever created.
     */
    private ObjectAnimator mIvYhxyHandAnim;
    private ObjectAnimator mIvHzxyHandAnim;

    /**
     * State of the contract checkbox (iv_check_zbhy or tv_hzxy_str); it starts false, so the user
     * must tick it before confirm proceeds.
     */
    boolean isZbqyBook = false;

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void success(int code, Object data) {

    }

    /**
     * Without extras, parseIntent leaves mIsWithDraw false and cashType at 1.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SMRZActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context,boolean isWithDraw,int type) {
        Intent intent = new Intent(context, SMRZActivity.class);
        intent.putExtra(PARAMS_IS_WITH_DRAW,isWithDraw);
        intent.putExtra("cashType",type);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_smrz;
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View back = findViewById(R.id.iv_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headerTitle.setText("实名认证");

        // Presenter attachment and EventBus registration are paired with detachView and unregister
        // in onDestroy, so onEvent stops receiving once the screen is gone.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);

        mTvYhxyStr = findViewById(R.id.tv_yhxy_str);
        mTvHzxyStr = findViewById(R.id.tv_hzxy_str);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_number = (EditText) findViewById(R.id.edit_number);
        mIvYhxyHand = findViewById(R.id.iv_yhxy_hand);
        mIvHzxyHand = findViewById(R.id.iv_hzxy_hand);

        View tvInfo1 = findViewById(R.id.tv_info1);
        View tvInfo2 = findViewById(R.id.tv_info2);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        mIvZbhyCheck = (ImageView) findViewById(R.id.iv_check_zbhy);

        tvInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each link reads its URL from Preference at click time; when the stored value is
                // empty the click does nothing.
                String url = Preference.getString(SMRZActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SMRZActivity.this, url);
                }
            }
        });

        tvInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Preference.getString(SMRZActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SMRZActivity.this, url);
                }
            }
        });

        findViewById(R.id.tv_zbqyht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Preference.getString(SMRZActivity.this, "KEY_CONTRACT_URL");
                if (FormatUtil.isNotEmpty(url)) {
                    // The contract page gets the name and ID exactly as currently typed, before
                    // any validation, plus the phone stored under key_user_phone.
                    WebActivity.startActivity(SMRZActivity.this, url, edit_name.getText().toString(), Preference.getString(SMRZActivity.this, "key_user_phone"), edit_number.getText().toString());
                }
            }
        });

        // Initial state: the first agreement is pre-ticked and the contract is not, so the confirm
        // image can only turn to the selected look after the contract is ticked.
        checked = true;
        isZbqyBook = false;
        iv_check.setOnClickListener(this);
        mIvZbhyCheck.setOnClickListener(this);
        mTvHzxyStr.setOnClickListener(this);
        mTvYhxyStr.setOnClickListener(this);

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edit_name.getText().toString();
                String id = edit_number.getText().toString();
                // Visual gate only, e.g. a 2-character name and an 18-character ID with both boxes
                // ticked shows ic_smrz_btn_s; real validation happens later in goToCheck, and the
                // confirm click checks the flags itself rather than this image.
                if (name.length() >= 2 && id.length() >= 18 && checked && isZbqyBook) {
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                } else {
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                }
            }
        });
        // Mirrors the name watcher so that editing either field re-evaluates the same condition.
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edit_name.getText().toString();
                String id = edit_number.getText().toString();
                if (name.length() >= 2 && id.length() >= 18 && checked && isZbqyBook) {
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                } else {
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                }
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreements are checked in order: only the hand for the first unticked box is
                // shown, and the other hand is hidden so that only one points at a time.
                if (!checked) {
                    mIvYhxyHand.setVisibility(View.VISIBLE);
                    mIvHzxyHand.setVisibility(View.GONE);
                    if (mIvYhxyHandAnim == null) {
                        mIvYhxyHandAnim = AnimUtil.smrzHandAnim(mIvYhxyHand);
                    }
                    ToastUtil.show("请先阅读并同意用户协议和用户隐私协议");
                    return;
                }
                if (!isZbqyBook) {
                    mIvYhxyHand.setVisibility(View.GONE);
                    mIvHzxyHand.setVisibility(View.VISIBLE);
                    if (mIvHzxyHandAnim == null) {
                        mIvHzxyHandAnim = AnimUtil.smrzHandAnim(mIvHzxyHand);
                    }
                    ToastUtil.show("请先阅读并同意主播签约合作协议");
                    return;
                }
                mIvYhxyHand.setVisibility(View.GONE);
                mIvHzxyHand.setVisibility(View.GONE);

                // Both permissions must already be held to skip the request; the same pair is
                // re-checked in onRequestPermissionsResult.
                if (OSUtils.hasPermission(SMRZActivity.this, Manifest.permission.CAMERA) && OSUtils.hasPermission(SMRZActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    goToCheck();
                } else {
                    requestPermission();
                }
            }
        });

        // Created last in initView; requestPermission returns silently if this is still null.
        permissionHelper = new PermissionHelper(this);
    }

    private PermissionHelper permissionHelper;
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void requestPermission() {
        if (permissionHelper == null) {
            return;
        }
        // Only the granted path is handled here; on denial this callback does nothing.
        permissionHelper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                goToCheck();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops here because goToCheck reads the EditTexts and starts an activity, which must not
        // happen once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }

        switch(requestCode) {
            // For request code 314, both permissions are re-checked directly instead of reading
            // grantResults; the user is sent to settings by toast if either is missing.
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    goToCheck();
                } else {
                    ToastUtil.show("请前往设置中打开相机/文件存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts only characters in U+4E00–U+9FA5. If a middle dot (· or •) is present, exactly one
     * must sit between two non-empty runs: "阿卜·杜" passes, while "·张" and "张··三" fail. Latin
     * letters and spaces always fail. The value must not be null.
     */
    public static boolean isLegalName(String value) {
        if (value.contains("·") || value.contains("•")) {
            boolean result = value.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
            return result;
        }
        return value.matches("^[\\u4e00-\\u9fa5]+$");
    }

    /**
     * Uppercases first so that a trailing x is accepted. The ID must be 15 digits, or 17 digits
     * followed by a digit or X: "11010519491231002x" passes. No checksum or date is checked.
     */
    public static boolean isLegalId(String value) {
        String upperValue = value.toUpperCase();
        return upperValue.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * Checks run in order: empty fields, then name, then ID, and only the first failure is
     * toasted. The ID is passed on uppercased, so a trailing x arrives as X.
     */
    private void goToCheck() {
        String name = edit_name.getText().toString();
        String id = edit_number.getText().toString();
        if (FormatUtil.isNotEmpty(name) && FormatUtil.isNotEmpty(id)) {
            if (!isLegalName(name)) {
                ToastUtil.show("请输入正确姓名");
            } else if (!isLegalId(id)) {
                ToastUtil.show("请输入正确身份证号");
            } else {
                LiveRZAuthActivity.startActivity(SMRZActivity.this, name, id.toUpperCase(),mIsWithDraw,cashType);
            }
        } else {
            ToastUtil.show("姓名/身份证号码不能为空");
        }
    }

    /**
     * Animators are cancelled after super.onDestroy; each is null if its hand was never shown.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (mIvYhxyHandAnim != null) {
            mIvYhxyHandAnim.cancel();
        }

        if (mIvHzxyHandAnim != null) {
            mIvHzxyHandAnim.cancel();
        }
    }

    /**
     * Delivered on the main thread; only EVENT_AUTH_SUCCESS acts, finishing this screen, and all
     * other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_AUTH_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
        // Defaults to false and 1 when the extras are absent, as with the no-argument
        // startActivity.
        mIsWithDraw = getIntent().getBooleanExtra(PARAMS_IS_WITH_DRAW,false);
        cashType = getIntent().getIntExtra("cashType",1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.tv_yhxy_str:
                // Unticking always sets the unselected confirm image. Ticking sets the selected
                // image only if the other flag and the length rules hold, and otherwise leaves the
                // confirm image as it was.
                if (checked) {
                    checked = false;
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_us, iv_check, false);
                } else {
                    checked = true;
                    String name = edit_name.getText().toString();
                    String id = edit_number.getText().toString();
                    if (name.length() >= 2 && id.length() >= 18 && isZbqyBook) {
                        ImageUtil.showImg(this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                    }
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_s, iv_check, false);
                }
                break;
            case R.id.iv_check_zbhy:
            case R.id.tv_hzxy_str:
                // Same toggle as above, with the roles of checked and isZbqyBook swapped.
                if (isZbqyBook) {
                    isZbqyBook = false;
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_us, mIvZbhyCheck, false);
                } else {
                    isZbqyBook = true;
                    String name = edit_name.getText().toString();
                    String id = edit_number.getText().toString();
                    if (name.length() >= 2 && id.length() >= 18 && checked) {
                        ImageUtil.showImg(this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                    }
                    ImageUtil.showImg(this, R.mipmap.ic_smrz_s, mIvZbhyCheck, false);
                }
                break;
        }
    }
}
