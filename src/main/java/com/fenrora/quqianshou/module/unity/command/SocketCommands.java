/*
 * Handles the rose-exchange request from Unity. When "type" equals EXCHANGE_DIAMOND_TYPE, it
 * passes the "exchangeId" value to UnitySocketUtils.INSTANCE.exchange and answers resultBack from
 * that callback. A null error code means success (code 1 with an empty map). Any other code is
 * passed through as the reply code, together with AidlError -1003. Other types get no reply, and
 * exceptions raised while starting the exchange reply code 0.
 */
package com.fenrora.quqianshou.module.unity.command;

import android.content.Context;
import android.text.TextUtils;

import com.fenrora.quqianshou.module.unity.SystemInfoUtil;
import com.fenrora.quqianshou.module.unity.UnityConstants;
import com.fenrora.quqianshou.module.unity.interfaces.AidlError;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;
import com.fenrora.quqianshou.util.CallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Socket命令
 */
public class SocketCommands extends Commands {

    @Override
    int getCommandLevel() {
        return 3;
    }

    @Override
    public void exec(Context context, Map params, ResultBack resultBack) {
        try {
            Object type = params.get("type");
            if (type instanceof String) {
                if (TextUtils.equals(UnityConstants.EXCHANGE_DIAMOND_TYPE, (String) type)) {
                    String exchangeId = SystemInfoUtil.getMapValue(params, "exchangeId");
                    UnitySocketUtils.INSTANCE.exchange(exchangeId, new CallBack<Integer>() {
                        @Override
                        public void onCall(Integer errorCode) {
                            if (errorCode == null) {
                                resultBack.onResult(1, new HashMap<String, Object>());
                            } else {
                                AidlError aidlError = new AidlError(-1003, "参数错误");
                                // The caller receives the socket's own error code rather than 0.
                                // The dialog's startExchange tests only for 1 and treats any other
                                // value as failure.
                                resultBack.onResult(errorCode, aidlError);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBack.onResult(0, new AidlError(-1003, "参数错误"));
        }
    }

}
