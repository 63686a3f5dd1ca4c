/*
 * Keeps a service alive for the bound client and forwards app events to it over the binder it
 * hands out. onBind creates the BinderPoolImpl stored in mBinderPool, and each EventBus handler
 * turns an event into a numbered dispatch or a chat message on it. Every forward checks that the
 * binder exists and is alive, so events that arrive before binding or after onDestroy are dropped.
 * onStartCommand moves the service to the foreground, and an EVENT_UNITY_RELEASE event stops it.
 */
package com.fenrora.quqianshou.module.unity.aidl;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.unity.notification.NotificationUtil;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Is registered with EventBus for its whole life, from onCreate to onDestroy, so all three
 * handlers below receive events only while the service exists.
 */
public class MainProHandleRemoteService extends Service {

    private Context context;
    /**
     * Set only in onBind and cleared in onDestroy; it is null until a client binds, which is why
     * every handler checks it before dispatching.
     */
    RemoteBinderPool.BinderPoolImpl mBinderPool;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Registering the same subscriber twice makes EventBus throw, so the check keeps a
        // repeated onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        KLog.e("onCreate");
    }

    /**
     * Runs on the main thread, so mBinderPool is read and written on one thread here and in the
     * lifecycle methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        ChatMessage object;
        switch (event.getType()) {
            case CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY:
                // The cast assumes whoever posts this event attaches a ChatMessage; it is sent to
                // the listener's addMessage as JSON.
                object = (ChatMessage) event.object;
                if (mBinderPool != null && mBinderPool.isBinderAlive()) {
                    mBinderPool.dispatchAddMsg(JsonUtil.toJson(object));
                }
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
            case CustomEvent.EVENT_REFRESH_OWN_DIAMOND:
            case CustomEvent.EVENT_ROOM_RELOGIN:
                KLog.e("onEvent");
                if (mBinderPool != null && mBinderPool.isBinderAlive()) {
                    Map<String, String> map = new HashMap<>(1);
                    // The stored diamond count is sent as a string under "rose" at level 1; for a
                    // stored 250 the payload is {"rose":"250"}.
                    map.put("rose", "" + Preference.getInt(this, "diamond"));
                    mBinderPool.dispatch(1, JsonUtil.toJson(map));
                }
                break;
            case CustomEvent.EVENT_MONEY_REFRESH:
                if (mBinderPool != null && mBinderPool.isBinderAlive()) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put("updateMoney", "" + Preference.getInt(this, "money"));
                    // Level 10 carries the stored money as a string, for example
                    // {"updateMoney":"40"}; the listener in RemoteBinderPool reacts to level 10 by
                    // posting EVENT_MONEY_REFRESH on its side.
                    mBinderPool.dispatch(10, JsonUtil.toJson(map));
                }
                break;
            case CustomEvent.EVENT_UNITY_RELEASE:
                try {
                    // BinderPoolImpl.unRegisterListener posts this event, so a client that
                    // unregisters also stops the service.
                    stopSelf();
                } catch (Exception e) {
                    KLog.e("  stopSelf() " + e.getMessage());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        switch (response.getType()) {
            // A response of type 1 is forwarded as a "kick" at level 11, which the listener in
            // RemoteBinderPool answers by showing the main activity.
            case 1:
                if (mBinderPool != null && mBinderPool.isBinderAlive()) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put("type", "kick");
                    mBinderPool.dispatch(11, JsonUtil.toJson(map));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketBroadCast(PomeloMessage.Message message) {
        // Only the "onStop" route is forwarded, using the same level 11 as the kick case but with
        // type "onStop".
        if ("onStop".equals(message.getRoute())) {
            if (mBinderPool != null && mBinderPool.isBinderAlive()) {
                Map<String, String> map = new HashMap<>(1);
                map.put("type", "onStop");
                mBinderPool.dispatch(11, JsonUtil.toJson(map));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.e("onStartCommand");
        Notification notification = NotificationUtil.showRoomServiceNotification(this, "正在房间", "正在游戏中...");
        if (notification != null) {
            // On Android O and later the client starts this service with startForegroundService,
            // and the platform requires startForeground to follow; id 99 is the notification the
            // service later removes.
            startForeground(99, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // stopForeground(true) removes the foreground notification as well as the foreground
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
        // Clearing the reference makes any late forward skip instead of calling into a binder that
        // belongs to a destroyed service.
        mBinderPool = null;
        KLog.e("onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        String msg = String.format("MainProHandleRemoteService: %s", "当前主进程ID为：" + android.os.Process.myPid() + "----客户端与服务端连接成功，服务端返回BinderPool.BinderPoolImpl 对象");
        KLog.e(msg);
        LogUtils.log("Unity", "onBind msg = " + msg);
        // Each bind creates a fresh BinderPoolImpl with no listener; dispatches do nothing until
        // the client calls registerListener.
        mBinderPool = new RemoteBinderPool.BinderPoolImpl(this);
        return mBinderPool.asBinder();
    }
}
