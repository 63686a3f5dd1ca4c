/*
 * Supports a room activity in three ways. It builds WeChat mini-program shares: an ImageTask loads
 * the thumbnail and the bitmap is scaled before sending. It sends moderation and matchmaking
 * requests over the Pomelo client and reports each outcome as an EventBus CustomEvent. It also
 * sets up a charge dialog that creates orders through userPresenter. Share paths take rid and
 * roomType from fields and the invite code from Preference, and shareToMiniWX2 reads
 * chatSpeakerList to pick a pictured speaker. Static Handler and OnDataHandler classes hold the
 * activity weakly and act only while it is not destroyed.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView {
    /**
     * Placed in the share() and share2() paths; the value "3" makes shareToMiniWX2 treat seat
     * index 1 as mane and search later seats for the featured speaker.
     */
    private String roomType;
    /**
     * Set to false by the charge dialog's confirm callback before an order is created.
     */
    private boolean fromBD;
    /**
     * Set to the chosen Charge's diamond count when the charge dialog confirms.
     */
    private int goodsCount;
    private UserPresenter userPresenter;
    /**
     * Created on the first cz() call and reused on later calls.
     */
    private UserPreferInCJDialog userPreferInCJDialog;
    /**
     * Room id sent as the rid query parameter of the share() and share2() paths.
     */
    private String rid;
    /**
     * Only loverBind reads this field; when it is empty no bind request is sent.
     */
    private String sendUid;
    /**
     * Seats of the room: shareToMiniWX2 reads index 1 directly and scans from index 2 for the
     * first seat with a stream id.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private void request() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_angel;
    }

    //分享到微信
    private void share(Share share, Bitmap bitmap) {
        // A null bitmap from the image load means nothing is shared.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://www.qq.com";
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            // Example: inviteCode "abc", rid "r1" and roomType "3" give
            // pages/index/index?inviteCode=abc&rid=r1&roomType=3&shareId=1000; share2 builds the
            // same path without shareId.
            miniProgramObject.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000", Preference.getString(this, "inviteCode"), rid, roomType);
            // A tracking record is sent through the presenter before the WeChat request is built.
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
            wxMediaMessage.title = share.getContent();
            // The thumbnail is always scaled to 300x240 with filtering, and the source bitmap is
            // recycled right after, so it must not be used again once this method runs.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + scaledBitmap.getByteCount());
            bitmap.recycle();
            wxMediaMessage.thumbData = FileUtil.parseBmpToBytes(scaledBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as text, serves as the request's transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = wxMediaMessage;
            // WXSceneSession targets a chat conversation rather than the moments feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Stores "main" under key_share_tag; share2 stores an empty string there instead.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }

    /**
     * Checks that WeChat is installed, picks a caption and avatar from the seated speakers, loads
     * that image on an ImageTask and passes the bitmap to share2.
     */
    public void shareToMiniWX2() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            String content = "";
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            ChatSpeaker mane = new ChatSpeaker();
            // For roomType "3", index 1 becomes mane and the featured chatSpeaker is the first
            // later seat with a stream; otherwise index 1 is the featured chatSpeaker and mane is
            // searched among later seats. Index 1 is read unconditionally, so the list must hold
            // at least two entries.
            if ("3".equals(roomType)) {
                //麦上单身女
                mane = chatSpeakerList.get(1);
                // The scan stops at the first seat whose stream id is non-empty; if no seat has
                // one, the empty ChatSpeaker created above is kept.
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker temp = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(temp.getStreamId())) {
                        chatSpeaker = temp;
                        break;
                    }
                }
            } else {
                //麦上男嘉宾
                chatSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker temp = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(temp.getStreamId())) {
                        mane = temp;
                        break;
                    }
                }
            }
            String img;
            // The caption and image follow the first non-empty avatar: chatSpeaker's first, then
            // mane's, then the local user's.
            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamAvatar())) {
                content = "发现一个单身美女正在相亲，不要错过！";
                // Avatars starting with "http" are used as they are; any other value is a file
                // name appended to the CDN base, so "a.jpg" becomes .../user/avatar/v1/a.jpg.
                if (chatSpeaker.getStreamAvatar().startsWith("http")) {
                    img = chatSpeaker.getStreamAvatar();
                } else {
                    img = "https://cdn.example/user/avatar/v1/" + chatSpeaker.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(mane.getStreamAvatar())) {
                content = "发现一个条件不错的男嘉宾正在相亲，快来看看！";
                if (mane.getStreamAvatar().startsWith("http")) {
                    img = mane.getStreamAvatar();
                } else {
                    img = "https://cdn.example/user/avatar/v1/" + mane.getStreamAvatar();
                }
            } else {
                content = "我在红娘视频相亲房间里等你！";
                // Uses the current user's stored avatar and falls back to a fixed default image
                // when none is stored.
                img = Preference.getString(this, "avatar");
                if (FormatUtil.isNotEmpty(img)) {
                    if (!img.startsWith("http")) {
                        img = "https://cdn.example/user/avatar/v1/" + img;
                    }
                } else {
                    img = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }
            Share bean = new Share();
            bean.setImg(img);
            bean.setContent(content);
            // The bitmap arrives asynchronously in onImageLoaded; share2 drops a null bitmap
            // without sending.
            new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share2(bean, bitmap);
                }
            }).execute();
        }
    }

    /**
     * Sends the mini-program share built by shareToMiniWX2 with the same 300x240 thumbnail steps
     * as share(). It sends no tracking record, its path has no shareId, and it clears
     * key_share_tag to an empty string after sending.
     */
    private void share2(Share share, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://www.qq.com";
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObject.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s", Preference.getString(this, "inviteCode"), rid, roomType);
            WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
            wxMediaMessage.title = share.getContent();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + scaledBitmap.getByteCount());
            bitmap.recycle();
            wxMediaMessage.thumbData = FileUtil.parseBmpToBytes(scaledBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    //相亲者禁言
    private void changeSpeakerForbid(String uid) {
        try {
            // The request body is {"forbidId": uid, "time": 24}, sent on the
            // chat.chatHandler.forbid route.
            JSONObject object = new JSONObject();
            object.put("forbidId", uid);
            object.put("time", 24);
            XQApplication.getClient(this).request("chat.chatHandler.forbid", object.toString(),new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + data.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // An error value of 0 posts event 20014 carrying the uid; any other value is
                    // turned into a message by ParseErrorUtil and posted as event 15002.
                    if (0 == response.getError()) {
                        EventBus.getDefault().post(new CustomEvent(20014, uid));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //踢出房间
    private void kickCustomer(String uid) {
        try {
            // The body has the same shape as the forbid request but goes to the kickRoom route;
            // success posts event 20015 with the uid.
            JSONObject object = new JSONObject();
            object.put("forbidId", uid);
            object.put("time", 24);
            XQApplication.getClient(this).request("chat.chatHandler.kickRoom", object.toString(),new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + data.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (0 == response.getError()) {
                        EventBus.getDefault().post(new CustomEvent(20015, uid));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shares preset content: the caption and image name come from the Preference keys
     * key_tag_share_content and key_tag_share_img, and the image is loaded from the
     * background-picture CDN path before shareShare sends it.
     */
    public void shareToMiniWXShare() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            String content = Preference.getString(this, "key_tag_share_content");
            String img = Preference.getString(this, "key_tag_share_img");
            new ImageTask("https://cdn.example/pic/bg/" + img, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shareShare(content, bitmap);
                }
            }).execute();
        }
    }

    /**
     * Its path carries only the invite code and the stored share id, with no rid or roomType. For
     * example, inviteCode "abc" and id "7" give pages/index/index?inviteCode=abc&shareId=7.
     */
    private void shareShare(String title, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://www.qq.com";
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            String id = Preference.getString(this, "key_tag_share_id");
            miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + id;
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
            wxMediaMessage.title = title;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            wxMediaMessage.thumbData = FileUtil.parseBmpToBytes(scaledBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            Preference.saveString(this, "key_share_tag", "main");
        }
    }

    //牵线
    private void loverMatch(String sendUid, String receiverUid) {
        try {
            JSONObject object = new JSONObject();
            object.put("sendUid", sendUid);
            object.put("receiveUid", receiverUid);
            // The sendUid parameter is sent here, not the field of the same name;
            // LoverMatchHandler handles the reply and holds this activity only weakly.
            XQApplication.getClient(this).request("chat.chatHandler.loverMatch", object.toString(),new LoverMatchHandler(this));
        } catch (Exception e) {
        }
    }

    //绑定
    private void loverBind() {
        // Reads the sendUid field and skips the request entirely when it is empty.
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sendUid", sendUid);
            XQApplication.getClient(this).request("chat.chatHandler.loverBind", object.toString(),new LoverBindHandler(this));
        } catch (Exception e) {
        }
    }

    //充值
    private void cz() {
        if (null == userPreferInCJDialog) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        // Each call passes "charge" and a new confirm listener to the same dialog instance.
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                // Only a Charge result is handled; any other confirmed object is ignored.
                if (obj instanceof Charge) {
                    Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + obj.toString());
                    Charge charge = (Charge) obj;
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    // Order map: goodsId is the Charge id, goodsType is always "diamond" and
                    // source is 1.
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 1);
                    // chargeType 0 calls createOrder and 1 calls createAliOrder with the same map;
                    // any other type creates no order, although fromBD and goodsCount have already
                    // been set.
                    switch (charge.getChargeType()) {
                        case 0: {
                            userPresenter.createOrder(map);
                        }
                        break;
                        case 1: {
                            userPresenter.createAliOrder(map);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * When a message arrives, calls dismissCard on the activity only while it is still reachable
     * and not destroyed; the weak reference keeps a queued message from holding the activity in
     * memory.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Same weak-reference and destroyed guard as CardDismissHandler, then calls checkQRList.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Same guard as the other handlers, then calls checkSendGiftList on each message.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Same guard as the other handlers, then calls checkShortGiftList on each message.
     */
    private static class ShortGiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private ShortGiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().checkShortGiftList();
            }
        }
    }

    /**
     * Same guard as the other handlers, then calls hideCustomDialog on each message.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private DialogHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * Handles the loverMatch reply: success is judged by code 200 rather than error 0 and posts
     * event 50003, and any other code posts the parsed error as event 15002. Nothing is posted
     * once the activity is gone or destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverMatchHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (200 == response.getCode()) {
                    EventBus.getDefault().post(new CustomEvent(50003));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Handles the loverBind reply with the same checks as LoverMatchHandler, posting event 50004
     * on code 200 and the parsed error as event 15002 otherwise.
     */
    private static class LoverBindHandler implements OnDataHandler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverBindHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (200 == response.getCode()) {
                    EventBus.getDefault().post(new CustomEvent(50004));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

}
