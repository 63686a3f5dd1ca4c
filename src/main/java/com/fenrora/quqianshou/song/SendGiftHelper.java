/*
 * Checks that the locally stored diamond balance covers the gift's current unit price, and calls
 * goRecharge instead of sending when it does not. The unit price is the discount price while the
 * current time is inside the gift's discount window, otherwise the normal price. If the balance is
 * enough, the method builds a JSON request and sends it on the client's
 * "hall.hallHandler.sendGift" route. On code 200 the reply handler subtracts unit price times num
 * from the stored balance and calls orderSongSuccess. On any other code it posts a socket error
 * event through EventBus.
 */
package com.fenrora.quqianshou.song;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.SendGiftCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SendGiftHelper {
    private  static final String TAG = SendGiftHelper.class.getSimpleName();
    /**
     * Sent unchanged as "ktvGiftType", so the server tells an order request (1) from a skip
     * request (2).
     */
    public static final int ORDER_SONG_TYPE = 1; //点歌
    public static final int JUMP_SONG_TYPE = 2; //切歌
    /**
     * 发送礼物
     *
     * @param context
     * @param gift
     * @param receiverId
     * @param isOrderSong ORDER_SONG_TYPE 或 JUMP_SONG_TYPE
     * @param musicId
     * @param num
     */
    public static void sendGift(Context context, Gift gift, String receiverId, int isOrderSong, String musicId, int num, SendGiftCallBack back) {
        // Starts at the full price and is replaced only inside an active discount window, so the
        // deduction after success uses the price that was checked.
        int unitPrice = gift.getDiamond();
        // The discount applies only when both bounds are non-empty. They are parsed as epoch
        // milliseconds, and a non-numeric value throws NumberFormatException here, before the try
        // block, so it reaches the caller.
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long endTime = Long.parseLong(gift.getDiscountEnd());
            long startTime = Long.parseLong(gift.getDiscountStart());
            // Both ends of the window are inclusive. For example, with start 1000, end 2000 and
            // now 2000, the discount price is used.
            if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                unitPrice = gift.getDiscountDiamond();
                if (Preference.getInt(context, "diamond") < gift.getDiscountDiamond()) {
                    if (back!=null)back.goRecharge();
                    return;
                }
            } else {
                if (Preference.getInt(context, "diamond") < gift.getDiamond()) {
                    if (back!=null)back.goRecharge();
                    return;
                }
            }
        } else {
            if (Preference.getInt(context, "diamond") < gift.getDiamond()) {
                if (back!=null)back.goRecharge();
                return;
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", receiverId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", num);
            jsonObject.put("giftCurType", "diamond");
            jsonObject.put("giftAmount", num);
            jsonObject.put("musicMenuId", musicId);
            jsonObject.put("ktvGiftType", isOrderSong);
            Log.d(TAG, "sendGift: " + jsonObject.toString());
            // This is a final copy of the chosen price so the reply lambda can capture it.
            // unitPrice itself is reassigned, so the lambda cannot capture it.
            final int price = unitPrice;
            QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), message -> {
                Log.d(TAG, "onData:sendGift " + message.getBodyJson());

                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // For example, with price 10 and num 3, the stored "diamond" value drops by 30.
                // The balance is only updated from this local calculation, not from the server
                // reply.
                if (response.getCode() == 200) {
                    //礼物发送成功
                    Preference.saveInt(context, "diamond", Preference.getInt(context, "diamond") - price * num);

                    if (back!=null)back.orderSongSuccess();
                } else {
                    // The numeric error is turned into a message by ParseErrorUtil and broadcast.
                    // The callback is not called on failure.
                    int code = response.getError();
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(code)));
                }
            });

        } catch (Exception e) {
            // Failures while building the JSON or dispatching the request are only logged. Neither
            // callback method is called.
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }
}
