/*
 * Wraps the one-key login SDK: it starts the SDK until one init succeeds and turns the SDK token
 * JSON into the login request parameters. It also shows the privacy dialog, whose answer is stored
 * as two Preference flags. isSuccess is the only shared state; the SDK's init callback writes it
 * and each init attempt reads it first.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ProtocolBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.PricacyDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 闪验一键登录帮助类
 **/
public class OneKeyLoginHelper {
    private static final String TAG = OneKeyLoginHelper.class.getSimpleName();
    /**
     * Written only from the init callback and true only when code equals 1022. Any other code
     * leaves it false, so the next initKeyLoginSDK call tries again.
     */
    private static AtomicBoolean isSuccess = new AtomicBoolean(false);

    /***
     * 初始化闪验Sdk
     */
    public static void initKeyLoginSDK() {
        // Returns early only after a reported success; a call made while an earlier init is still
        // pending starts init again.
        if (isSuccess.get()) {
            return;
        }
        //初始化SDK
        OneKeyLoginManager.getInstance().setDebug(false);
        OneKeyLoginManager.getInstance().init(BaseApplication.getInstance(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG, "getInitStatus: " + code + " and " + result);
                isSuccess.set(code == 1022);
            }
        });
    }

    /***
     * 获取一键登录要上传服务器的json数据
     */
    public static Map<String, String> getLoginKeyMap(String tokenData) throws JSONException {
        // Throws JSONException when tokenData isn't a JSON object. A missing or empty token yields
        // an empty map, not an error.
        JSONObject object = new JSONObject(tokenData);
        String token = object.optString("token");
        Map<String, String> stringMap = new HashMap<>();
        if (FormatUtil.isNotEmpty(token)) {
            stringMap.put("phoneToken", token);
            stringMap.put("phoneType", "1");
            stringMap.put("from", DeviceUtil.getChannel(BaseApplication.getInstance()));
            // imei and mac are left out of the map when empty.
            if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(BaseApplication.getInstance()))) {
                stringMap.put("imei", DeviceUtil.getIMEI(BaseApplication.getInstance()));
            }
            if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(BaseApplication.getInstance()))) {
                stringMap.put("mac", DeviceUtil.getMAC(BaseApplication.getInstance()));
            }
            String uuid = Preference.getString(BaseApplication.getInstance(), "key_uuid");
            // The uuid is generated once and persisted under key_uuid, so later logins reuse the
            // same value.
            if (FormatUtil.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                Preference.saveString(BaseApplication.getInstance(), "key_uuid", uuid);
            }
            stringMap.put("uuid", uuid);
            stringMap.put("version", DeviceUtil.getAppVersionName(BaseApplication.getInstance()));
            stringMap.put("regType", Preference.getString(BaseApplication.getInstance(), "key_login_type_dot"));
        }
        return stringMap;
    }

    /**
     * Confirming sets both consent flags, runs initSdk and then calls back true. Cancelling clears
     * both flags without initSdk and calls back false. callBack may be null.
     */
    public static void showPrivacyDialog(Context context, ProtocolBean userP , CallBack<Boolean> callBack) {
        PricacyDialog pricacyDialog = new PricacyDialog(context, R.style.UserPreferDialogStyle);
        pricacyDialog.setDataAndEvent(2, userP, new PricacyDialog.OnPricacyClickListener() {
            @Override
            public void onConfim() {
                //设置登陆标志位
                Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", true);
                Preference.saveBoolean(context, "key_has_tiped", true);
                QQSApplication.getInstance().initSdk();
                if (callBack != null) {
                    callBack.onCall(true);
                }
            }

            @Override
            public void onCancel() {
                Preference.saveBoolean(context, "key_has_tiped", false);
                Preference.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", false);
                if (callBack != null) {
                    callBack.onCall(false);
                }
            }
        });
        pricacyDialog.show();
    }


}
