/*
 * Decides from a stored timestamp whether the user is blocked from going on mic, showing a toast
 * and returning true when blocked.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;

public class StopForbidHelper {

    public static boolean isStopUpForbid(Context context) {
        long forbidTime = Preference.getLong(context, "key_forbid_speaker_time");
        // The exact value 10000 blocks regardless of the clock; otherwise only a time in the
        // future blocks, so 0 or any past time returns false.
        if (forbidTime == 10000) {
            ToastUtil.show("您因违规已被关闭上麦权限，解除联系客服处理");
            return true;
        } else {
            if (forbidTime > System.currentTimeMillis()) {
                ToastUtil.show("禁止上麦剩" + FormatUtil.formatLeftTime4(forbidTime));
                return true;
            }
            return false;
        }
    }
}
