/*
 * Serves balance requests from the Unity side, chosen by the String under "type" in params. It can
 * read the stored rose count (Preference key "diamond") or the "money" value, add a rose delta to
 * the stored count, or acknowledge a payment success and broadcast it over EventBus. Each matched
 * branch replies through resultBack with code 1 and a small map. A non-String type echoes params
 * back, and an exception replies code 0 with AidlError -1003. A String type matching none of the
 * four constants gets no callback at all.
 */
package com.fenrora.quqianshou.module.unity.command;

import android.content.Context;
import android.text.TextUtils;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.unity.SystemInfoUtil;
import com.fenrora.quqianshou.module.unity.UnityConstants;
import com.fenrora.quqianshou.module.unity.interfaces.AidlError;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户等级（1，2）命令
 */
public class AccountLevelCommands extends Commands {

    /**
     * Reports level 1, although CommandsManager also registers an instance under level 2. The
     * manager's lookup uses its own map keys and never calls this method.
     */
    @Override
    int getCommandLevel() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void exec(Context context, Map params, ResultBack resultBack) {
        try {
            Object type = params.get("type");
            if (type instanceof String) {
                if (TextUtils.equals(UnityConstants.GET_ROSE_TYPE, (String) type)) {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put("type", UnityConstants.GET_ROSE_TYPE);
                    // Values go back as decimal strings built by concatenation, so a stored count
                    // of 25 is sent as "25".
                    result.put("rose", "" + Preference.getInt(context, "diamond"));
                    //直接返回
                    resultBack.onResult(1, result);
                } else if (TextUtils.equals(UnityConstants.GET_MONEY_TYPE, (String) type)) {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put("type", UnityConstants.GET_MONEY_TYPE);
                    result.put("money", "" + Preference.getInt(context, "money"));
                    //直接返回
                    resultBack.onResult(1, result);
                } else if (TextUtils.equals(UnityConstants.UPDATE_ROSE_TYPE, (String) type)) {
                    // The delta is whatever int SystemInfoUtil.getMoney extracts from
                    // params["rose"]. If that is 5 and the stored count is 10, then 15 is saved
                    // and returned.
                    int newMoney = SystemInfoUtil.getMoney(params, "rose");
                    int rose = Preference.getInt(context, "diamond") + newMoney;
                    Preference.saveInt(context, "diamond", rose);
                    //返回结果
                    Map<String, Object> result = new HashMap<>(1);
                    // Unlike the other branches, this reply has no "type" entry, only the new
                    // total.
                    result.put("rose", "" + rose);
                    resultBack.onResult(1, result);
                } else if (TextUtils.equals(UnityConstants.NOTIFY_PAY_SUCCESS_TYPE, (String) type)) {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put("type", UnityConstants.NOTIFY_PAY_SUCCESS_TYPE);
                    // The caller is answered first, then EVENT_PAY_SUCCESS is posted on the
                    // default EventBus to whatever subscribers are registered.
                    resultBack.onResult(1, result);
                    //通知支付成功
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PAY_SUCCESS));
                }
            } else {
                // A missing "type" or a non-String one returns the incoming params unchanged with
                // code 1.
                resultBack.onResult(1, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null params map also lands here, because params.get throws inside the try.
            resultBack.onResult(0, new AidlError(-1003, "参数错误"));
        }
    }

}
