/*
 * Routes commands, each named by an integer level and a JSON parameter string, to UI handlers or
 * non-UI handlers, and sends the results back to Unity as JSON. One shared instance holds a binder
 * pool that reaches the AIDL service of another process. initAidlConnect must bind it before
 * non-UI commands issued outside the main process can be delivered. In the main process, non-UI
 * commands run locally through CommandsManager; elsewhere they cross to the service. A DESTROY
 * result tears down the binding and finishes the activity, CONTINUE chains a UI result into a
 * non-UI command, and any other code is pushed to Unity.
 */
package com.fenrora.quqianshou.module.unity;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.IUnityAidlCallback;
import com.fenrora.quqianshou.IUnityAidlInterface;
import com.fenrora.quqianshou.module.unity.aidl.RemoteBinderPool;
import com.fenrora.quqianshou.module.unity.command.CommandsManager;
import com.fenrora.quqianshou.module.unity.interfaces.Action;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;

import java.util.Locale;
import java.util.Map;

public class CommandDispatcher {

    private static CommandDispatcher instance;
    /**
     * Created on the first initAidlConnect call and never reset to null, so from then on
     * getUnityAidlInterface always asks it for the binder.
     */
    private RemoteBinderPool binderPool;
    private Gson gson = new Gson();

    /**
     * Binder cached after binding; it is read only when no pool exists, and destroy clears it.
     */
    protected IUnityAidlInterface iUnityAidlInterface;

    private CommandDispatcher() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static CommandDispatcher getInstance() {
        if (instance == null) {
            synchronized (CommandDispatcher.class) {
                if (instance == null) {
                    instance = new CommandDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A fresh query of the pool wins over the cached field; before any connection this returns
     * null, which callers check before sending.
     */
    public IUnityAidlInterface getUnityAidlInterface() {
        if (binderPool != null) {
            return binderPool.queryBinder();
        }
        return iUnityAidlInterface;
    }

    /**
     * The pool is created on the caller's thread, but binding and the binder lookup run on a
     * ZYThreadPools worker, so the action fires on that worker. The action always receives true
     * once bindService returns, whatever the lookup yielded.
     */
    public void initAidlConnect(final Context context, final Action<Boolean> action) {
        if (binderPool == null) {
            binderPool = new RemoteBinderPool();
        }
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                binderPool.bindService(context);
                iUnityAidlInterface = binderPool.queryBinder();
                if (action != null) {
                    action.call(true);
                }
                int pid = android.os.Process.myPid();
                cacheLog(String.format(Locale.CHINA, "Connect success with unity  process:  进程ID（%d）", pid));
            }
        });
    }

    private void cacheLog(String log) {
        LogUtils.log("Unity", log);
        KLog.e("Unity", log);
    }

    /**
     * Exceptions from either path, JSON parsing included, are caught and logged here, so callers
     * never see a failure.
     */
    public void exec(Context context, int level, String msg) {
        KLog.e("CommandDispatcher", "command: " + " params: " + msg);
        try {
            if (CommandsManager.getInstance().checkHitUICommand(level)) {
                execUI(context, level, msg);
            } else {
                execNonUI(context, level, msg);
            }
        } catch (Exception e) {
            cacheLog("Command exec error!!!!" + e.getMessage());
        }
    }

    private void execUI(final Context context, final int level, final String params) throws Exception {
        // Gson parses into a raw Map, so JSON numbers arrive as Double and nested objects arrive
        // as maps.
        Map<String, Object> param = gson.fromJson(params, Map.class);
        CommandsManager.getInstance().findAndExecUICommnad(context, level, param, new ResultBack() {
            @Override
            public void onResult(int code, Object data) {
                try {
                    if (code == UnityConstants.CONTINUE) {
                        // A CONTINUE result re-serializes its data and passes it to the non-UI
                        // path with level CONTINUE (2), chaining a UI step into a follow-up
                        // command.
                        execNonUI(context, UnityConstants.CONTINUE, gson.toJson(data));
                    } else if (code == UnityConstants.DESTROY) {
                        release(context);
                    } else {
                        handleCallback(code, gson.toJson(data));
                    }
                } catch (Exception e) {
                    cacheLog("Command execUI error!!!!" + e.getMessage() + "  level = " + level + "  params = " + params);
                }
            }
        });
    }

    /**
     * Sends straight to the AIDL service with no main-process check; if no binder is available
     * nothing is sent and resultBack is never called. With a null resultBack the reply goes to
     * Unity through handleCallback.
     */
    public void execNonUIWithCallBack(int level, String params, final ResultBack resultBack) {
        try {
            if (getUnityAidlInterface() != null) {
                getUnityAidlInterface().handleUnityAction(level, params, new IUnityAidlCallback.Stub() {
                    @Override
                    public void onResult(int code, String json) throws RemoteException {
                        if (resultBack != null) {
                            resultBack.onResult(code, json);
                        } else {
                            handleCallback(code, json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            cacheLog("Command execNonUIWithCallBack error!!!!" + e.getMessage() + "  level = " + level + "  params = " + params);
        }

    }

    private void execNonUI(final Context context, final int level, final String params) throws Exception {
        Map<String, Object> param = gson.fromJson(params, Map.class);
        int pid = android.os.Process.myPid();
        // In the main process the parsed map goes to CommandsManager; elsewhere the raw JSON
        // string, not the map, goes over AIDL.
        if (SystemInfoUtil.inMainProcess(context, pid)) {
            CommandsManager.getInstance().findAndExecNonUICommand(context, level, param, new ResultBack() {
                @Override
                public void onResult(int code, Object data) {
                    if (code == UnityConstants.DESTROY) {
                        release(context);
                    } else {
                        handleCallback(code, gson.toJson(data));
                    }
                }
            });
        } else {
            // While no binder is available the command is dropped without a log.
            if (getUnityAidlInterface() != null) {
                getUnityAidlInterface().handleUnityAction(level, params, new IUnityAidlCallback.Stub() {
                    @Override
                    public void onResult(int code, String json) throws RemoteException {
                        if (code == UnityConstants.DESTROY) {
                            release(context);
                        }else {
                            handleCallback(code ,json);
                        }
                    }
                });
            }
        }
    }

    /**
     * The listener is unregistered before destroy runs, while the binder can still be reached. A
     * null binder throws here and is caught, which skips destroy and leaves the activity open.
     */
    private void release(Context context) {
        try {
            getUnityAidlInterface().unRegisterListener();
            destroy();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            cacheLog("release unity ");
        } catch (Exception e) {
            e.printStackTrace();
            cacheLog("release unity err  = " + e.getMessage());
        }
    }

    /**
     * Only json reaches Unity; code is used just for the log line.
     */
    public void handleCallback(int code, final String json) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnitySharedClass.pushToUnity(json);
            }
        });
        cacheLog(String.format(Locale.CHINA, "handleCallback result: action= %d, result= %s", code, json));
    }

    /**
     * The pool object is kept, so a later initAidlConnect reuses it.
     */
    public void destroy(){
        if(binderPool!=null){
            binderPool.onDestroy();
        }
        iUnityAidlInterface=null;
    }
}
