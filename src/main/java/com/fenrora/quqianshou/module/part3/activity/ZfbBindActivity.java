/*
 * Lets the user bind or change a withdrawal payout target (a WeChat account, an Alipay account or
 * a bank card), chosen by the withdraw type passed in the intent. A static starter fills the
 * extras, parseIntent copies them into fields, and initView shows the matching group of views,
 * prefills saved values and wires text watchers that recolour the commit button. Commit validates
 * the input, then hands ZfbBindDialog a callback that sends the bind request through the base user
 * presenter. WeChat binding instead sends a SendAuth request whose code comes back as an EventBus
 * event. Presenter results land in success or failed, and a successful bind closes the screen.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.WithDrawHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.ZfbBindDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's UserView, receiving bind results, and as the single click listener for
 * back, commit and both WeChat buttons.
 */
public class ZfbBindActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Intent extra keys shared by the starters and parseIntent. Each starter sets only some of
     * them, so parseIntent falls back to null strings, 0 and false for the rest.
     */
    private static final String PARAMS_NAME = "PARAMS_NAME";
    private static final String PARAMS_ACCOUNT = "PARAMS_ACCOUNT";
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";
    private static final String PARAMS_IS_NEED_PHONE = "PARAMS_IS_NEED_PHONE";
    private static final String PARAMS_BIND_PHONE = "PARAMS_BIND_PHONE";
    private static final String PARAMS_WX_AVATAR = "PARAMS_WX_AVATAR";
    private static final String PARAMS_WX_NAME = "PARAMS_WX_NAME";
    private static final String PARAMS_BANK_NUMBER = "PARAMS_BANK_NUMBER";

    private String name;
    /**
     * Current Alipay account, or null when not passed. Empty selects the bind titles over the
     * change titles, and checkAccount rejects input equal to it.
     */
    private String aLiPayAccount;
    private String mWxAvatar;
    private String mWxNickName;
    private int mWithDrawType;
    /**
     * Derived from the withdraw type in parseIntent. It picks yzhBindAccount over
     * bindAlipayAccount inside the dialog callback.
     */
    private boolean mIsYzh;
    private boolean mIsNeedPhone;
    private String mBankNumber;
    private String mBindPhone;
    /**
     * The mChange fields are filled from the inputs on commit, then read by the check methods and
     * later by the dialog callback.
     */
    private String mChangeAccountName;
    private String mChangePhone;
    private String mChangeBankNumber;

    private EditText mEtAccount;
    private EditText mEtBindPhone;
    private ZfbBindDialog zfbBindDialog;
    private TextView mTvCommit;
    private TextView mTvWxName;

    private IWXAPI mWxApi;
    /**
     * Stored under "login_wx_tag" before the auth request, so onEvent can tell this screen's
     * WeChat auth from other flows that post EVENT_LOGIN.
     */
    private static final int WX_BIND_TAG = 15;

    /**
     * Starter for the bank card flow. It carries whether a reserved phone is required, plus the
     * current phone and card number used for prefilling and for the unchanged check in
     * checkBankInfo.
     */
    public static void startActivity(Context context, String nick, int withDrawType, boolean isNeedPhone, String bindPhone, String bankNumber) {
        Intent intent = new Intent(context, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, nick);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_IS_NEED_PHONE, isNeedPhone);
        intent.putExtra(PARAMS_BIND_PHONE, bindPhone);
        intent.putExtra(PARAMS_BANK_NUMBER, bankNumber);
        context.startActivity(intent);
    }

    /**
     * @param name    真实姓名
     * @param account 账号
     */
    public static void startActivity(Context context, String name, String account, int withDrawType) {
        // Starter for the Alipay flow. A non-empty account switches the titles to change wording
        // and prefills the account field.
        Intent intent = new Intent(context, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, name);
        intent.putExtra(PARAMS_ACCOUNT, account);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        context.startActivity(intent);
    }

    /**
     * Only starter that uses startActivityForResult, with request code 100. The caller receives
     * RESULT_OK once a WeChat bind succeeds. wxName and wxAvatar decide whether the bound card or
     * the not-bound prompt shows.
     */
    public static void startActivity(Activity activity, String nick, int withDrawType, String wxName, String wxAvatar) {
        Intent intent = new Intent(activity, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, nick);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_WX_NAME, wxName);
        intent.putExtra(PARAMS_WX_AVATAR, wxAvatar);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void parseIntent() {
        name = getIntent().getStringExtra(PARAMS_NAME);
        // The default 0 matches no case in initView, onClick or editDataListener. The groups then
        // keep their layout visibility, and commit does nothing.
        mWithDrawType = getIntent().getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
        aLiPayAccount = getIntent().getStringExtra(PARAMS_ACCOUNT);
        mIsNeedPhone = getIntent().getBooleanExtra(PARAMS_IS_NEED_PHONE, false);
        mBindPhone = getIntent().getStringExtra(PARAMS_BIND_PHONE);
        mBankNumber = getIntent().getStringExtra(PARAMS_BANK_NUMBER);
        mWxNickName = getIntent().getStringExtra(PARAMS_WX_NAME);
        mWxAvatar = getIntent().getStringExtra(PARAMS_WX_AVATAR);
        mIsYzh = WithDrawHelper.isYzhPay(mWithDrawType);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_zfb_bind;
    }

    @Override
    public void initView() {
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Attached before any listener is set, so no click can reach the presenter before it has a
        // view.
        mBaseUserPresenter.attachView(this);
        ImageView ivBacK = findViewById(R.id.iv_back);
        mTvCommit = findViewById(R.id.tv_bindInfo_commit);

        ivBacK.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);

        mEtAccount = findViewById(R.id.account_name);
        TextView tvName = findViewById(R.id.name_tx);
        tvName.setText(name);
        TextView tvBindTitle = findViewById(R.id.tv_bindInfo_title);
        TextView tvBindContent = findViewById(R.id.tv_bindInfo_content);
        Group groupSecondContainer = findViewById(R.id.group_secondContainer);
        Group groupWxContainer = findViewById(R.id.group_wxContainer);
        Group groupThreeContainer = findViewById(R.id.group_threeContainer);
        TextView tvBindSecondTitle = findViewById(R.id.tv_bindInfo_secondTitle);
        mEtBindPhone = findViewById(R.id.et_bindInfo_phone);

        TextView tvBindWx = findViewById(R.id.tv_bindInfo_bindWx);
        View tvChangeWx = findViewById(R.id.tv_bindInfo_changeWx);
        tvBindWx.setOnClickListener(this);
        tvChangeWx.setOnClickListener(this);

        ConstraintLayout clWxNoBindContainer = findViewById(R.id.cl_bindInfo_wxNoBindContainer);
        ConstraintLayout clWxBindContainer = findViewById(R.id.cl_bindInfo_wxBindContainer);
        mTvWxName = findViewById(R.id.tv_bindInfo_wxName);
        ImageView ivWxAvatar = findViewById(R.id.iv_bindInfo_wxAvatar);
        TextView tvWxNoBindText = findViewById(R.id.tv_bindInfo_wxNoBindText);

        // Reset to visible here. The WeChat case then hides it with INVISIBLE, which keeps its
        // layout space.
        mTvCommit.setVisibility(View.VISIBLE);
        switch (mWithDrawType) {
            case 4:
            case 9:
            case 11:
                // Types 4, 9 and 11 take the WeChat path. The WeChat starter sets no account
                // extra, so that flow always shows the bind wording.
                tvBindTitle.setText(FormatUtil.isEmpty(aLiPayAccount) ? "绑定微信信息" : "更换微信信息");
                tvBindContent.setText(FormatUtil.isEmpty(aLiPayAccount) ? "收款微信帐号的实名认证必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款微信账号的实名认证必须与平台实名认证身份证为同一人才可提现成功～");
                groupSecondContainer.setVisibility(View.GONE);
                groupThreeContainer.setVisibility(View.GONE);
                groupWxContainer.setVisibility(View.VISIBLE);
                mTvCommit.setVisibility(View.INVISIBLE);
                // The bound card shows when either the nickname or the avatar is non-empty. If
                // only the nickname is present, the avatar view is hidden.
                if (FormatUtil.isEmpty(mWxNickName) && FormatUtil.isEmpty(mWxAvatar)) {
                    clWxNoBindContainer.setVisibility(View.VISIBLE);
                    clWxBindContainer.setVisibility(View.GONE);
                    tvWxNoBindText.setHint("请绑定" + name + "实名的微信");
                } else {
                    clWxNoBindContainer.setVisibility(View.GONE);
                    clWxBindContainer.setVisibility(View.VISIBLE);
                    mTvWxName.setText(mWxNickName);
                    if (FormatUtil.isNotEmpty(mWxAvatar)) {
                        ivWxAvatar.setVisibility(View.VISIBLE);
                        ImageUtil.showWithDrawCircleImage(this, ivWxAvatar, mWxAvatar, 1);
                    } else {
                        ivWxAvatar.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                // Types 3, 6, 7, 8 and 10 take the Alipay path. Only the account row is shown,
                // prefilled when an account was passed.
                tvBindTitle.setText(FormatUtil.isEmpty(aLiPayAccount) ? "绑定支付宝信息" : "更换支付宝信息");
                tvBindContent.setText(FormatUtil.isEmpty(aLiPayAccount) ? "收款支付宝帐号必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款支付宝账号必须与平台实名认证身份证为同一人才可提现成功～");
                tvBindSecondTitle.setText("收款人支付宝");
                mEtAccount.setHint("请输入" + name + "的支付宝账号");
                if (FormatUtil.isNotEmpty(aLiPayAccount)) {
                    mEtAccount.setText(aLiPayAccount);
                }
                groupSecondContainer.setVisibility(View.VISIBLE);
                groupThreeContainer.setVisibility(View.GONE);
                groupWxContainer.setVisibility(View.GONE);
                break;
            case 5:
                // Type 5 is the bank card path. Here the bind or change wording depends on
                // mBankNumber, not on the Alipay account.
                tvBindTitle.setText(FormatUtil.isEmpty(mBankNumber) ? "绑定银行卡信息" : "更换银行卡信息");
                tvBindContent.setText(FormatUtil.isEmpty(mBankNumber) ? "收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～");
                tvBindSecondTitle.setText("收款银行卡号");
                mEtAccount.setHint("请输入" + name + "的银行卡号");
                if (FormatUtil.isNotEmpty(mBankNumber)) {
                    mEtAccount.setText(mBankNumber);
                }
                if (FormatUtil.isNotEmpty(mBindPhone)) {
                    mEtBindPhone.setText(mBindPhone);
                }
                // The hint only signals whether the phone is required; checkBankInfo enforces it.
                mEtBindPhone.setHint(mIsNeedPhone ? "请输入银行预留手机号" : "可不填写");
                groupSecondContainer.setVisibility(View.VISIBLE);
                groupThreeContainer.setVisibility(View.VISIBLE);
                groupWxContainer.setVisibility(View.GONE);
                break;
        }
        // Watchers are attached after the setText calls above, so prefilling fires none of them.
        // editDataListener is then called directly to colour the button for the prefilled values.
        listenerEditText();
        editDataListener();
    }

    @Override
    public void success(int type, Object t) {
        // Acts only on an AlipaySignBean. Error 0 posts BIND_ALIPAY_ACCOUNT for other screens and
        // closes; any other code is shown as a toast through ParseErrorUtil.
        if (type == UserView.BIND_ALIPAY_ACCOUNT) {
            if (t instanceof AlipaySignBean) {
                AlipaySignBean data = (AlipaySignBean) t;
                if (data.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.BIND_ALIPAY_ACCOUNT));
                    finish();
                } else {
                    ToastUtil.show(ParseErrorUtil.parseError(data.getError()));
                }
            }
        } else if (type == UserView.CASH_BIND_WX) {
            ToastUtil.show("绑定成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void failed(String failMsg) {
        // Empty failure messages are dropped without a toast.
        if (FormatUtil.isEmpty(failMsg)) return;
        ToastUtil.show(failMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_bindInfo_bindWx || id == R.id.tv_bindInfo_changeWx) {
            // The API must exist before isWXAppInstalled is called, so it is created lazily here.
            regToWx();
            if (!mWxApi.isWXAppInstalled()) {
                ToastUtil.show("请先安装微信客户端");
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            req.nonAutomatic = true;
            // The tag is saved before sendReq so that the EVENT_LOGIN carrying the auth code
            // passes the check in onEvent.
            Preference.saveInt(this, "login_wx_tag", WX_BIND_TAG);
            mWxApi.sendReq(req);
        } else if (id == R.id.tv_bindInfo_commit) {
            // Only Alipay and bank types submit here. The WeChat types hide this button and bind
            // through the WeChat buttons instead.
            switch (mWithDrawType) {
                case 3:
                case 6:
                case 7:
                case 8:
                case 10:
                    mChangeAccountName = mEtAccount.getText().toString().trim();
                    checkAccount();
                    break;
                case 5:
                    mChangeBankNumber = mEtAccount.getText().toString().trim();
                    mChangePhone = mEtBindPhone.getText().toString().trim();
                    checkBankInfo();
                    break;
            }
        }
    }

    /**
     * Checks run in order: card number, then phone if required, then whether anything changed.
     * Example: card "6222", phone left empty, phone not required, mBindPhone null. "".equals(null)
     * is false, so the dialog opens. mChangePhone comes from getText().toString(), so it is never
     * null here.
     */
    private void checkBankInfo() {
        if (FormatUtil.isEmpty(mChangeBankNumber)) {
            ToastUtil.show("请输入银行卡号");
            return;
        }
        if (mIsNeedPhone && FormatUtil.isEmpty(mChangePhone)) {
            ToastUtil.show("请输入银行预留手机号");
            return;
        }
        if (mChangePhone.equals(mBindPhone) && mChangeBankNumber.equals(mBankNumber)) {
            ToastUtil.show("当前未更新银行卡信息");
            return;
        }
        showZfbInfoDialog();
    }

    private void checkAccount() {
        if (FormatUtil.isEmpty(mChangeAccountName)) {
            ToastUtil.show("请输入支付宝账号");
        } else if (mChangeAccountName.equals(aLiPayAccount)) {
            ToastUtil.show("当前未换绑支付宝账号");
        } else {
            showZfbInfoDialog();
        }
    }

    /**
     * The dialog is built once and reused. Each call passes the current type and a new callback.
     * The callback reads the mChange fields when it runs, so it uses the values from the latest
     * commit.
     */
    private void showZfbInfoDialog() {
        if (zfbBindDialog == null)
            zfbBindDialog = new ZfbBindDialog(this, R.style.UserPreferDialogStyle);

        // A fresh map per call, captured by the callback and filled only on the non-Yzh path.
        Map<String, String> paramsSimpleB = new HashMap<>();

        zfbBindDialog.setDataAndEvent(mWithDrawType, () -> {
            // In the Yzh branch, the account types send only the account and type 5 sends only the
            // card number and phone. Empty strings fill the unused slots.
            if (mIsYzh) {
                switch (mWithDrawType) {
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        mBaseUserPresenter.yzhBindAccount(mChangeAccountName, "", "", "");
                        break;
                    case 5:
                        mBaseUserPresenter.yzhBindAccount("", "", mChangeBankNumber, mChangePhone);
                        break;
                }
            } else {
                // All spaces are stripped before sending. For example, "138 0000 0000" is sent as
                // "13800000000".
                paramsSimpleB.put("alipayAccount", mChangeAccountName.replace(" ", ""));
                mBaseUserPresenter.bindAlipayAccount(paramsSimpleB);
            }
        });
    }

    /**
     * Delivered on the main thread, so the presenter is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_LOGIN) {
            // Ignores login events unless the stored tag is this screen's WeChat bind tag.
            if (Preference.getInt(this, "login_wx_tag") != WX_BIND_TAG) return;
            String code = event.getContent();
            // The event content is the auth code passed to the presenter. A successful bind
            // returns through success as CASH_BIND_WX.
            mBaseUserPresenter.bindCashWxApp(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and detaching stop EventBus events and presenter callbacks from reaching
        // this destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mBaseUserPresenter != null) mBaseUserPresenter.detachView();
    }

    /**
     * Only swaps the button background between shape_57be6a_4dp (required fields filled) and
     * shape_8057be6a_4dp (otherwise). It never enables or disables the button, so onClick still
     * validates every input.
     */
    private void editDataListener() {
        switch (mWithDrawType) {
            case 4:
            case 9:
            case 11:
                // For the WeChat types this follows the nickname text, but the commit button stays
                // invisible there.
                if (FormatUtil.isNotEmpty(mTvWxName.getText().toString().trim())) {
                    mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                } else {
                    mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                }
                break;
            case 5:
                String strBankId = mEtAccount.getText().toString().trim();
                // When the phone is required, both fields must be non-empty. Otherwise the card
                // number alone decides.
                if (mIsNeedPhone) {
                    String strBindPhone = mEtBindPhone.getText().toString().trim();
                    if (FormatUtil.isNotEmpty(strBankId) && FormatUtil.isNotEmpty(strBindPhone)) {
                        mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                    } else {
                        mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                    }
                } else {
                    if (FormatUtil.isNotEmpty(strBankId)) {
                        mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                    } else {
                        mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                    }
                }
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                String strAccount = mEtAccount.getText().toString().trim();
                if (FormatUtil.isNotEmpty(strAccount)) {
                    mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                } else {
                    mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                }
                break;
        }
    }

    private void listenerEditText() {
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the account field recomputes the button background.
                editDataListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtBindPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Phone edits affect the button only when the phone is required, matching
                // editDataListener.
                if (mIsNeedPhone) {
                    editDataListener();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Creates and registers the API once per screen. Registration happens before the first sendReq
     * in onClick.
     */
    private void regToWx() {
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }
}
