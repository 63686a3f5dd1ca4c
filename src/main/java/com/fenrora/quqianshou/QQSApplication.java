/*
 * Process-wide setup and session control for the app. A static block installs default
 * pull-to-refresh header and footer styles before any layout is built. The onCreate method sets
 * the singleton and the crash hooks, then starts storage, caches, the notification channel and
 * update checks in every process. It starts the third-party SDKs in initSdk only once the stored
 * "key_has_tiped" flag is true, and the permission-tip wiring only in the main process. The static
 * helpers read and empty the inherited activities list. The logout variants also wipe the shared
 * session state: the "token" preference, the UserManager uid, the MemoryModel user and the message
 * database.
 */
package com.fenrora.quqianshou;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.zenberix.com_hjq_permissions.PermissionSettingPage;
import com.dorrato.library.PermissionTipCall;
import com.dorrato.library.PermissionTipManager;
import com.dorrato.library.data.PermissionTipData;
import com.dorrato.library.util.PermissionConstant;
import com.dorrato.library.util.PermissionDelegate;
import com.dorrato.library.util.PermissionScene;
import com.dorrato.library.util.ScreenManager;
import com.push.AdsManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.socks.library.KLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.websocket.PomeloClient;
import com.fenrora.commonlibrary.utils.MainThreadExecutor;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ProcessUtils;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.excp.ExceptionHandler;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.OneKeyLoginHelper;
import com.fenrora.quqianshou.helper.oaid.UniqueOaidModel;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity;
import com.fenrora.quqianshou.module.part3.activity.UserEdit2Activity;
import com.fenrora.quqianshou.module.part3.activity.UserEditActivity;
import com.fenrora.quqianshou.module.part4.activity.CodeActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.net.OkHttp3Connection;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.EnvironmentSwitch;
import com.fenrora.quqianshou.util.MemoryModel;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.ExceptionsKt;

import okhttp3.OkHttpClient;

public class QQSApplication extends BaseApplication {

    static {
        // Runs once when the class loads, so every SmartRefreshLayout built later gets these
        // defaults unless it sets its own. The header uses #333333 text on white and hides the
        // last-refresh time.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setAccentColor(Color.parseColor("#333333"));
                classicsHeader.setPrimaryColor(Color.WHITE);
                classicsHeader.setEnableLastTime(false);
                return classicsHeader;
            }
        });
        // Default footer for every SmartRefreshLayout: white background and a progress drawable
        // size of 20.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setDrawableSize(20);
                classicsFooter.setPrimaryColor(Color.WHITE);
                return classicsFooter;
            }
        });
    }

    private static final String TAG = "QQSApplication";

    /**
     * Matches the app's package name. initWebView compares it with the current process name to
     * tell the main process from any other process.
     */
    private static final String PROCESSNAME = "com.fenrora.quqianshou";

    /**
     * These three share lists and mCustomerControl start null and are not filled in this class, so
     * readers must expect null until other code assigns them.
     */
    public static ArrayList<Share> shareList = null;
    public static ArrayList<Share> withDrawShareList = null;
    public static ArrayList<Share> inviteShareList = null;
    public static HashMap<String, Boolean> mCustomerControl;

    /**
     * Written in onCreate only, so getInstance returns null before that point, for example during
     * attachBaseContext. Being volatile makes the write visible to other threads.
     */
    private static volatile QQSApplication application;

    public static QQSApplication getInstance() {
        return application;
    }

    /**
     * Whether the given activity is the top page, or the top page is one of the filtered pages
     */
    public static boolean isTopActivity(Activity activity) {
        // A null or empty stack means no page can be on top, so the answer is false even for the
        // filtered pages.
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        String topActivityName = "";
        int index = activities.size() - 1;
        if (index >= 0) {
            Activity _activity = activities.get(index);
            if (activity != null && _activity != null) {
                // Package name plus local class name gives the fully qualified name for classes
                // inside the app package. For example, "com.fenrora.quqianshou" and
                // "base.WebActivity" give "com.fenrora.quqianshou.base.WebActivity", which equals
                // WebActivity.class.getName().
                String name = activity.getPackageName() + "." + activity.getLocalClassName();
                topActivityName = _activity.getPackageName() + "." + _activity.getLocalClassName();
                // A filtered page on top returns true whatever activity was passed, as long as the
                // argument is not null. A null argument always gives false.
                if (isFilterActivity(topActivityName)) {
                    return true;
                } else if (name.equals(topActivityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Is there a room page in the activity stack
     */
    public static boolean isExitsActivity() {
        if (activities == null || activities.isEmpty()) return false;
        String topActivityName = "";
        // Scans the whole stack rather than just the top, so a room page buried under other pages
        // still counts.
        for (Activity activity : activities) {
            if (activity != null) {
                topActivityName = activity.getPackageName() + "." + activity.getLocalClassName();
                if (isFilterRoomActivity(topActivityName)) return true;
            }
        }

        return false;
    }

    /**
     * Room pages only
     */
    private static boolean isFilterRoomActivity(String topActivityName) {
        // Compares against Class.getName, so it works only with names built the same
        // package-plus-local-name way as in the callers.
        String roomActivity = XQArgoRoomActivity.class.getName();
        String roomAngleActivity = XQArgoRoomAngelActivity.class.getName();
        String auctionRoomActivity = AuctionNewRoomActivity.class.getName();
        String singRoomActivity = SingRoomActivity.class.getName();
        if (topActivityName.equals(roomActivity)) return true;
        if (topActivityName.equals(roomAngleActivity)) return true;
        if (topActivityName.equals(auctionRoomActivity)) return true;
        return topActivityName.equals(singRoomActivity);
    }

    /**
     * Filter page only
     */
    private static boolean isFilterActivity(String topActivityName) {
        // Pages in this set (user edit, code, JB and both web pages) count as "top" for any caller
        // of isTopActivity.
        String userEdit1Activity = UserEditActivity.class.getName();
        String userEdit2Activity = UserEdit2Activity.class.getName();
        String codeActivity = CodeActivity.class.getName();
        String jbActivity = JBActivity.class.getName();
        String webActivity = WebActivity.class.getName();
        String halfWebActivity = HalfWebActivity.class.getName();
        if (topActivityName.equals(userEdit1Activity)) return true;
        if (topActivityName.equals(userEdit2Activity)) return true;
        if (topActivityName.equals(codeActivity)) return true;
        if (topActivityName.equals(jbActivity)) return true;
        if (topActivityName.equals(webActivity)) return true;
        return topActivityName.equals(halfWebActivity);
    }


    /**
     * Exit out of the app
     */
    public static void exitApp() {
        // Does nothing at all when the inherited activities list is null, including skipping the
        // process exit.
        if (activities != null) {
            LogUtils.log(TAG, "exitApp--->执行 uid = " + UserManager.getUid());
            Activity main = null;
            // Finishes every page except MainActivity during the loop and remembers MainActivity.
            // The main page is then finished last, after the list is cleared.
            for (Activity activity : activities) {
                if (activity instanceof MainActivity) {
                    main = activity;
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            if (main != null) {
                main.finish();
            }

            // Ends the whole process with status -1 right after the finish calls, so the code
            // after exitApp in a caller never runs.
            System.exit(-1);
        }
    }

    /**
     * Exit and re-login
     */
    public static void exitAndReLogin(Context context) {
        // The same finish order as exitApp, but the process keeps running and the login page opens
        // instead.
        if (activities != null) {
            LogUtils.log(TAG, "exitAndReLogin--->执行 uid = " + UserManager.getUid());
            Activity main = null;
            for (Activity activity : activities) {
                if (activity instanceof MainActivity) {
                    main = activity;
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            if (main != null) {
                main.finish();
            }

            // The session is wiped in this order: token saved as "", uid set to "", message
            // database released, cached user set to null. LoginActivity then starts from the given
            // context.
            Preference.saveString(context, "token", "");
            UserManager.setUid("");
            MessageDatabaseManager.INSTANCE.release();
            MemoryModel.getInstance().setUser(null);
            LoginActivity.startActivity(context);
        }
    }

    /**
     * Finish every page except the main page, then re-login
     */
    public static void exitButMainAndReLogin(Context context) {
        if (activities != null) {
            LogUtils.log(TAG, "exitButMainAndReLogin--->执行 uid = " + UserManager.getUid());
            // MainActivity is left open here. The list is still cleared, so the open main page is
            // no longer in activities afterwards.
            for (Activity activity : activities) {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
            activities.clear();

            Preference.saveString(context, "token", "");
            UserManager.setUid("");
            MessageDatabaseManager.INSTANCE.release();
            MemoryModel.getInstance().setUser(null);
            LoginActivity.startActivity(context);
        }
    }


    /**
     * Finish all pages and clear the session; opens the splash page when waitLogin is set
     */
    public static void exit(Context context, boolean waitLogin) {
        // The same teardown as exitAndReLogin. With waitLogin false, no page is started, so the
        // app can be left with no open activity.
        if (activities != null) {
            LogUtils.log(TAG, "exitAndReLogin--->执行 uid = " + UserManager.getUid());
            Activity main = null;
            for (Activity activity : activities) {
                if (activity instanceof MainActivity) {
                    main = activity;
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            if (main != null) {
                main.finish();
            }

            Preference.saveString(context, "token", "");
            UserManager.setUid("");
            MessageDatabaseManager.INSTANCE.release();
            MemoryModel.getInstance().setUser(null);
            if (waitLogin) {
                SplashActivity.start(context);
            }
        }
    }

    /**
     * Always passes true, so the splash page opens after the session is cleared.
     */
    public static void exitAndManualLogin(Context context) {
        exit(context, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // initWebView runs before MultiDex.install, so it must touch only classes from the primary
        // dex.
        super.attachBaseContext(base);
        initWebView();
        MultiDex.install(base);
    }


    private void initWebView() {
        // Application.getProcessName exists only from API 28, which is also the level where
        // WebView data directories cannot be shared between processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setDataDirectorySuffix must run before any WebView is created in that process, which
            // is why this happens in attachBaseContext.
            if (!PROCESSNAME.equals(getProcessName())) {//The processes where the WebView is used are not the main process
                //Separate WebView data directory for non-main processes
                WebView.setDataDirectorySuffix("zy_test");
            }
        }
    }

    /**
     * 初始化notify
     */
    private void createNotify() {
        // Any failure while creating the channel is swallowed, so notifications may go out with no
        // channel and startup still goes on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                        .NOTIFICATION_SERVICE);
                CharSequence name = getResources().getString(R.string.app_name);  //组名
                String description = getResources().getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Channel id "1" with high importance and red lights. Calling this again for an
                // existing id does not reset the importance the user has chosen.
                NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for everything initialized below.
        application = this;
        KLog.init(false);

        // Crash collector
        initCrashHandler();
        WorldBroadcastHelper.INSTANCE.initWorldBroadcast();
        MessageDatabaseManager.INSTANCE.initMessageDatabase();
        BaseObservable.init(this);

        MMKV.initialize(this);
        // Only pre-initializes the statistics SDK with the channel. The full UMConfigure.init is
        // deferred to initSdk.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", DeviceUtil.getChannel(this));

        ScreenManager.getInstance().init(this);
        try {
            // 128 * 1024 * 1024 = 134,217,728 bytes of HTTP cache under cacheDir/http. Install
            // failures are ignored and the app runs without the cache.
            File httpCacheDir = new File(getApplicationContext().getCacheDir(), "http");
            long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (Exception ignore) {
        }
        //Database Initialization
        FlowManager.init(getApplicationContext());
        //Notification Bar Processing
        createNotify();
        //Initialize the other SDKs only once the tip has been accepted
        if (Preference.getBoolean(this, "key_has_tiped")) initSdk();
        // Runs in every process and whatever the tip flag, unlike the SDKs in initSdk.
        updateAppInit();

        // The permission-tip wiring and media setup below are done only in the main process.
        if (ProcessUtils.isMainProcessPure(this)) {
            UniqueOaidModel.getInstance().loadLib(true);
            ScreenManager.getInstance().init(this);
            PermissionConstant.setApplication(this);
            MessageDatabaseManager.INSTANCE.fetchInit(false);
            PermissionDelegate.getInstance().addPermissionCall(new PermissionTipCall() {
                @Override
                public void permissionStart(PermissionScene scene) {
                    // A scene with no tip data shows no guide at all.
                    PermissionTipData[] tipDataArray = PermissionConstant.getPermissionTipArray(scene);
                    if (tipDataArray == null) { //No tip data means no guide is shown
                        return;
                    }
                    Activity activity = ScreenManager.getInstance().currentActivity();
                    // If there is no current activity, or it implements IWXAPIEventHandler, the
                    // top activity from BaseApplication is used instead. The tip is shown only
                    // when that activity is a FragmentActivity, and is silently skipped otherwise.
                    if (activity == null || activity instanceof IWXAPIEventHandler) {
                        activity = BaseApplication.getTopActivity();
                    }
                    if (activity instanceof FragmentActivity) {
                        PermissionTipManager.getInstance().showPermissionTip((FragmentActivity) activity, tipDataArray);
                    }
                }

                @Override
                public void permissionEnd() {
                    // endAnimation is called right away and then again 100 ms later on the main
                    // thread.
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionTipManager.getInstance().endAnimation();
                        }
                    }, 100);

                    PermissionTipManager.getInstance().endAnimation();
                }

                @Override
                public void jumpSetting() {
                    // Uses the BaseApplication instance as the context for opening the system
                    // settings page.
                    PermissionSettingPage.jumpSetting(BaseApplication.getInstance());
                }
            });
            try {
                // Exceptions from the media library are ignored so that startup goes on.
                RxFFmpegInvoke.getInstance().setDebug(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Crash collector initialization
     */
    private void initCrashHandler() {
        // Handler for exceptions it receives with a non-null throwable: it logs the thread name
        // and full stack trace, then posts the throwable to CrashReport as a caught exception.
        ExceptionHandler.install(new ExceptionHandler.CustomExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable ex) {
                if (ex != null) {
                    LogUtils.log(TAG, "Crash thread name -> " + thread.getName() + " throwable -> " +
                            ExceptionsKt.stackTraceToString(ex));
                    CrashReport.postCatchedException(ex);
                }
            }
        });

        // The global intercept logs and reports in the same way but has no null check on the
        // throwable.
        ExceptionHandler.installGlobalCrashIntercept(new ExceptionHandler.CustomExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable ex) {
                LogUtils.log(TAG, "GlobalCrash thread name -> " + thread.getName() + " throwable -> " +
                        ExceptionsKt.stackTraceToString(ex));
                CrashReport.postCatchedException(ex);
            }
        });
    }

    private void updateAppInit() {
        // The update download connection is built from RetrofitHelper's OkHttp builder, so
        // downloads share that client configuration.
        OkHttpClient.Builder builder = RetrofitHelper.getOkHttpClientBuilder();
        // Updates run with no notification, no automatic background download and no MD5 check. The
        // data source and UI theme values are passed as given.
        AppUpdateUtils.init(this, new UpdateConfig()
                .setDebug(false)
                .setDataSourceType(10)
                .setShowNotification(false).setUiThemeType(399)
                .setAutoDownloadBackground(false)
                .setNeedFileMD5Check(false)
                .setCustomDownloadConnectionCreator(new OkHttp3Connection.Creator(builder)));
    }


    /**
     * Third-party SDK initialization
     */
    public void initSdk() {
        // Crash reporting is set up in every process with the app channel. Beta.canShowApkInfo is
        // turned off before Bugly.init, and an init failure is printed rather than rethrown.
        DeviceUtil.getIMEIInfo(this);
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(DeviceUtil.getChannel(this));
        Beta.canShowApkInfo = false;
        try {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Only the main process continues, to avoid multiple initialization
        if (!ProcessUtils.isMainProcessPure(this)) {
            return;
        }

        // Ads start from the ad settings held in MemoryModel at this moment.
        AdsManager.getInstance().initSdk(this, MemoryModel.getInstance().getAdsBean());

        // Statistics
        ZYThreadPools.getInstance().execute(() -> UMConfigure.init(getApplicationContext(),
                "YOUR_UMENG_APPKEY", DeviceUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, ""));

        //One-click login
        OneKeyLoginHelper.initKeyLoginSDK();
        //Agora engine
        ZYThreadPools.getInstance().execute(() -> {
            try {
                String APP_ID = "YOUR_AGORA_APP_ID";
                Preference.saveString(this, "key_app_id", APP_ID);
                AgoraRtcEngine.INSTANCE.initRtcEngine(APP_ID);
            } catch (Exception e) {
                Log.d(TAG, "声网引擎初始化失败");
                CrashReport.postCatchedException(new Throwable("声网引擎初始化失败 ===>  errorMessage : " + e.getMessage()));
            }
        });

        //FaceUnity beauty initialization
        ZYThreadPools.getInstance().execute(() -> {
            try {
                AgoraRtcEngine.INSTANCE.initFURendererAsync();
            } catch (Exception e) {
                Log.d(TAG, "相芯初始化失败");
                CrashReport.postCatchedException(new Throwable("相芯初始化失败 ===>  errorMessage : " + e.getMessage()));
            }

        });

        // Jiguang Push Initialization
        ZYThreadPools.getInstance().execute(() -> {
            JCollectionAuth.setAuth(QQSApplication.this, true);

            /***正式版的时候设置为false，关闭调试***/
            JPushInterface.setDebugMode(EnvironmentSwitch.isDebug());
            JCoreInterface.setWakeEnable(QQSApplication.this, false);
            JPushInterface.init(QQSApplication.this);
        });
    }

    /**
     * Gives access to the shared PomeloClient singleton.
     */
    public static PomeloClient getClient() {
        return PomeloClient.getInstance();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogUtils.log(TAG, "onTrimMemory  level  = " + level);
        // TRIM_MEMORY_BACKGROUND is 40 and TRIM_MEMORY_UI_HIDDEN is 20. On API 23 and above, level
        // 20 (the UI went to the background) already clears the broadcast data. Below API 23 only
        // 40 and up clear it, and the running-state levels 5 to 15 never do.
        if (level >= TRIM_MEMORY_BACKGROUND || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                level >= TRIM_MEMORY_UI_HIDDEN)) {
            WorldBroadcastHelper.INSTANCE.clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Reports memory use and then empties the world broadcast data.
        reportMemory();
        WorldBroadcastHelper.INSTANCE.clear();
    }
}
