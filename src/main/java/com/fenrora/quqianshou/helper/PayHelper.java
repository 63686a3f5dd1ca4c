/*
 * Refreshes the diamond balance through the client's "hall.hallHandler.updateDiamond" request,
 * caches the returned count under the "diamond" preference and reports the outcome through
 * OnPayResultListener. updateDiamond sends an order id and, on success, also shows a purchase
 * dialog; updateRefreshDiamond sends an empty body. getChoosePayResult builds the fixed
 * payment-option list.
 */
package com.fenrora.quqianshou.helper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.ChoosePayBean;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.widget.BuySuccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayHelper {


    //刷新余额
    public static void updateRefreshDiamond(Context context, OnPayResultListener onPayResultListener) {
        // onError is reached only when building or sending the request throws. A reply with a
        // non-zero error saves nothing and calls neither listener method.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    String body = msg.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(body, OnUpdateDiamond.class);
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(context, "diamond", onUpdateDiamond.diamond);
                        if (onPayResultListener != null) {
                            onPayResultListener.onSuccess();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            if (onPayResultListener != null) {
                onPayResultListener.onError(ex.getMessage());
            }
        }
    }


    /**
     * On a zero error, the balance is saved and onSuccess runs before the dialog is scheduled; a
     * non-zero error reports a fixed message through onError. The listener may be null.
     */
    public static void updateDiamond(Context context, String orderId, OnPayResultListener onPayResultListener) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    String body = msg.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(body, OnUpdateDiamond.class);
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(context, "diamond", onUpdateDiamond.diamond);
                        if (onPayResultListener != null) {
                            onPayResultListener.onSuccess();
                        }
                        // The dialog is posted through runOnUiThread rather than shown from the
                        // reply handler directly. With no top activity no dialog appears, though
                        // the balance is still saved.
                        Activity activity = QQSApplication.getTopActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                new BuySuccessDialog(activity).setDataAndEvent();
                            });
                        }
                    } else if (onPayResultListener != null) {
                        onPayResultListener.onError("出现错误");
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            if (onPayResultListener != null) {
                onPayResultListener.onError(exception.getMessage());
            }
        }

    }

    /**
     * Builds a fresh list each call: payType 1 first and preselected, payType 0 second and
     * unselected, so the first entry is the default choice.
     */
    public static List<ChoosePayBean> getChoosePayResult() {
        List<ChoosePayBean> chooseStatusList = new ArrayList<>();
        ChoosePayBean choosePayBeanList1 = new ChoosePayBean();
        choosePayBeanList1.setPayType(1);
        choosePayBeanList1.setSelect(true);
        choosePayBeanList1.setTitle("支付宝支付");
        choosePayBeanList1.setTitleTag("支付宝官方");
        chooseStatusList.add(choosePayBeanList1);

        ChoosePayBean choosePayBeanList2 = new ChoosePayBean();
        choosePayBeanList2.setPayType(0);
        choosePayBeanList2.setSelect(false);
        choosePayBeanList2.setTitle("微信支付");
        choosePayBeanList2.setTitleTag("微信官方");
        chooseStatusList.add(choosePayBeanList2);
        return chooseStatusList;
    }


    /**
     * onError carries either the fixed reply-error text or an exception message, and an exception
     * message may be null.
     */
    public interface OnPayResultListener {
        void onSuccess();

        void onError(String msg);
    }


}
