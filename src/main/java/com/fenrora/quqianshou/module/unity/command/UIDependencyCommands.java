/*
 * Handles level-0 commands that need the Android UI, chosen by the string form of params["type"].
 * "exchange" opens the rose-exchange dialog, "charge" starts the recharge flow, and "backFront"
 * answers code 3 with the original params. Each action is posted through MainLooper.runOnUiThread,
 * so exec returns before the work runs. Only "backFront" ever calls resultBack on success. A
 * missing "type" makes toString throw, which is answered with code 0 and AidlError -1003.
 */
package com.fenrora.quqianshou.module.unity.command;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.socks.library.KLog;
import com.fenrora.quqianshou.module.unity.MainLooper;
import com.fenrora.quqianshou.module.unity.UnityProfileDialogHelper;
import com.fenrora.quqianshou.module.unity.dialog.UnityUserDiamondExchangeDialog;
import com.fenrora.quqianshou.module.unity.interfaces.AidlError;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;

import java.util.Map;

/**
 * UI层相关命令
 */
public class UIDependencyCommands extends Commands {

    @Override
    int getCommandLevel() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void exec(final Context context, final Map params, final ResultBack resultBack) {
        KLog.e("UIDependencyCommands", "params = " + params);
        try {
            // Any non-null value is accepted through toString, so only its text form is compared.
            String type = params.get("type").toString();
            if (TextUtils.equals(type, "exchange")) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityUserDiamondExchangeDialog view = new UnityUserDiamondExchangeDialog();
                        // The context must be a FragmentActivity. The cast runs inside the posted
                        // Runnable, so a ClassCastException there is outside exec's try and is not
                        // turned into an error reply.
                        FragmentActivity fragmentActivity = (FragmentActivity) context;
                        if (fragmentActivity != null) {
                            view.show(fragmentActivity.getSupportFragmentManager(),
                                    "UserDiamondExchangeDialogFragment");
                        }
                    }
                });
            } else if (TextUtils.equals(type, "charge")) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityProfileDialogHelper rechargeDialogHelper = new UnityProfileDialogHelper(context);
                        // The recharge helper is built with the same context that the command
                        // received.
                        rechargeDialogHelper.reChargeAction(201);
                    }
                });
            } else if (TextUtils.equals(type, "backFront")) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reply code 3 echoes the full params map back to the caller.
                        resultBack.onResult(3, params);
                        boolean isActivity = context instanceof Activity;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBack.onResult(0, new AidlError(-1003, "参数错误"));
        }
    }
}
