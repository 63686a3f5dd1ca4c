/*
 * Sends reward-claim requests through the shared QQSApplication client and passes each reply to a
 * dialog. Each method builds JSON params and names a hall handler route. In the reply callback it
 * moves to the activity's UI thread and parses the body with Gson into ActivityRankReward. A null
 * result shows a fixed failure toast, error 0 hands the record to the dialog with a mode number,
 * and any other code shows the text ParseErrorUtil returns for it.
 */
package com.fenrora.quqianshou.module.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.socketResponse.ActivityRankReward;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ReceiverAwardDialog;

import org.json.JSONObject;

public class WebHelper {
    /**
     * Claims a rank reward for the given type and shows it in the ReceiverAwardDialog.
     */
    public static void getRewardForWebPage(Activity activity, int type, ReceiverAwardDialog dialog) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            QQSApplication.getClient().request("hall.hallHandler.getActivityRankReward", params.toString(), (msg) -> {
                // Toast and dialog calls are posted to the activity's UI thread rather than run
                // directly in the request callback.
                activity.runOnUiThread(() -> {
                    activity.runOnUiThread(() -> {
                        ActivityRankReward record = new Gson().fromJson(msg.getBodyJson().toString(), ActivityRankReward.class);
                        if (record == null) {
                            ToastUtil.show("领取失败");
                        } else if (record.getError() == 0) {
                            // Example: type 1 gives mode 2, while type 0 or 2 gives mode 3.
                            dialog.setDataAndEvent(type == 1 ? 2 : 3, record);
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(record.getError()));
                        }
                    });
                });
            });
        } catch (Exception e) {
            // Failures while building params or issuing the request are only logged, and the
            // dialog is left unchanged.
            e.printStackTrace();
        }
    }


    /**
     * Only type 1 sends a request, with an empty JSON body to the children's day route; any other
     * type returns without doing anything.
     */
    public static void getActiveForWebPage(Activity activity, int type, int status, ActiveDialog activeDialog) {
        if (type == 1) {
            try {
                JSONObject params = new JSONObject();
                QQSApplication.getClient().request("hall.hallHandler.getChildrenDayReward", params.toString(), (msg) -> {
                    activity.runOnUiThread(() -> {
                        activity.runOnUiThread(() -> {
                            ActivityRankReward record = new Gson().fromJson(msg.getBodyJson().toString(), ActivityRankReward.class);
                            if (record == null) {
                                ToastUtil.show("领取失败");
                            } else if (record.getError() == 0) {
                                // status is passed through unchanged as the dialog mode, and the
                                // third argument is null because this route carries no type.
                                activeDialog.setDataAndEvent(status, record,null);
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(record.getError()));
                            }
                        });
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Claims a named activity's monthly rank reward. The activity name chooses the dialog mode,
     * and type is passed on as the third argument.
     */
    public static void getActiveForWebPage(Activity activity, int type, String activityName, String month, ActiveDialog activeDialog) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("activityName", activityName);
            params.put("month", month);
            QQSApplication.getClient().request("hall.hallHandler.getActivityRankReward", params.toString(), (msg) -> {
                activity.runOnUiThread(() -> {
                    activity.runOnUiThread(() -> {
                        ActivityRankReward record = new Gson().fromJson(msg.getBodyJson().toString(), ActivityRankReward.class);
                        if (record == null) {
                            ToastUtil.show("领取失败");
                        } else if (record.getError() == 0) {
                            // The name picks the mode: duanwu gives 3, partyDay 4 and qixi 5. Any
                            // other name with error 0 updates nothing and shows no toast.
                            if ("duanwu".equals(activityName)) {
                                activeDialog.setDataAndEvent(3, record, type);

                            } else if ("partyDay".equals(activityName)) {
                                activeDialog.setDataAndEvent(4, record, type);

                            } else if ("qixi".equals(activityName)) {
                                activeDialog.setDataAndEvent(5, record, type);

                            }

                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(record.getError()));
                        }
                    });
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
