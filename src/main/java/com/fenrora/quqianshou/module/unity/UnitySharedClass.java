/*
 * Static entry points that bridge Unity and the Android app. Most build a one-entry JSON map and
 * pass it to CommandDispatcher.exec, with the top activity as context, and do nothing when no
 * activity is on top. The others post EventBus events, start the Unity activity, return user data
 * as JSON, or send a string to Unity through UnityPlayer.
 */
package com.fenrora.quqianshou.module.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnitySharedClass {

    private static final String TAG = "UnitySharedClass";

    /**
     * Sends a UI-level command of type backFront; the type argument does not appear in the
     * command.
     */
    public static void showMainActivity(int type) {
        Activity activity = BaseApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", "backFront");
        CommandDispatcher.getInstance().exec(activity, UnityConstants.LEVEL_UI, JsonUtil.toJson(map));
    }

    /**
     * Builds the same backFront command, using the top activity as context.
     */
    public static void showMainActivity(Activity activity, int type) {
        Activity topActivity = BaseApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", "backFront");
        CommandDispatcher.getInstance().exec(topActivity, UnityConstants.LEVEL_UI, JsonUtil.toJson(map));
    }

    /**
     * A null list becomes empty, and a longer list is cut to its first 30 entries, so 45 messages
     * send entries 0 to 29. The list travels as a JSON string in the chatMessages extra.
     */
    public static void showUnityActivity(Context context, List<ChatMessage> chatMessages) {
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }
        if (chatMessages.size() > 30) {
            chatMessages = chatMessages.subList(0, 30);
        }
        Intent intent = new Intent(context, MainUnityActivity.class);
        intent.putExtra("chatMessages", JsonUtil.toJson(chatMessages));
        context.startActivity(intent);
    }

    public static void showPaymentDialog() {
        Log.i(TAG, " showPaymentDialog");
        Activity activity = BaseApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", "charge");
        CommandDispatcher.getInstance().exec(activity, UnityConstants.LEVEL_UI, JsonUtil.toJson(map));
    }
    /**
     * The amount is sent as a number under rose at LEVEL_ACCOUNT, so 5 becomes {"rose":5} at level
     * 1.
     */
    public static void exChangeDiamond(int dimond){
        Activity activity = BaseApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("rose", dimond);
        CommandDispatcher.getInstance().exec(activity, UnityConstants.LEVEL_ACCOUNT, JsonUtil.toJson(map));
    }

    public static void showExchangeDialog() {
        Log.i(TAG, "showExchangeDialog");
        Activity activity = BaseApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("type", "exchange");
        CommandDispatcher.getInstance().exec(activity, UnityConstants.LEVEL_UI, JsonUtil.toJson(map));
    }

    /**
     * Reaches EventBus subscribers instead of going through the dispatcher.
     */
    public static void setChatAreaVisibility(int visibility) {
        Log.i(TAG, "setChatAreaVisibility:" + visibility);
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY_CHAT_VISIBILITY, visibility));
    }

    public static void hideSplashView() {
        Log.i(TAG, "hideUnitySplashView");
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_UNITY_SPLASH));
    }

    /**
     * rose holds the stored diamond count as a string, so 120 becomes "120"; the token is read
     * from stored preferences.
     */
    public static String getUserInfo() {
        Map<String, Object> map = new HashMap<>(10);
        map.put("uid", UserManager.getUid());
        map.put("userName", UserManager.getUserName());
        map.put("key_token", Preference.getString(QQSApplication.getInstance(), "token"));
        map.put("rose", "" + Preference.getInt(QQSApplication.getInstance(), "diamond"));
        String userInfo = new Gson().toJson(map);
        Log.i(TAG, "getUserInfo");
        return userInfo;
    }

    /**
     * Delivers params to the UpdateUserCurrency method of the NativeHook object in the Unity
     * scene; handleCallback reaches this through a runnable posted to the main thread.
     */
    public static void pushToUnity(String params) {
        Log.i(TAG, "push info to unity: " + params);
        UnityPlayer.UnitySendMessage("NativeHook", "UpdateUserCurrency", params);
    }



    private static void test(Context context) {
    }
}
