/*
 * Shows a verification center with three rows (WeChat binding, phone binding and real-name
 * verification) and refreshes each row from DeviceUtil checks every time the screen resumes.
 * Tapping an unbound row starts its flow. WeChat goes through an intro dialog, then the
 * TypeRZ2Dialog confirm, which sends an OAuth request through the WeChat SDK. The phone row opens
 * the one-key login page and passes the returned token to UserPresenter, and the real-name row
 * opens SMRZActivity. The WeChat result returns as an EventBus CustomEvent, and UserPresenter
 * replies through success and failed, where the request code picks the views to update.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.push.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.WXInfoBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.TypeRZ2Dialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RzActivity extends BaseActivity implements UserView, View.OnClickListener {
    /**
     * Created on the first call to showRz2Dialog and reused afterwards.
     */
    private TypeRZ2Dialog typeRZ2Dialog;
    private UserPresenter userPresenter;
    /**
     * Intro dialog built once in initView; its go button leads on to showRz2Dialog.
     */
    private AlertDialog mAlertDialog;
    private ImageView mIvArrowRightOne;
    private ImageView mIvArrowRightTwo;
    private ImageView mIvArrowRightThree;
    private TextView mTvInfo2PhoneNum;
    private TextView mTvWeChatName;
    private ImageView mIvWeChatIcon;

    private TextView tv_info1, tv_info2, tv_info3;

    /**
     * Created lazily by regToWx on the first WeChat confirm, so it is null until then.
     */
    private IWXAPI api;
    /**
     * Visible only when the PHONE_IS_CHANGE reply has status "0".
     */
    private TextView mTvPhoneNoUse;

    /**
     * The intent carries no extras, matching the empty parseIntent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RzActivity.class);
        context.startActivity(intent);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean on) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_rz;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Releases the presenter attachment and EventBus registration made in initView.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        //header
        View iv_back = findViewById(com.push.R.id.iv_back);
        TextView title = findViewById(com.push.R.id.header_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("认证中心");

        // The presenter must be attached before checkPhoneChange below, because its reply comes
        // back through success on this view.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration lets onEvent receive the WeChat login result after the user returns from
        // WeChat.
        EventBus.getDefault().register(this);
        View layout_fun1 = findViewById(com.fenrora.quqianshou.R.id.layout_fun1);
        View layout_fun2 = findViewById(com.fenrora.quqianshou.R.id.layout_fun2);
        View layout_fun3 = findViewById(com.fenrora.quqianshou.R.id.layout_fun3);
        tv_info1 = findViewById(com.fenrora.quqianshou.R.id.tv_info1);
        tv_info2 = findViewById(com.fenrora.quqianshou.R.id.tv_info2);
        tv_info3 = findViewById(com.fenrora.quqianshou.R.id.tv_info3);

        layout_fun1.setOnClickListener(this);
        layout_fun2.setOnClickListener(this);
        layout_fun3.setOnClickListener(this);
        mTvPhoneNoUse = findViewById(com.fenrora.quqianshou.R.id.tv_phoneNoUser);
        mTvPhoneNoUse.setOnClickListener(this);
        // mTvPhoneNoUse is looked up just above, so the PHONE_IS_CHANGE reply can toggle it.
        userPresenter.checkPhoneChange();
        mIvArrowRightOne = findViewById(com.fenrora.quqianshou.R.id.iv_info1_rightArrow);
        mIvArrowRightTwo = findViewById(com.fenrora.quqianshou.R.id.iv_info2_rightArrow);
        mIvArrowRightThree = findViewById(com.fenrora.quqianshou.R.id.iv_info3_rightArrow);
        mTvInfo2PhoneNum = findViewById(com.fenrora.quqianshou.R.id.tv_info2_phoneNum);
        mTvWeChatName = findViewById(com.fenrora.quqianshou.R.id.tv_weChatName);
        mIvWeChatIcon = findViewById(com.fenrora.quqianshou.R.id.iv_weChat_icon);

        View inflate = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.dialog_rz_wechat, null);
        // Not cancelable by back press or outside touch, so only its two buttons close it.
        mAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setView(inflate).create();
        mAlertDialog.setCanceledOnTouchOutside(false);

        inflate.findViewById(com.fenrora.quqianshou.R.id.tv_rzWechatDialog_dismiss).setOnClickListener(v -> {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        });
        // Prepares the WeChat confirm dialog first, then closes this intro dialog.
        inflate.findViewById(com.fenrora.quqianshou.R.id.tv_rzWechatDialog_go).setOnClickListener(v -> {
            if (mAlertDialog != null) {
                showRz2Dialog();
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Runs on every return to the screen, so bindings finished in SMRZActivity,
     * LoginMobileActivityNew or WeChat show up. The unbound branches only change visibility and
     * leave the row text as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also fetches the bound account's nickname and avatar, which arrive as
        // GET_BIND_WECHAT_INFO.
        if (DeviceUtil.checkWxBind(this)) {
            userPresenter.getWxInfo();
            tv_info1.setText("已绑定");
            mIvArrowRightOne.setVisibility(View.INVISIBLE);
            mTvWeChatName.setVisibility(View.VISIBLE);
            mIvWeChatIcon.setVisibility(View.VISIBLE);
        } else {
            mIvArrowRightOne.setVisibility(View.VISIBLE);
            mTvWeChatName.setVisibility(View.GONE);
            mIvWeChatIcon.setVisibility(View.GONE);
        }
        if (DeviceUtil.checkPhoneBind(this)) {
            String phoneNum = Preference.getString(this, "key_user_phone");
            // Masks the last 11 characters, so a stored "8613812345678" becomes "13812345678" and
            // shows "(138****5678)". Anything shorter than 11 hides the view.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11) {
                mTvInfo2PhoneNum.setVisibility(View.VISIBLE);
                String substring = phoneNum.substring(phoneNum.length() - 11);
                mTvInfo2PhoneNum.setText(String.format("(%s****%s)", substring.substring(0, 3), substring.substring(substring.length() - 4)));
            } else {
                mTvInfo2PhoneNum.setVisibility(View.GONE);
            }
            tv_info2.setText("已绑定");
            mIvArrowRightTwo.setVisibility(View.INVISIBLE);
        } else {
            mIvArrowRightTwo.setVisibility(View.VISIBLE);
            mTvInfo2PhoneNum.setVisibility(View.GONE);
        }
        if (DeviceUtil.checkRealName(this)) {
            tv_info3.setText("已认证");
            mIvArrowRightThree.setVisibility(View.INVISIBLE);
        } else {
            mIvArrowRightThree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row acts only when its item is not yet bound, so taps on bound rows do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.fenrora.quqianshou.R.id.layout_fun1:
                if (!DeviceUtil.checkWxBind(this)) {
                    // A dialog that is already showing is dismissed before show is called again.
                    // If the intro dialog is null, the confirm dialog is prepared directly.
                    AlertDialog alertDialog = mAlertDialog;
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        alertDialog.show();
                    } else {
                        showRz2Dialog();
                    }
                }
                break;
            case com.fenrora.quqianshou.R.id.layout_fun2:
                if (!DeviceUtil.checkPhoneBind(this)) {
                    // The bind theme has to be set before openLoginAuth so the auth page uses the
                    // binding layout.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);

                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            // Any open status other than 1000 falls back to the regular mobile
                            // login page.
                            if (code != 1000) {
                                //跳转正常登陆页面
                                LoginMobileActivityNew.startActivity(RzActivity.this);
                            }
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            // Only status 1000 carries a result. Its "token" field goes to
                            // bindPhoneApp, whose reply arrives as BIND_PHONE_MOBILE.
                            if (code == 1000) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String token = jsonObject.optString("token");
                                    if (FormatUtil.isNotEmpty(token)) {
                                        userPresenter.bindPhoneApp(token);
                                    } else {
                                        ToastUtil.show("授权失败");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
                break;
            case com.fenrora.quqianshou.R.id.layout_fun3:
                if (!DeviceUtil.checkRealName(this)) {
                    SMRZActivity.startActivity(this);
                }
                break;
            // The confirm button opens customer service with "authentication" as the entry point.
            case com.fenrora.quqianshou.R.id.tv_phoneNoUser:
                //手机号不可用-联系客服
                String content = String.format("每个账号仅支持更换一次手机号，如需更换手机号请咨询官方客服");
                AlertDialogUtils.getInstance().show(this, "关于手机号绑定", content, "联系客服", "取消", false, (dialog, which) -> {
                    ShareHelper.jumpToCustomer(this, "authentication");
                });
                break;
        }
    }

    /**
     * Time of the last confirm that got past the debounce. With a send at 10000 ms, a tap at 11200
     * (gap 1200) is ignored and one at 11600 (gap 1600) goes through.
     */
    private long mCurClickWxTime = 0;

    /**
     * The confirm callback is set again on each call, while the dialog instance is kept.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                //跳转到微信的界面
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500) {
                    return;
                }
                // Recorded before the install check, so a tap rejected for a missing WeChat client
                // still starts the 1500 ms window.
                mCurClickWxTime = System.currentTimeMillis();
                // Must run before api is used below, since it creates api on first use.
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("请先安装微信客户端");
                    return;
                }
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // Marks the next login event as belonging to this binding, and onEvent checks this
                // mark before acting.
                Preference.saveInt(RzActivity.this, "login_wx_tag", 10);
                api.sendReq(req);
            }
        });
    }


    /**
     * Delivered on the main thread, so the presenter call and later view updates happen there.
     * Events of other types are ignored, as are login events when the tag is not 10.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        if (customEvent.getType() == CustomEvent.EVENT_LOGIN) {
            if (Preference.getInt(this, "login_wx_tag") != 10) {
                return;
            }
            String content = customEvent.getContent();
            // The event content is passed as is, and the reply arrives as BIND_PHONE_MOBILE2. The
            // tag is not cleared here.
            userPresenter.bindPhoneApp2(content);
        }
    }

    /**
     * Creates and registers the API object once; later calls reuse it.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (null == api) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            // 将应用的appId注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Dispatches on the request code; codes not listed here are ignored.
     */
    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case UserView.BIND_PHONE_MOBILE:
                tv_info2.setText("已绑定");
                break;
            case UserView.BIND_PHONE_MOBILE2:
                ToastUtil.show("微信认证成功");
                //设置微信绑定成功
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId, true);
                }
                tv_info1.setText("已绑定");
                break;
            case UserView.GET_BIND_WECHAT_INFO:
                // A blank nickname or avatar URL leaves whatever the view already shows.
                WXInfoBean wxInfo = (WXInfoBean) data;
                if (wxInfo != null) {
                    if (!TextUtils.isEmpty(wxInfo.wxNickName)) {
                        mTvWeChatName.setText(wxInfo.wxNickName);
                    }
                    if (!TextUtils.isEmpty(wxInfo.wxAvatarUrl)) {
                        ImageUtil.showImg(RzActivity.this, wxInfo.wxAvatarUrl, mIvWeChatIcon, true);
                    }
                }
                break;
            case UserView.PHONE_IS_CHANGE:
                // A null reply hides the link, and any status other than "0" hides it too.
                BaseResponse p = (BaseResponse) data;
                if (p == null) {
                    mTvPhoneNoUse.setVisibility(View.GONE);
                } else {
                    if ("0".equals(p.getStatus())) {
                        mTvPhoneNoUse.setVisibility(View.VISIBLE);
                    } else {
                        mTvPhoneNoUse.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Only shows the message; no row state is changed on failure.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }
}
