/*
 * Runs a verification centre with three rows: WeChat binding, phone binding and real-name
 * verification. onResume marks the rows that DeviceUtil reports as done, and onClick starts a
 * row's flow only when it is not done yet. Phone binding goes through the Shanyan one-key login
 * SDK, and its token is sent to bindPhoneApp, which reports back as action 20051. WeChat binding
 * sends a SendAuth request after saving the preference tag 10. The reply arrives as an EventBus
 * CustomEvent of type 10000, whose content is passed to bindPhoneApp2 and reports back as action
 * 20052. EventBus registration in initView is paired with unregistering in onDestroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RzActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter userPresenter;
    /**
     * Created lazily by regToWx, so it stays null until the WeChat dialog is confirmed.
     */
    private IWXAPI api;
    /**
     * Built once and reused, with its confirm handler set again on every showRz2Dialog call.
     */
    private TypeRZ2Dialog typeRZ2Dialog;

    /**
     * Status labels for the three rows, written by onResume and by success.
     */
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;

    @Override
    public void success(int action, Object response) {
        // The bind flags are stored per user by appending the userId to the key, so userId "42"
        // gives "key_wx_bind42". When userId is empty, the flag is not saved, but the label still
        // changes.
        switch (action) {
            case 20052:
                ToastUtil.show(this, "微信认证成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId, true);
                }
                tv_info1.setText("已绑定");
                break;
            case 20051:
                ToastUtil.show(this, "手机号码绑定成功");
                String userId2 = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId2, true);
                }
                tv_info2.setText("已绑定");
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_rz;
    }

    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RzActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Both the presenter and EventBus are released here, which matches their setup in
        // initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RzActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("认证中心");

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration is needed for onEvent to receive the WeChat auth result.
        EventBus.getDefault().register(this);

        View layout1 = findViewById(R.id.layout_fun1);
        View layout2 = findViewById(R.id.layout_fun2);
        View layout3 = findViewById(R.id.layout_fun3);

        tv_info1 = (TextView) findViewById(R.id.tv_info1);
        tv_info2 = (TextView) findViewById(R.id.tv_info2);
        tv_info3 = (TextView) findViewById(R.id.tv_info3);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, for example after the real-name web page or
        // manual phone login, so the labels follow the latest checks. It only ever sets the "done"
        // text and never resets a label.
        if (DeviceUtil.checkWxBind(this)) {
            tv_info1.setText("已绑定");
        }
        if (DeviceUtil.checkPhoneBind(this)) {
            tv_info2.setText("已绑定");
        }
        if (DeviceUtil.checkRealName(this)) {
            tv_info3.setText("已认证");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_fun1:
                if (!DeviceUtil.checkWxBind(this)) {
                    showRz2Dialog();
                } else {
                    ToastUtil.show(this, "微信已绑定");
                }
                break;
            case R.id.layout_fun2:
                if (!DeviceUtil.checkPhoneBind(this)) {

                    // The bind theme is applied before each opening of the auth page.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            // fall back to manual phone entry when the one-key page cannot open
                            if (code != 1000) {
                                LoginMobileActivityNew.startActivity(RzActivity.this);
                            }
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            // Only code 1000 is acted on, and other codes end without a message.
                            // The token is read from the result JSON, and a missing token shows
                            // "授权失败". A JSON exception ends the callback silently.
                            if (code == 1000) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String token = jsonObject.optString("token");
                                    if (FormatUtil.isNotEmpty(token)) {
                                        userPresenter.bindPhoneApp(token);
                                    } else {
                                        ToastUtil.show(RzActivity.this, "授权失败");
                                    }
                                } catch (Exception e) {

                                }
                            }

                        }
                    });
                } else {
                    ToastUtil.show(this, "手机已绑定");
                }
                break;
            case R.id.layout_fun3:
                if (!DeviceUtil.checkRealName(this)) {
                    // The real-name URL is read from preferences and passed to WebActivity as it
                    // is.
                    String url = Preference.getString(RzActivity.this, "key_real_named_url");
                    WebActivity.startActivity(this, url);
                } else {
                    ToastUtil.show(this, "已完成实名认证");
                }
                break;
        }
    }

    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // regToWx must run first, because api is null until it has been called once.
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(RzActivity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // marks the pending WeChat callback as a binding request from this screen
                    Preference.saveInt(RzActivity.this, "login_wx_tag", 10);
                    api.sendReq(req);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case 10000:
                // Only a WeChat reply started by this screen's dialog, which saved tag 10, is
                // forwarded for binding. Any other tag value returns early.
                int codeTag = Preference.getInt(RzActivity.this, "login_wx_tag");
                if (codeTag != 10) {
                    return;
                }
                String content = event.getContent();
                // The event's content string is sent to bindPhoneApp2, whose success arrives as
                // action 20052 in success.
                userPresenter.bindPhoneApp2(content);
                break;
            default:
                break;
        }
    }

    /**
     * The API object is created and registered only on the first call, and later calls reuse it.
     */
    private void regToWx() {
        if (api == null) {
            //通过WXAPIFactory工厂获取IWXApI的示例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            //将应用的appId注册到微信
            api.registerApp("YOUR_WX_APP_ID");
        }
    }
}
