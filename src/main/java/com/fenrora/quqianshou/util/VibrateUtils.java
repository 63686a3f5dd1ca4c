/*
 * Gives a lazily created process-wide singleton, using double-checked locking on a volatile field,
 * that plays a short vibration pattern and can stop it.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.os.Vibrator;

import com.fenrora.commonlibrary.base.BaseApplication;

public class VibrateUtils {

    private static volatile VibrateUtils mInstance;
    private Vibrator mVibrator;

    public static VibrateUtils getInstance() {
        if (mInstance == null) {
            synchronized (VibrateUtils.class) {
                if (mInstance == null) {
                    mInstance = new VibrateUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * The Vibrator is fetched from the application on first use. The pattern waits 100 ms, then
     * vibrates for 200 ms, and the index -1 plays it once without repeating. Devices without a
     * vibrator are skipped.
     */
    public void vibratorEffect() {
        if (mVibrator == null)
            mVibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator.hasVibrator()) {
            long[] patter = {100, 200};
            mVibrator.vibrate(patter, -1);
        }
    }

    /**
     * Does nothing if vibratorEffect has never run, because no Vibrator has been fetched yet.
     */
    public void cancelVibrator() {
        if (mVibrator != null)
            mVibrator.cancel();
    }

}
