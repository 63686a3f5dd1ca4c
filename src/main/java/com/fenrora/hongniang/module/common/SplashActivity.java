/*
 * Startup screen that resets some per-launch flags, starts a phone-number prefetch and fetches a
 * config from the server before moving on. initView makes sure a UUID is stored, writes default
 * flags, then calls getTestControl with the app version and the UUID. A TestConfigResponse under
 * tag 10028 is saved to Preference. goToNext then opens the main screen when a token is stored,
 * and the login screen otherwise.
 */
package com.fenrora.hongniang.module.common;

import android.util.Log;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;

public class SplashActivity extends BaseActivity implements View.OnClickListener, UserView {

    private static final String TAG = "SplashActivity";
    private UserPresenter userPresenter;

    @Override
    public void success(int tag, Object obj) {
        // Only a TestConfigResponse under tag 10028 saves the config and moves on; any other reply
        // keeps the splash showing.
        if (tag == 10028) {
            if (obj instanceof TestConfigResponse) {
                TestConfigResponse configResponse = (TestConfigResponse) obj;
                Preference.saveBoolean(SplashActivity.this, "key_account_show", configResponse.isTestStatus());
                Preference.saveBoolean(SplashActivity.this, "key_dialog_show", configResponse.isToastStatus());
                Preference.saveString(SplashActivity.this, "key_privacy", configResponse.getPrivacyUrl());
                Preference.saveString(SplashActivity.this, "key_service", configResponse.getServiceUrl());

                TestConfigResponse.LoginPage loginPage = configResponse.getLoginPage();

                // Login-page settings are saved only when present. The image list is stored as a
                // JSON array string, empty when the list is null or empty; two URLs become a
                // two-element array.
                if (loginPage != null) {
                    ArrayList<String> imgs = loginPage.getImgs();
                    JSONArray jsonArray = new JSONArray();

                    if (imgs != null && imgs.size() > 0) {
                        for (String img : imgs) {
                            jsonArray.put(img);
                        }
                    }

                    // A match number of 0 is stored as 1090 instead.
                    if (loginPage.getMatchNum() == 0) {
                        Preference.saveInt(SplashActivity.this, "key_login_match_num", 1090);
                    } else {
                        Preference.saveInt(SplashActivity.this, "key_login_match_num", loginPage.getMatchNum());
                    }

                    Preference.saveString(SplashActivity.this, "key_login_data", jsonArray.toString());
                    Preference.saveInt(SplashActivity.this, "key_login_type", loginPage.getType());
                    Preference.saveString(SplashActivity.this, "key_login_type_dot", loginPage.getDotType());
                    Preference.saveString(SplashActivity.this, "key_login_head", loginPage.getTitleImg());
                }

                Preference.saveBoolean(SplashActivity.this, "key_splash_data", true);

                goToNext();
            }
        }
    }

    @Override
    public void failed(String error) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // These flags are reset to false on every launch.
        Preference.saveBoolean(SplashActivity.this, "key_has_show_notification", false);
        Preference.saveBoolean(SplashActivity.this, "key_active_showed", false);
        Preference.saveBoolean(SplashActivity.this, "key_location_refused", false);

        //预取号
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int code, String msg) {
                Log.d(TAG, "getPhoneInfoStatus: " + code + " and " + msg);
            }
        });

        // The UUID is generated once and then reused, so the config request sends the same id on
        // every launch.
        String uuid = Preference.getString(SplashActivity.this, "key_uuid");
        if (FormatUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preference.saveString(SplashActivity.this, "key_uuid", uuid);
        }

        if (Preference.getBoolean(SplashActivity.this, "new_bie")) {
            Preference.saveBoolean(SplashActivity.this, "new_bie", false);
        }

        // Defaults written before the request; success overwrites them with the server's values.
        Preference.saveBoolean(this, "key_account_show", false);
        Preference.saveBoolean(this, "key_dialog_show", true);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Exceptions from the request call are swallowed, which also leaves the splash open with
        // no reply.
        try {
            userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), uuid, "2");
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Finishes the splash after starting the next screen, so Back does not return here.
     */
    private void goToNext() {
        if (FormatUtil.isNotEmpty(Preference.getString(this, "token"))) {
            MainActivity.startActivity(this);
        } else {
            LoginActivity.startActivity(this);
        }
        finish();
    }
}
