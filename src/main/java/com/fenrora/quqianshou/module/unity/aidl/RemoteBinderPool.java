/*
 * Binds the calling process to MainProHandleRemoteService and keeps a live link to it in both
 * directions. bindService starts and binds the service, then blocks until onServiceConnected
 * stores the IUnityAidlInterface proxy and registers mainAidlCallback as the service's listener.
 * Calls from the service (dispatch, dispatchAddMsg) arrive in mainAidlCallback and become events
 * or commands here. If the binder dies, the death recipient clears state and reconnects.
 * BinderPoolImpl is the service-side stub; it keeps one listener and runs Unity actions through
 * CommandsManager.
 */
package com.fenrora.quqianshou.module.unity.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.quqianshou.IUiAidlInterface;
import com.fenrora.quqianshou.IUnityAidlCallback;
import com.fenrora.quqianshou.IUnityAidlInterface;
import com.fenrora.quqianshou.module.unity.CommandDispatcher;
import com.fenrora.quqianshou.module.unity.UnitySharedClass;
import com.fenrora.quqianshou.module.unity.command.CommandsManager;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

public class RemoteBinderPool {
    private static final String AIDL = "Unity";
    /**
     * Volatile because binder threads and the main thread both update it; onDestroy reads it to
     * decide whether to unbind.
     */
    private volatile boolean isConnected = false;
    private CountDownLatch mConnectBinderPoolCountDownLatch;
    private IUnityAidlInterface mBinderPool;
    private Context mContext;

    /**
     * Must not be called on the main thread: ServiceConnection callbacks are delivered there, and
     * connectBinderPoolService blocks until onServiceConnected counts the latch down.
     */
    public void bindService(Context context) {
        this.mContext = context;
        connectBinderPoolService();
    }

    /**
     * Synchronized so a reconnect from binderDied and a first connect cannot overlap and replace
     * each other's latch.
     */
    private synchronized void connectBinderPoolService() {

        // A new one-shot latch for each attempt; the previous latch has already been released and
        // cannot be reused.
        mConnectBinderPoolCountDownLatch = new CountDownLatch(1);
        Intent bindIntent = new Intent(mContext, MainProHandleRemoteService.class);
        // Binding and starting are both done, so the service keeps running through unbind and goes
        // to the foreground in its onStartCommand.
        mContext.bindService(bindIntent, mBinderPoolConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(bindIntent);
            KLog.e(" startForegroundService");
        } else {
            mContext.startService(bindIntent);
            KLog.e(" startService roomId = ");
        }
        try {
            // Returns once onServiceConnected has run, even if listener registration failed; check
            // queryBinder or isConnected afterwards.
            mConnectBinderPoolCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            cacheLog("Connect service err = " + e.getMessage());
        }

    }

    private IUiAidlInterface mainAidlCallback = new IUiAidlInterface.Stub() {

        @Override
        public void onResponse(int level, String s) throws RemoteException {
            int pid = android.os.Process.myPid();
            // Level 10 becomes a money refresh event and level 11 opens the main activity with 0;
            // every other level goes to CommandDispatcher as a non-UI command with no callback.
            if (level == 10) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MONEY_REFRESH));
            } else if (level == 11) {
                UnitySharedClass.showMainActivity(0);
            } else {
                CommandDispatcher.getInstance().execNonUIWithCallBack(level, s, null);
            }
            cacheLog(String.format(Locale.CHINA, "IUiAidlInterface onResponse : 进程ID（%d），level (%d) ," + "参数 （%s）", pid, level, s));
        }

        @Override
        public void addMessage(String msg) throws RemoteException {
            // The raw JSON string is posted as the event object for EVENT_SEND_MESSAGE_TO_UNITY.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY, msg));
        }
    };

    private ServiceConnection mBinderPoolConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
            try {
                if (mBinderPool != null) {
                    // Tells the service the listener is gone, which on the service side also posts
                    // EVENT_UNITY_RELEASE.
                    mBinderPool.unRegisterListener();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                cacheLog("onServiceDisconnected");
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinderPool = IUnityAidlInterface.Stub.asInterface(service);
            try {
                // Set before registering so that a failed registration below can set it back to
                // false.
                isConnected = true;
                mBinderPool.registerListener(mainAidlCallback);
                // The death link starts the reconnect path in binderDied if the service process
                // dies.
                mBinderPool.asBinder().linkToDeath(mBinderPoolDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                isConnected = false;
            }
            // Counted down on success and failure alike, so the thread waiting in
            // connectBinderPoolService always wakes up once the connection arrives.
            mConnectBinderPoolCountDownLatch.countDown();
            cacheLog("onServiceConnected");
        }
    };

    private IBinder.DeathRecipient mBinderPoolDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Calls on a dead binder throw RemoteException, so the reset and the reconnect sit in
            // finally and run even when cleanup fails.
            try {
                mBinderPool.asBinder().unlinkToDeath(mBinderPoolDeathRecipient, 0);
                mBinderPool.unRegisterListener();
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                mBinderPool = null;
                isConnected = false;
                // Reconnects on the binder thread that delivered the death notice and blocks it
                // until the new connection arrives.
                connectBinderPoolService();
                cacheLog("binderDied try connect service");
            }

        }
    };

    /**
     * Runs in the service's process; it keeps one listener at a time, and a later registerListener
     * replaces the earlier one.
     */
    public static class BinderPoolImpl extends IUnityAidlInterface.Stub {
        private MainProHandleRemoteService context;
        private IUiAidlInterface iMainAidlCallback;

        /**
         * Failures are logged and swallowed, so callers in the service never see RemoteException.
         */
        public void dispatch(int level, String param) {
            try {
                if (iMainAidlCallback != null) {
                    iMainAidlCallback.onResponse(level, param);
                }
            } catch (RemoteException e) {
                cacheLog(String.format(Locale.CHINA, "dispatch: level (%d) ,参数 （%s）, err (%s)", level, param, e.getMessage()));
                e.printStackTrace();
            }
        }

        public void dispatchAddMsg(String msg) {
            try {
                if (iMainAidlCallback != null) {
                    iMainAidlCallback.addMessage(msg);
                }
            } catch (RemoteException e) {
                cacheLog(String.format(Locale.CHINA, "dispatchAddMsg:  err (%s)", e.getMessage()));
                e.printStackTrace();
            }
        }

        public BinderPoolImpl(MainProHandleRemoteService s) {
            super();
            this.context = s;
        }

        @Override
        public void registerListener(IUiAidlInterface iMainAidlCallback) throws RemoteException {
            this.iMainAidlCallback = iMainAidlCallback;
        }

        @Override
        public void unRegisterListener() throws RemoteException {
            iMainAidlCallback = null;
            // Dropping the listener also stops the service, because MainProHandleRemoteService
            // calls stopSelf on this event.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UNITY_RELEASE));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleUnityAction(int serviceCode, String param, IUnityAidlCallback callback) throws RemoteException {
            int pid = android.os.Process.myPid();
            try {
                Gson gson = new Gson();
                // Parsing into a raw Map gives numbers as Double, so {"id":3} arrives as 3.0.
                Map<String, Object> params = gson.fromJson(param, Map.class);
                handleRemoteAction(serviceCode, params, callback);
                cacheLog(String.format(Locale.CHINA, "handleUnityAction: 进程ID（%d），level (%d) ,参数 （%s）", pid, serviceCode, param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理远程消息
         *
         * @param serviceCode 处理类型
         * @param params      参数
         * @param callback    回调
         */
        @SuppressWarnings("unchecked")
        private void handleRemoteAction(final int serviceCode, Map<String, Object> params, final IUnityAidlCallback callback) throws Exception {
            // Finds a command by serviceCode and runs it; its result comes back through the
            // ResultBack.
            CommandsManager.getInstance().findAndExecNonUICommand(context, serviceCode, params, new ResultBack() {
                @Override
                public void onResult(int code, Object msg) {

                    try {
                        Gson gson = new Gson();
                        // The result is sent to the callback as JSON: a Map {"a":1} becomes
                        // {"a":1}, a String ok becomes "ok" with quotes, and null becomes null.
                        String json = gson.toJson(msg);
                        if (callback != null) {
                            callback.onResult(code, json);
                        }
                        int pid = android.os.Process.myPid();
                        cacheLog(String.format(Locale.CHINA, "handleUnityAction  callBack:  " + "进程ID（%d），level (%d) ," + "参数 （%s）", pid, serviceCode, json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * Returns null before the first connection and after a binder death until the reconnect
     * finishes.
     */
    public IUnityAidlInterface queryBinder() {
        return mBinderPool;
    }

    /**
     * Static so the static BinderPoolImpl can log too; each message goes to both LogUtils and KLog
     * under the "Unity" tag.
     */
    private static void cacheLog(String msg) {
        LogUtils.log(AIDL, msg);
        KLog.e(AIDL, msg);
    }

    public void onDestroy() {
        try {
            // Unbinds only while connected; after a disconnect or binder death isConnected is
            // false and the unbind is skipped.
            if (mContext != null && mBinderPoolConnection != null && isConnected) {
                mContext.unbindService(mBinderPoolConnection);
                isConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
