/*
 * Reports device tracking data and ad display or click dots to the server through UserModel.
 * uploadOaid uses the OAID cached in MemoryModel when one is present. Otherwise it makes sure the
 * identifier native library is loaded through loadLib, fetches ids through OaidHelper and uploads
 * whatever OAID comes back, possibly null. isInitLib records whether loading succeeded and is
 * shared by every user of the singleton.
 */
package com.fenrora.quqianshou.helper.oaid;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.extra.relinker.ReLinker;

public class UniqueOaidModel {

    /**
     * Atomic because load callbacks and uploadOaid may run on different threads; false makes the
     * next uploadOaid load the library first.
     */
    private AtomicBoolean isInitLib = new AtomicBoolean(false);
    private OaidHelper oaidHelper;
    private UserModel userModel;
    private static UniqueOaidModel instance;

    private UniqueOaidModel() {
        oaidHelper = new OaidHelper();
        userModel = new UserModel();
    }

    /**
     * Every call takes the class lock, so the check and the construction can never interleave
     * across threads.
     */
    public static UniqueOaidModel getInstance() {
        synchronized (UniqueOaidModel.class) {
            if (instance == null)
                instance = new UniqueOaidModel();
            return instance;
        }
    }

    /**
     * Loads without a callback, for callers that only need isInitLib updated.
     */
    public void loadLib(boolean isMain) {
        loadLib(null, isMain);
    }

    /**
     * With isMain, loading runs with a listener and callBack receives true or false. Otherwise
     * loadLibrary is called directly, the flag is set after it returns, and callBack then receives
     * true.
     */
    public void loadLib(CallBack<Boolean> callBack, boolean isMain) {
        if (isMain) {
            // In this branch isInitLib changes only when the listener reports success or failure.
            ReLinker.loadLibrary(BaseApplication.getInstance(), "msaoaidsec", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    KLog.e("oaidLoadLib  -> success");
                    isInitLib.set(true);
                    if (callBack != null) {
                        callBack.onCall(true);
                    }
                }

                @Override
                public void failure(Throwable t) {
                    KLog.e("oaidLoadLib  -> " + t.getMessage());
                    isInitLib.set(false);
                    CrashReport.postCatchedException(t);
                    if (callBack != null) {
                        callBack.onCall(false);
                    }
                }
            });
        } else {
            KLog.e("oaidLoadLib  -> success");
            // An exception thrown by loadLibrary here propagates to the caller before the flag is
            // set or callBack runs.
            ReLinker.loadLibrary(BaseApplication.getInstance(), "msaoaidsec");
            isInitLib.set(true);
            if (callBack != null) {
                callBack.onCall(true);
            }
        }
    }

    public void uploadOaid(String currentEvent) {
        String cacheOaid = MemoryModel.getInstance().getOaid();
        // A non-empty cached OAID is uploaded directly without touching the library or the SDK.
        if (FormatUtil.isNotEmpty(cacheOaid)) {
            uploadDeviceInfo(currentEvent, cacheOaid);
            KLog.e("oaidLoadLib  -> uploadOaid cacheOaid valid ");
            return;
        }
        if (isInitLib.get()) {
            KLog.e("oaidLoadLib  -> isInitLib true");
            fetchOaid(currentEvent);
        } else {
            KLog.e("oaidLoadLib  -> isInitLib false");
            // Uses the non-main load, and the fetch runs whatever result value onCall receives.
            loadLib(new CallBack<Boolean>() {
                @Override
                public void onCall(Boolean result) {
                    fetchOaid(currentEvent);
                }
            }, false);
        }
    }

    /**
     * Requests only the OAID (VAID and AAID false); the upload then happens inside the callback,
     * on the thread that delivers it.
     */
    private void fetchOaid(String currentEvent) {
        if (oaidHelper == null) {
            oaidHelper = new OaidHelper();
        }
        oaidHelper.getDeviceIds(BaseApplication.getInstance(), true, false, false, new OaidHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(IdSupplier _supplier) {
                String oaid = null;
                // oaid stays null when no supplier is given, and the upload still goes ahead with
                // the rest of the device info.
                if (_supplier != null) {
                    oaid = _supplier.getOAID();
                    KLog.e("OaidUpServiceHelper", "[Oaid] " + oaid);
                }
                uploadDeviceInfo(currentEvent, oaid);
            }
        });
    }

    /**
     * Sends type 2 for a click and 1 otherwise. Only the non-click case stores the current time
     * under a per-type key; for example, publicityType 3 is saved under ":ads_time_type3".
     */
    public void uploadAdsDot(int publicityType, boolean isClick) {
        if (userModel != null) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("publicityType", publicityType);
            map.put("type", isClick ? 2 : 1);
            // Only a successful response is logged; nothing is passed back to the caller.
            userModel.tracePublicityDot(map, new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse baseRev) {
                    KLog.e("uploadAdsDot upload success");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

        // Runs right after the request is started, so the timestamp is saved whatever the upload's
        // outcome.
        if (!isClick) {
            String dataKey = ":ads_time_type" + publicityType;
            Preference.saveLong(BaseApplication.getInstance(), dataKey, System.currentTimeMillis());
        }
    }

    /**
     * An IMEI failure is logged and leaves imei null; getTrackMap2 receives the event, IMEI and
     * OAID, and either of the last two may be null.
     */
    private void uploadDeviceInfo(String currentEvent, String oaid) {
        String imei = null;
        try {
            imei = DeviceUtil.getImeiNumber();
        } catch (Exception e) {
            LogUtils.log("OaidUpServiceHelper", "currentEvent->" + currentEvent + "  getImeiNumber : "+  e.getMessage());
        }
        if (userModel != null) {
            // The result is only logged on success, and this method returns nothing to its
            // callers.
            userModel.traceAll(DeviceUtil.getTrackMap2(BaseApplication.getInstance(), currentEvent, imei, oaid), new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse baseRev) {
                    KLog.e("UniqueOaidModel upload success");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
