/*
 * Gates applying for a mic in an exclusive party room. It reads the stored gender and diamond
 * values, shows one of three dialogs and, on confirmation, sends an apply request over the Pomelo
 * socket client. The server reply is not returned to the caller. Instead, a success or error
 * CustomEvent is posted on the default EventBus for subscribers to react to. Both apply buttons
 * send only when StopForbidHelper.isStopUpForbid returns false.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoverJumpUtils {
    /**
     * 检测专属聚会处理
     */
    public static void checkSpecialRoomCondition(final Context context, final String rid) {
        // Users whose stored gender value is 2 get the apply dialog with no balance check and no
        // cost notice. Everyone else goes through the 20-diamond threshold below.
        if (Preference.getInt(context, "userGender") == 2) {
            new AlertDialog.Builder(context)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The forbid check runs at click time, not when the dialog opens. If
                            // it returns true, nothing is sent, but the dialog still closes.
                            if (!StopForbidHelper.isStopUpForbid(context)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            // The threshold is inclusive: a stored balance of 20 shows the apply dialog, while 19
            // shows the recharge prompt. The value is read from local preferences at call time.
            if (Preference.getInt(context, "diamond") >= 20) {
                new AlertDialog.Builder(context)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This is the same guard as in the gender branch, so a confirmed
                                // click can still send nothing.
                                if (!StopForbidHelper.isStopUpForbid(context)) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(context)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the diamond top-up screen instead. No apply request is
                                // made from this branch.
                                UserDiamondActivity.startActivity(context);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * The method returns before the reply arrives. Exceptions from building the JSON or issuing
     * the request are discarded, so a failed send posts no event at all.
     */
    private static void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload is a single field; for room id "123" it is {"rid":"123"}.
            jsonObject.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply",
                    jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            // The whole message body is mapped onto BaseResponse, and only its
                            // code and error fields are read here.
                            BaseResponse rsp = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Only code 200 counts as success. Any other code is turned into
                            // readable text by ParseErrorUtil and posted as
                            // EVENT_ERROR_ON_SOCKET_IN_MAIN.
                            if (rsp.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(rsp.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
