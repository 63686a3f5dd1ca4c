/*
 * Obtains device advertising identifiers from the identifier SDK on a pool thread and passes them
 * to an AppIdsUpdater. getDeviceIds stores the callback and initializes the certificate once,
 * reading it from an app asset with loadPemFromAssetFile. It then starts the SDK with this object
 * as the listener. onSupport receives a supplier either through that listener or directly on
 * failure codes; it logs the ids, forwards the supplier and caches the OAID in MemoryModel. Each
 * getDeviceIds call replaces the single callback field, so a second call redirects any result
 * still pending.
 */
package com.fenrora.quqianshou.helper.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.FileHelper;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.util.MemoryModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    /**
     * Overwritten by each getDeviceIds call; onSupport reads it on whatever thread delivers the
     * result.
     */
    private AppIdsUpdater appIdsUpdater;

    public static final String TAG = "OaidHelper";

    public static final String ASSET_FILE_NAME_CERT = "com.fenrora.quqianshou.cert.pem";

    /**
     * volatile because pool threads write it. Once true, later calls skip certificate init; a
     * failed init is retried on the next call.
     */
    private volatile boolean isCertInit = false;
    /**
     * Passed to InitSdk as its logging switch.
     */
    public boolean isSDKLogOn = true;

    /**
     * Returns at once; the SDK work and the callback run on a ZYThreadPools thread, not on the
     * caller's thread.
     */
    public void getDeviceIds(Context cxt, boolean reqOAID, boolean reqVAID, boolean reqAAID, AppIdsUpdater callback) {
        this.appIdsUpdater = callback;
        ZYThreadPools.getInstance().execute(() -> {
            if (!isCertInit) {
                try {
                    // Only Errors are caught here and sent to the crash reporter, leaving
                    // isCertInit false; an Exception would propagate out of the pool task.
                    isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(BaseApplication.getInstance(), ASSET_FILE_NAME_CERT));
                } catch (Error e) {
                    CrashReport.postCatchedException(e);
                }

                if (!isCertInit) {
                    Log.w(TAG, "getDeviceIds: cert init failed");
                }
            }

            // 0 is not among the handled codes, so if InitSdk throws, the task ends in the
            // unknown-code log and onSupport is not called from here.
            int errCode = 0;
            try {
                errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, reqOAID, reqVAID, reqAAID, this);
            } catch (Error e) {
                CrashReport.postCatchedException(e);
            }

            IdSupplierImpl supplier = new IdSupplierImpl();
            // On init failure, report an empty supplier so the callback still fires
            if (errCode == 1008616) {
                Log.w(TAG, "cert not init or check not pass");
                onSupport(supplier);
            } else if (errCode == 1008612) {
                Log.w(TAG, "device not supported");
                onSupport(supplier);
            } else if (errCode == 1008613) {
                Log.w(TAG, "failed to load config file");
                onSupport(supplier);
            } else if (errCode == 1008611) {
                Log.w(TAG, "manufacturer not supported");
                onSupport(supplier);
            } else if (errCode == 1008615) {
                Log.w(TAG, "sdk call error");
                onSupport(supplier);
            } else if (errCode == 1008614) {
                // The async and sync success branches call nothing; delivery is left to the
                // listener passed to InitSdk.
                Log.i(TAG, "result delay (async)");
            } else if (errCode == 1008610) {
                Log.i(TAG, "result ok (sync)");
            } else {
                Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            }
        });
    }

    /**
     * Also called directly with a new IdSupplierImpl on the failure codes, so the values the
     * callback and cache receive come from that object's getters.
     */
    @Override
    public void onSupport(IdSupplier _supplier) {
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        // The text is built only for the debug log below.
        StringBuilder sb = new StringBuilder();

        boolean isSupported = _supplier.isSupported();
        sb.append("support: ").append(isSupported ? "true" : "false").append("\n");

        boolean isLimited = _supplier.isLimited();
        sb.append("limit: ").append(isLimited ? "true" : "false").append("\n");

        String oaid = _supplier.getOAID();
        sb.append("OAID: ").append(oaid).append("\n");

        String vaid = _supplier.getVAID();
        sb.append("VAID: ").append(vaid).append("\n");

        String aaid = _supplier.getAAID();
        sb.append("AAID: ").append(aaid).append("\n");

        String infoWhole = sb.toString();
        Log.d(TAG, "onSupport: ids: \n" + infoWhole);

        if (appIdsUpdater != null) {
            appIdsUpdater.onIdsValid(_supplier);
        }

        // The OAID is cached after the callback has run and is stored as returned, even if null.
        MemoryModel.getInstance().saveOaid(oaid);
    }

    /**
     * Reads the asset line by line, normalizing line endings to '\n'; returns an empty string if
     * opening or reading fails.
     */
    public static String loadPemFromAssetFile(Context context, String filename) {
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = context.getAssets().open(filename);
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads the same way as loadPemFromAssetFile, but from FileHelper.NORMAL_CACHE_FILE
     * concatenated directly with filename, so any path separator must already be part of one of
     * them.
     */
    public static String loadPemFromFile(String filename) {
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = new FileInputStream(FileHelper.NORMAL_CACHE_FILE + filename);
            InputStreamReader in = new InputStreamReader(is);
            br = new BufferedReader(in);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromFile failed");
            return "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Called from onSupport on the thread that delivers the ids, not the thread that called
     * getDeviceIds.
     */
    public interface AppIdsUpdater {
        void onIdsValid(IdSupplier _supplier);
    }
}
