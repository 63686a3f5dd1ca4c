/*
 * Decides whether, and how strongly, to offer an app update from a server-supplied UpdateAppBean,
 * then hands a DownloadInfo to the AppUpdateUtils update library. The force level depends on
 * whether QQSApplication reports an existing activity and on the bean's room type. The result is
 * posted on the EventBus as a version-result event and passed to checkUpdate. When the library
 * reports the installed version is not the latest, the update screen is opened on whichever
 * activity is on top after a short delay. Download start and completion are reported through an
 * optional UserPresenter, and the shared mIsNeedFinish flag pairs a completion report with a
 * reported start.
 */
package com.fenrora.quqianshou.helper;

import android.app.Activity;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.module.update.UpdateOneActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateHelper {

    private static final String TAG = "AppUpdateHelper.class";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed instance.
     */
    private static volatile AppUpdateHelper mInstance;

    public static AppUpdateHelper getInstance() {

        if (mInstance == null) {
            synchronized (AppUpdateHelper.class) {
                // Second check inside the lock stops two threads that both passed the outer check
                // from each creating an instance.
                if (mInstance == null) {
                    mInstance = new AppUpdateHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Inserted as the literal three characters between fields of the version name; read as a
     * regular expression, the same string matches only a single dollar sign.
     */
    public static final String DELIMITER = "[$]";

    /**
     * Instance state on the singleton, overwritten by each checkAppUpdate call, so it only
     * reflects the most recent decision.
     */
    private int isForceUpdate = -1;//-1 不更新 1强制 0不强制

    /**
     * Set only in downloadStart when a presenter exists, and cleared once downloadFinish is
     * reported, so completion is reported at most once per reported start.
     */
    private boolean mIsNeedFinish = false;

    /**
     * @param updateAppBean 更新信息
     * @param userPresenter 用于上报下载开始和完成，可为null
     */
    public void checkAppUpdate(UpdateAppBean updateAppBean, UserPresenter userPresenter) {
        // A null bean returns without posting any event, unlike the no-update path below.
        if (updateAppBean == null) {
            return;
        }
        // With an existing activity, inRoomType 0 gives -1 (no update), 1 uses the server's force
        // flag, and any other value such as 2 gives 0 (optional). Without one, the server's force
        // flag is used directly.
        if (QQSApplication.isExitsActivity()) {
            if (updateAppBean.inRoomType != 0) {
                if (updateAppBean.inRoomType == 1) {
                    isForceUpdate = updateAppBean.isForceUpgrade;
                } else {
                    isForceUpdate = 0;
                }
            } else {
                isForceUpdate = -1;
            }
        } else {
            isForceUpdate = updateAppBean.isForceUpgrade;
        }

        if (isForceUpdate == -1) {//不更新，只发出标记为-1的通知
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setForceUpdateFlag(-1);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));
            return;
        }

        // Server force flag 0 maps to 0 and any other kept value, e.g. 1, maps to 2. With
        // isDevelop 1 and installed code 57, the target code becomes 58. The name becomes e.g.
        // "1.2.0[$]style[$]image[$]appStore". A non-numeric or null apk size makes Long.parseLong
        // throw before anything is posted.
        int nowCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        DownloadInfo downloadInfo = new DownloadInfo()
                .setForceUpdateFlag((isForceUpdate == 0) ? 0 : 2)
                .setProdVersionCode((updateAppBean.isDevelop == 1) ? (nowCode + 1) : updateAppBean.getAppVersionCode())
                .setFileSize(Long.parseLong(updateAppBean.getAppApkSize()))
                .setProdVersionName(updateAppBean.getAppVersionName() + DELIMITER + updateAppBean.bgStyle + DELIMITER + updateAppBean.bgImage + DELIMITER + updateAppBean.isAppStore)
                .setApkUrl(updateAppBean.getAppApkUrls())
                .setHasAffectCodes(updateAppBean.getAppHasAffectCodes())
                .setMd5Check(updateAppBean.getFileMd5Check())
                .setUpdateLog(updateAppBean.getAppUpdateLog());

        // Development builds skip the result event but still go through checkUpdate below.
        if (updateAppBean.isDevelop != 1) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));
        }

        AppUpdateUtils.getInstance()
                .addMd5CheckListener(new MD5CheckListener() {
                    @Override
                    public void fileMd5CheckFail(String filePath, String fileMd5) {

                    }

                    @Override
                    public void fileMd5CheckSuccess() {

                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {
                    @Override
                    public void downloading(int progress) {

                    }

                    @Override
                    public void downloadFail(String msg) {
                        LogUtils.e(TAG, "msg-->" + msg);
                    }

                    @Override
                    public void downloadComplete(String path) {
                        // Completion is only reported when this helper saw the matching start, so
                        // a download started elsewhere does not trigger downloadFinish.
                        if (userPresenter != null && mIsNeedFinish) {
                            userPresenter.downloadFinish(updateAppBean.getAppVersionCode());
                            mIsNeedFinish = false;
                        }
                    }

                    @Override
                    public void reDownload() {

                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void downloadStart() {
                        if (userPresenter != null) {
                            mIsNeedFinish = true;
                            userPresenter.downloadLaunch(updateAppBean.getAppVersionCode());
                        }
                    }
                }).addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean isLatest) {
                LogUtils.e(TAG, "isLatest-->" + isLatest);
                if (!isLatest) {
                    // Waits 1.5 seconds on a pool thread rather than the main thread. It then
                    // takes whichever activity is on top at that moment and starts the screen on
                    // the UI thread; if there is none, no screen is shown. An interrupt is only
                    // printed, and the lookup still runs.
                    ZYThreadPools.getInstance().execute(() -> {
                        try {
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Activity activity = QQSApplication.getTopActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                UpdateOneActivity.Companion.startActivity(activity, downloadInfo);
                            });
                        }
                    });
                }
            }
        }).checkUpdate(downloadInfo);
    }

}
