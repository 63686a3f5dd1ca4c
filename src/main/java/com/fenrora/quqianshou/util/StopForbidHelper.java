/*
 * Checks the stored mic ban time and shows a toast whenever it blocks: a stored value of exactly
 * 10000 always blocks, and a future timestamp blocks with the time left.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;

public class StopForbidHelper {

    public static boolean isStopUpForbid(Context context){
        long speakStopTime = Preference.getLong(context, "key_forbid_speaker_time");
        if (speakStopTime == 10000){
            ToastUtil.show(context,"您因违规已被关闭上麦权限，解除联系客服处理");
            return true;
        } else if (speakStopTime > System.currentTimeMillis()){
            ToastUtil.show(context,"禁止上麦剩" + FormatUtil.formatLeftTime4(speakStopTime));
            return true;
        } else {
            return false;
        }
    }
}
