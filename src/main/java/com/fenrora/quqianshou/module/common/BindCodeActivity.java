/*
 * Lets a user enter an invite code and submits it, with device identifiers, as a login or
 * registration request. A code reaches edit_content in one of three ways: it is typed, decoded
 * from a gallery photo (onActivityResult to showCode), or scanned by CaptureActivity, which posts
 * EVENT_SCAN_CODE over EventBus to onEvent and showCode2. The confirm button validates the code
 * and calls bindCode, which builds the parameter map for UserPresenter.loginAppNew. The presenter
 * answers through success or failed. initView attaches the presenter and registers with EventBus,
 * and onDestroy undoes both, so initView must run before the activity is destroyed.
 */
package com.fenrora.quqianshou.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.push.R;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCodeActivity extends BaseActivity implements UserView {

    /**
     * Overlay that is hidden by tapping it or by pressing back.
     */
    private View layout_tip;
    /**
     * Ties the album result in onActivityResult to the request made by layout_fun1.
     */
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    EditText edit_content;
    View iv_close;
    View btn_confirm;
    UserPresenter userPresenter;
    private PermissionHelper permissionHelper;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, BindCodeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_bind_code;
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration and presenter attach made in initView.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handlers touch views or finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CLOSE_LOGIN:
                // Any poster of EVENT_CLOSE_LOGIN closes this screen.
                finish();
                break;
            case CustomEvent.EVENT_SCAN_CODE:
                // scan result posted by CaptureActivity
                showCode2(event.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the tip overlay is showing, back only hides it, and a second press leaves.
        if (layout_tip.getVisibility() == View.VISIBLE) {
            layout_tip.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // The presenter is attached before any click can reach bindCode.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View llBack = findViewById(R.id.llBack);
        TextView headerTitle = findViewById(R.id.header_title);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("填写邀请码");

        layout_tip = findViewById(com.fenrora.quqianshou.R.id.layout_tip);
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        edit_content = findViewById(com.fenrora.quqianshou.R.id.edit_content);
        iv_close = findViewById(com.fenrora.quqianshou.R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_content.setText("");
                iv_close.setVisibility(View.GONE);
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                if (edit_content.getText().toString().length() > 0) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }
        });

        // Prefills a fixed code and moves the cursor to its end. afterTextChanged fires here, so
        // the clear button starts visible.
        edit_content.setText("20006");
        edit_content.setSelection(edit_content.getText().toString().length());

        findViewById(com.fenrora.quqianshou.R.id.layout_fun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-photo album, and the pick returns to onActivityResult under
                // REQUEST_PHOTO_SELECT_CODE.
                ZYPhotoHelper.getInstance().singleCreateAlbum(BindCodeActivity.this, REQUEST_PHOTO_SELECT_CODE);
            }
        });

        findViewById(com.fenrora.quqianshou.R.id.layout_fun2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens directly only if camera permission is already held. Otherwise
                // permission is requested first.
                if (OSUtils.hasPermission(BindCodeActivity.this, Manifest.permission.CAMERA)) {
                    CaptureActivity.startActivity(BindCodeActivity.this);
                } else {
                    requestCameraPermission();
                }
            }
        });

        btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: empty input is ignored silently. Non-numeric input or input
                // beyond int range throws and shows a format-error toast. A value of 20000 or
                // below is rejected as an invalid ID. A value equal to the stored userId is
                // rejected as self-binding. Example: "20006" passes the range check and reaches
                // the self check, while "abc" lands in the catch. The self check compares strings,
                // so "020006" does not equal a stored "20006".
                String inviteCode = edit_content.getText().toString();
                if (FormatUtil.isEmpty(inviteCode)) {
                    return;
                }
                try {
                    Integer.parseInt(inviteCode);
                    if (Integer.parseInt(inviteCode) <= 20000) {
                        ToastUtil.show("请输入正确的用户ID");
                    } else {
                        if (inviteCode.equals(Preference.getString(BindCodeActivity.this, "userId"))) {
                            ToastUtil.show("不能绑定自己哦~");
                        } else {
                            bindCode(inviteCode);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.show("邀请码格式错误");
                }
            }
        });

        findViewById(com.fenrora.quqianshou.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestCameraPermission() {
        // Created lazily and reused on later taps.
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(Manifest.permission.CAMERA, PermissionScene.camera, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // Only the granted case opens the scanner, and no denial branch is given here.
                CaptureActivity.startActivity(BindCodeActivity.this);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 105 is handled. The permission is re-checked directly rather than read
        // from grantResults.
        if (requestCode == 105) {
            if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                CaptureActivity.startActivity(this);
            } else {
                ToastUtil.show("打开摄像头权限方可扫码识别邀请码");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful album pick for this request with a non-null data intent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_SELECT_CODE && data != null) {
            try {
                // Only the first selected photo is used.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (!CommonHelper.isEmpty(photos)) {
                    Photo photo = photos.get(0);
                    if (photo != null) {
                        showCode(photo.path);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, and the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image file into a bitmap, reads a QR code from it, and extracts the code. An
     * empty path does nothing and shows no toast.
     */
    private void showCode(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            String result = DataUtil.decodeQRCode(bitmap);
            if (FormatUtil.isNotEmpty(result)) {
                if (result.contains("inviteCode=")) {
                    String c = null;
                    // The text must split into exactly two parts on "inviteCode=", and the second
                    // part must contain "&name=". The code is the text between them. Example:
                    // "x?inviteCode=12345&name=Tom" gives "12345&name=Tom" and then "12345". Text
                    // where the marker appears twice, or with no "&name=" after it, falls through
                    // to the toast.
                    String[] cs = result.split("inviteCode=");
                    if (cs.length == 2) {
                        c = cs[1];
                        if (c.contains("&name=")) {
                            c = c.substring(0, c.indexOf("&name="));

                            // Shows, enables and fills the field, shows the clear button, and
                            // places the cursor at the end.
                            edit_content.setVisibility(View.VISIBLE);
                            iv_close.setVisibility(View.VISIBLE);
                            edit_content.setText(c);
                            edit_content.setSelection(c.length());
                            edit_content.setEnabled(true);
                            return;
                        }
                    }
                    ToastUtil.show("未识别出邀请码");
                } else {
                    ToastUtil.show("未识别出邀请码");
                }
            } else {
                ToastUtil.show("未识别出邀请码");
            }
        }
    }


    /**
     * Applies the same extraction as showCode but to already-scanned text. Empty text here does
     * show the toast.
     */
    private void showCode2(String result) {
        if (FormatUtil.isNotEmpty(result)) {
            if (result.contains("inviteCode=")) {
                String c = null;
                String[] cs = result.split("inviteCode=");
                if (cs.length == 2) {
                    c = cs[1];
                    if (c.contains("&name=")) {
                        c = c.substring(0, c.indexOf("&name="));

                        edit_content.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        edit_content.setText(c);
                        edit_content.setSelection(c.length());
                        edit_content.setEnabled(true);
                        return;
                    }
                }
                ToastUtil.show("未识别出邀请码");
            } else {
                ToastUtil.show("未识别出邀请码");
            }
        } else {
            ToastUtil.show("未识别出邀请码");
        }
    }

    /**
     * Builds the request for loginAppNew. tempToken is read from the stored key_temp_token. imei,
     * mac and oaid are sent only when non-empty.
     */
    private void bindCode(String code) {
        Map<String, String> requestParams = new HashMap<>();
        String token = Preference.getString(this, "key_temp_token");
        requestParams.put("tempToken", token);
        requestParams.put("inviteCode", code);
        requestParams.put("from", DeviceUtil.getChannel(this));
        if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(this)))
            requestParams.put("imei", DeviceUtil.getIMEI(this));
        if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(this)))
            requestParams.put("mac", DeviceUtil.getMAC(this));
        String uuid = Preference.getString(this, "key_uuid");
        // A uuid is generated once and saved, so every later call sends the same value.
        if (FormatUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preference.saveString(this, "key_uuid", uuid);
        }
        String oaid = MemoryModel.getInstance().getOaid();
        if (FormatUtil.isNotEmpty(oaid)) requestParams.put("oaid", oaid);
        requestParams.put("uuid", uuid);
        requestParams.put("version", DeviceUtil.getAppVersionName(this));
        requestParams.put("regType", Preference.getString(this, "key_login_type_dot"));
        // The reply arrives in success or failed.
        userPresenter.loginAppNew(requestParams);

    }

    @Override
    public void success(int requestCode, Object response) {
        // Handles only APP_LOGIN_NEW replies that are LoginResponse objects.
        if (requestCode == UserView.APP_LOGIN_NEW && response instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response;

            // Error 72 shows a dialog whose button opens customer service and closes this screen.
            // The early return means nothing is stored in that case.
            if (loginResponse.getError() == 72) {
                AlertDialogUtils.getInstance().showLoginError(this, ParseErrorUtil.parseError(72), (dialog, which) -> {
                    ShareHelper.jumpToCustomer(BindCodeActivity.this, "");
                    if (dialog != null) dialog.dismiss();
                    finish();
                });
                return;
            }

            // Saves the new session. The temp token is replaced with the one from this response
            // further down.
            Preference.saveString(this, "token", loginResponse.getAuthToken());
            Preference.saveString(this, "userId", loginResponse.getUid());
            Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());

            LogUtils.log("BindCodeActivity", "start isRegister->" + loginResponse.isRegister() + "  userPresenter : " + (mBaseUserPresenter != null));
            // Registrations report the oaid through mBaseUserPresenter, which is supplied by
            // BaseActivity.
            if (loginResponse.isRegister())
                OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
            LogUtils.log("BindCodeActivity", "end isRegister->" + loginResponse.isRegister() + "  userPresenter : " + (mBaseUserPresenter != null));

            if (loginResponse.isNewbie()) {
                Preference.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
            } else {
                Preference.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
            }

            Preference.saveString(this, "key_temp_token", loginResponse.getTempToken());

            // New users go to gender selection and this screen stays on the stack. Everyone else
            // goes to the main screen and this one finishes.
            if (loginResponse.isNewbie()) {
                GenderChooseNewActivity.startActivity(this);
            } else {
                MainActivity.startActivity(this, true);
                finish();
            }
        }
    }

    @Override
    public void failed(String error) {
        // Shows the presenter's error text as-is.
        ToastUtil.show(error);
    }
}
