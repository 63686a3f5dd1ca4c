// Stand-in for the Shanyan one-key login SDK com.chuanglan.shanyan_sdk.OneKeyLoginManager (plain stand-in). It answers
// as the SDK does on a device without a SIM card: init succeeds (1022), the number cannot be fetched (1023) and the
// auth page does not open, so the app goes on to its own login page. A test may call setPhoneNumber first: then the
// number is fetched (1022), the auth page opens (1000) and the one-key login succeeds at once (1000) with the token
// {"token":"<number>"}. Callbacks come on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

import java.util.Collections;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NO_SIM = "{\"innerCode\":-1,\"innerDesc\":\"no SIM card\"}";
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;
    private volatile String phoneNumber;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the number of the SIM card in the device; null means no SIM card. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        initialized = true;
        main.post(() -> listener.getInitStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"init ok\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = phoneNumber;
        main.post(() -> {
            if (initialized && number != null) listener.getPhoneInfoStatus(1022, "{\"innerCode\":0}");
            else listener.getPhoneInfoStatus(1023, NO_SIM);
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void setActionListener(ActionListener listener) {
    }

    public void openLoginAuth(boolean finishAuthPage, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String number = phoneNumber;
        if (!initialized || number == null) {
            main.post(() -> openListener.getOpenLoginAuthStatus(1023, NO_SIM));
            return;
        }
        main.post(() -> openListener.getOpenLoginAuthStatus(1000, "{\"innerCode\":0}"));
        main.post(() -> loginListener.getOneKeyLoginStatus(1000, new JSONObject(Collections.singletonMap("token", number)).toString()));
    }

    public String getOperatorInfo(Context context) {
        return "{}";
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        main.removeCallbacksAndMessages(null);
    }
}
