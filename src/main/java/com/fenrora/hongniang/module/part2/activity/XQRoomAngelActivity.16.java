/*
 * Handles the room screen's speaker-rank avatars, gift sending, exit prompt, payment and sharing.
 * Gift sends and rank lookups go to the server through the application's Pomelo client. Each reply
 * is posted to EventBus as a CustomEvent code (16004, 15002, 16016 or 16017) instead of being
 * handled inside the callback. A rank reply later reaches parseSpeakerRank, which fills three
 * avatar slots per seat and can load the rank dialog. The stored "diamond" balance is checked
 * before a gift is sent and reduced after the server accepts it. Payments record orderId and pass
 * the server's order to WeChat (after regToWx) or to Alipay on a worker thread.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Matchmaker room: speaker rank avatars, the rank dialog, the back-press exit prompt,
 * and WeChat / Alipay payment and sharing.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {
    /**
     * Id of the most recent order, overwritten by each pay or aliPay call.
     */
    private String orderId;
    /**
     * Picks the back-press behaviour: a confirm dialog for the owner, a double press for everyone
     * else.
     */
    private boolean isOwner = false;
    /**
     * Created by regToWx; pay uses it, so regToWx must run before any WeChat payment.
     */
    private IWXAPI api;
    /**
     * Prices used to check and deduct the diamond balance; when null, the pre-send check is
     * skipped and only gift 100 is deducted after success.
     */
    private ArrayList<Gift> giftList;

    /**
     * Three rank slots per seat: owner1 to owner3 belong to rankIndex 0, and guestXY is slot Y of
     * the seat at rankIndex X, e.g. guest23 is the third slot of rankIndex 2.
     */
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest32;
    private ImageView avatar_rank_guest33;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest42;
    private ImageView avatar_rank_guest43;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;
    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;

    /**
     * Receives the rank list of the current speaker through updateRanksList and must be non-null
     * when that runs.
     */
    private CustomDialog customDialog;
    /**
     * Seats indexed the same way as rankIndex: entry 0 is read as the owner's seat, entries 1 and
     * up as guests.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * The value "3" swaps which seats shareToMiniWX reads as the female and male guest.
     */
    private String roomType;
    /**
     * Time of the last non-owner back press that showed the toast; starts at 0, so the first press
     * never exits.
     */
    private long exitTime;
    private UserPreferDialog userPreferDialog;
    /**
     * Maps a speaker uid to that speaker's list of rank avatar strings; it is only written when it
     * has been created.
     */
    private JSONObject avatarObject;


    /**
     * Checks the local balance, sends the gift request, and on success subtracts the cost from the
     * stored balance.
     */
    private void sendPreferGift(final int giftId, String receiverId, final int giftAmount) {
        // If giftList is null or holds no matching id, no balance check is made and the request is
        // still sent.
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // Example: price 10 diamonds, amount 3 and balance 25 gives 25 < 30, so the
                    // user is sent to charge and no request goes out.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    }
                    // Stops at the first gift with this id, so duplicate ids use the first price.
                    break;
                }
            }
        }
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", giftId);
            object.put("giftAmount", giftAmount);// 数量
            object.put("giftCurType", "diamond");// 购买礼物所用货币
            Log.d("XQRoomAngelActivity==", "sendPreferGift: " + object.toString());
            // The reply arrives in the client's callback, which parses it and reports through
            // EventBus.
            XQApplication.getClient(XQRoomAngelActivity.this).request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + data.getBodyJson());
                    BaseResponse loginResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (loginResponse.getCode() == 200) {
                        // Gift id 100 is charged one diamond per unit without a lookup in
                        // giftList, e.g. 5 units take 5 off the balance.
                        if (giftId == 100) {
                            int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftAmount * 1);
                        } else {
                            // Takes the matching gift's diamond price times giftAmount from the
                            // stored balance. If no gift has this id, the balance stays as it was.
                            for (Gift gift : giftList != null ? giftList : new ArrayList<Gift>()) {
                                if (gift.getId() == giftId) {
                                    int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                    Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - gift.getDiamond() * giftAmount);
                                    break;
                                }
                            }
                        }
                        // Success posts code 16004 with the raw reply, after the balance has
                        // already been lowered.
                        EventBus.getDefault().post(new CustomEvent(16004, data));

                    } else {
                        // Any non-200 code posts 15002 with the error text from ParseErrorUtil,
                        // and the balance is left unchanged.
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(loginResponse.getError())));
                    }

                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged; no event is posted
            // and the balance is untouched.
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * Dismisses userPreferDialog only when it exists and is showing, so repeated calls do nothing
     * extra.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Removes every "xq" from the id, e.g. "xq123" becomes "123". isCurrent picks event code 16016
     * or 16017, and that code is posted back unchanged with the reply.
     */
    private void updateSpeakerRanks(String guestId, int rankIndex, boolean isCurrent) {
        // An id of just "xq" passes this check but becomes empty, and getSpeakerRank's own check
        // then stops it.
        if (FormatUtil.isEmpty(guestId)) return;
        if (isCurrent) {
            getSpeakerRank(16016, rankIndex, guestId.replace("xq", ""));
        } else {
            getSpeakerRank(16017, rankIndex, guestId.replace("xq", ""));
        }
    }

    /**
     * Asks the server for one speaker's rank and posts the reply together with rankType and
     * rankIndex, so it can be matched to a seat later.
     */
    private void getSpeakerRank(final int rankType, final int rankIndex, String guestId) {
        if (FormatUtil.isEmpty(guestId)) return;

        // Any failure here is ignored, so no event is posted and the seat's avatars stay as they
        // were.
        try {
            JSONObject object = new JSONObject();
            object.put("speakerId", guestId);
            XQApplication.getClient(this).request("chat.chatHandler.speakerRank", object.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData: getSpeakerRank ==" + data.getBodyJson().toString());
                    // Posts the message undecoded; parseSpeakerRank turns it into a
                    // SpeakerRankResponse.
                    EventBus.getDefault().post(new CustomEvent(rankType, rankIndex, data));
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Decodes a rank reply, redraws the seat's avatars and, for the current speaker, titles the
     * rank list with that seat's stream name. rankIndex must be a valid index into chatSpeakerList
     * when isCurrent is true.
     */
    private void parseSpeakerRank(final int rankType, int rankIndex, PomeloMessage.Message data, boolean isCurrent) {
        SpeakerRankResponse rankResponse = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(rankIndex, rankResponse.getSpeakerRanks());
        if (isCurrent) {
            updateRanksList(chatSpeakerList.get(rankIndex).getStreamName(), rankResponse);
        }
    }

    /**
     * Collects each rank entry's avatar in server order and records the list under the seat's uid.
     * A null ranks list leaves an empty list, which hides all three slots.
     */
    private void updateRankAvatarByIndex(int rankIndex, final ArrayList<SpeakerRankResponse.SpeakerRanks> ranks) {
        ArrayList<String> rank = new ArrayList<>();
        if (ranks != null) {
            for (SpeakerRankResponse.SpeakerRanks ranks1 : ranks) {
                rank.add(ranks1.getAvatar());
            }
            if (avatarObject != null) {
                try {
                    // put replaces any earlier list for the same uid; an index or JSON failure is
                    // ignored and the drawing below still runs.
                    avatarObject.put(chatSpeakerList.get(rankIndex).getUid(), rank);
                } catch (Exception ignored) {
                }
            }
        }
        // rankIndex 0 maps to the owner and 1 to 6 map to speaker0 to speaker5; any other index
        // leaves every view unchanged.
        switch (rankIndex) {
            case 0:
                parseRoomTopAvatar("owner", rank);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", rank);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", rank);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", rank);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", rank);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", rank);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", rank);
                break;

            default:
                break;
        }
    }

    /**
     * Same seat mapping as updateRankAvatarByIndex, but it draws an avatar list that is already
     * built and does not touch avatarObject.
     */
    private void initRankAvatar(int rankIndex, ArrayList<String> rank) {
        switch (rankIndex) {
            case 0:
                parseRoomTopAvatar("owner", rank);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", rank);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", rank);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", rank);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", rank);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", rank);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", rank);
                break;

            default:
                break;
        }
    }

    /**
     * An empty stream name returns before the dialog is touched; otherwise the name becomes the
     * response's rank title and the dialog is loaded with it.
     */
    private void updateRanksList(String nameTop, SpeakerRankResponse rankResponse) {
        if (FormatUtil.isEmpty(nameTop)) return;
        rankResponse.setRankName(nameTop);
        customDialog.setDataAndEvent(rankResponse, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Hides a seat's three slots first, then shows up to the first three avatars. Example: a
     * two-entry list shows slots 1 and 2 and leaves slot 3 hidden, and entries past the third are
     * ignored.
     */
    private void parseRoomTopAvatar(String guestNo, ArrayList<String> ranks) {
        // Treating null as empty means a null list still clears the seat.
        if (ranks == null) ranks = new ArrayList<>();
        switch (guestNo) {
            case "owner":
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker2":
                avatar_rank_guest31.setVisibility(View.GONE);
                avatar_rank_guest32.setVisibility(View.GONE);
                avatar_rank_guest33.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker3":
                avatar_rank_guest41.setVisibility(View.GONE);
                avatar_rank_guest42.setVisibility(View.GONE);
                avatar_rank_guest43.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker4":
                avatar_rank_guest51.setVisibility(View.GONE);
                avatar_rank_guest52.setVisibility(View.GONE);
                avatar_rank_guest53.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker5":
                avatar_rank_guest61.setVisibility(View.GONE);
                avatar_rank_guest62.setVisibility(View.GONE);
                avatar_rank_guest63.setVisibility(View.GONE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, ranks.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Hides the three slots of the seat at rankIndex 1, the same state that
     * parseRoomTopAvatar("speaker0", empty list) leaves.
     */
    private void resetSpeakerRank1() {

        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    /**
     * Same as resetSpeakerRank1 for the seat at rankIndex 2.
     */
    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);

    }

    /**
     * Same for the seat at rankIndex 3.
     */
    private void resetSpeakerRank3() {

        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    /**
     * Same for the seat at rankIndex 4.
     */
    private void resetSpeakerRank4() {

        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    /**
     * Same for the seat at rankIndex 5.
     */
    private void resetSpeakerRank5() {

        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    /**
     * Same for the seat at rankIndex 6.
     */
    private void resetSpeakerRank6() {

        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    /**
     * A null or empty url leaves the view as it is, normally GONE because parseRoomTopAvatar hid
     * it first.
     */
    private void showImg(ImageView iv, String url) {
        if (FormatUtil.isNotEmpty(url)) {
            iv.setVisibility(View.VISIBLE);
            // Values starting with "http" (including "https") are used as full URLs; anything else
            // is treated as a file name and appended to the avatar base address, e.g. "a.jpg"
            // becomes base plus "a.jpg".
            if (url.startsWith("http")) {
                ImageUtil.showImg(XQRoomAngelActivity.this, url, iv, true);
            } else {
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://a-cdn.example/user/avatar/v1/" + url, iv, true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm before the screen closes; the default back behaviour is never
        // called in either branch.
        if (isOwner) {
            new AlertDialog.Builder(XQRoomAngelActivity.this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog is dismissed before finish so it does not outlive the
                            // activity.
                            dialogInterface.dismiss();
                            XQRoomAngelActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            // Example: a press at 10000 ms toasts and stores 10000, a press at 11500 finishes (a
            // gap of 1500 ≤ 2000), but a press at 12500 would toast again and restart the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show(XQRoomAngelActivity.this, "再按一次退出");
            } else {
                finish();
            }
        }
    }

    /**
     * Creates the WeChat API object and registers the app id with it; pay depends on this having
     * run.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        //将应用的appId注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Copies the server-signed order fields unchanged into a PayReq and hands it to WeChat. The
     * signature covers these values, so they must not be altered here.
     */
    private void pay(OrderCreateResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();//微信支付分配的商户号
        req.prepayId = response.getPrepayid();//预支付订单号
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    /**
     * Hands the server's signed order string to Alipay. payV2 blocks until the user finishes, so
     * it runs on a new worker thread.
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomAngelActivity.this);
                // The second argument asks Alipay to show its loading indicator; the result map is
                // delivered without being parsed here.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                // what = 1 marks this as the Alipay result for mHandler, which receives it on the
                // handler's thread.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // Each call starts a separate thread.
        payThread.start();
    }

    /**
     * Chooses a guest and an avatar for the share card, downloads the image, then passes the text
     * and bitmap to share. It does nothing but show a toast when WeChat is not installed.
     */
    public void shareToMiniWX() {
        boolean installWX = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER").isWXAppInstalled();
        if (!installWX) {
            ToastUtil.show(XQRoomAngelActivity.this, "请先安装微信客户端");
        } else {
            String img = "";
            StringBuilder content = new StringBuilder();
            ChatSpeaker chatSpeakerGirl = new ChatSpeaker();
            ChatSpeaker chatSpeakerBoy = new ChatSpeaker();
            // With roomType "3", entry 1 is the male guest and the first later entry with a stream
            // id is the female guest; other room types swap the two. Example: list [owner, A, B
            // without stream, C with stream] in type "1" gives female A and male C. The list must
            // hold at least two entries.
            if ("3".equals(roomType)) {
                chatSpeakerBoy = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        chatSpeakerGirl = chatSpeakerList.get(i);
                        break;
                    }

                }
            } else {
                chatSpeakerGirl = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        chatSpeakerBoy = chatSpeakerList.get(i);
                        break;
                    }

                }
            }

            // The female guest's avatar is used first, then the male guest's, then the user's own
            // stored avatar, and each choice comes with matching share text.
            if (FormatUtil.isNotEmpty(chatSpeakerGirl.getStreamAvatar())) {
                content.append("发现一个单身美女正在相亲，不要错过！");
                if (chatSpeakerGirl.getStreamAvatar().startsWith("http")) {
                    img = chatSpeakerGirl.getStreamAvatar();
                } else {
                    img = "https://a-cdn.example/user/avatar/v1/" + chatSpeakerGirl.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(chatSpeakerBoy.getStreamAvatar())) {
                content.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (chatSpeakerBoy.getStreamAvatar().startsWith("http")) {
                    img = chatSpeakerBoy.getStreamAvatar();
                } else {
                    img = "https://a-cdn.example/user/avatar/v1/" + chatSpeakerBoy.getStreamAvatar();
                }
            } else {
                content.append("我在红娘视频相亲房间里等你！");
                // Falls back to the user's own avatar saved in Preference, prefixed with the base
                // address when it is only a file name.
                img = Preference.getString(XQRoomAngelActivity.this, "avatar");
                if (FormatUtil.isNotEmpty(img)) {
                    if (!img.startsWith("http")) {
                        img = "https://a-cdn.example/user/avatar/v1/" + img;
                    }
                } else {
                    // With no stored avatar, a fixed default image on the avatar host is used.
                    img = "https://a-cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }
            final Share bean = new Share();
            bean.setImg(img);
            bean.setContent(content.toString());

            // ImageTask loads the chosen image and calls back with the bitmap; bean is final so
            // the callback can pass it to share.
            new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {

                    share(bean, bitmap);
                }
            }).execute();
        }
    }

}
