/*
 * Handles the payment, sharing and moderation actions of a matchmaking video room screen.
 * Confirming a charge in the dialog creates an order through userPresenter, and the response then
 * goes to pay (WeChat Pay) or to aliPay, which runs the blocking Alipay call on its own thread and
 * passes the result to mHandler. Each of the three share entry points picks a title and an image,
 * loads the image asynchronously with ImageTask, and sends a WeChat mini-program card with a
 * 300x240 thumbnail from the load callback. Forbid, kick and lover requests go over the Pomelo
 * client, and their static handlers post CustomEvent codes on EventBus only while the activity is
 * alive.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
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
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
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

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Used only by pay, which calls sendReq on it without a null check, so it must be created
     * before an order response arrives; each share method builds its own local instance that hides
     * this field.
     */
    private IWXAPI api;


    private UserPreferInCJDialog userPreferInCJDialog;
    private UserPresenter userPresenter;

    /**
     * Set only by the charge dialog callback in cz: fromBD becomes false and goodsCount takes the
     * chosen package's diamond count before the order request is sent.
     */
    private boolean fromBD;
    private int goodsCount;


    /**
     * Both values go into the mini-program path built by share and share2, so a null here is
     * formatted as the text "null".
     */
    private String rid;//房间id
    private String roomType;//房间类型

    /**
     * pay and aliPay overwrite this from the server response before the payment UI starts, so it
     * always names the order started most recently.
     */
    private String orderId;


    /**
     * Copies the server's prepay fields one to one into a WeChat PayReq, leaving each value and
     * the sign exactly as the server sent them, and hands the request to the SDK; no result comes
     * back here.
     */
    private void pay(OrderCreateResponse params) {
        Log.d("XQRoomActivity===", "pay: " + params.toString());
        //下单成功
        orderId = params.getOrderId();
        PayReq req = new PayReq();
        req.appId = params.getAppid();
        req.partnerId = params.getPartnerid();
        req.prepayId = params.getPrepayid();
        req.packageValue = params.getPackagevalue();
        req.nonceStr = params.getNoncestr();
        req.timeStamp = params.getTimestamp();
        req.sign = params.getPaySign();
        api.sendReq(req);
    }

    /**
     * Alipay's payV2 blocks until the user finishes, so it runs on a new thread, and the result
     * map is delivered as message what=1.
     */
    private void aliPay(OrderCreateAliResponse params) {
        Log.d("XQRoomActivity===", "pay: " + params.toString());
        orderId = params.getOrderId();
        final String orderInfo = params.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomActivity.this);
                // The true argument asks the Alipay SDK to show its own loading indicator while
                // the call runs.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // If mHandler is null when payment finishes, the result is dropped and no message
                // is sent.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*****************************
     *     小程序分享
     * ********************************/
    public void shareToMiniWX() {
        // Stops here with a toast when WeChat is not installed, so no image is downloaded for a
        // share that cannot be sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder content = new StringBuilder();
        String img;
        String male = chatSpeakerList.get(1).getStreamAvatar();
        String female = chatSpeakerList.get(2).getStreamAvatar();
        if (FormatUtil.isNotEmpty(female)) {
            content.append("发现一个单身美女正在相亲，不要错过！");
            img = female.startsWith("http") ? female : "https://cdn.example/user/avatar/v1/" + female;
        } else if (FormatUtil.isNotEmpty(male)) {
            content.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            img = male.startsWith("http") ? male : "https://cdn.example/user/avatar/v1/" + male;
        } else {
            content.append("我在红娘视频相亲房间里等你！");
            String avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                avatar = avatar.startsWith("http") ? avatar : "https://cdn.example/user/avatar/v1/" + avatar;
                img = avatar;
            } else {
                img = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share bean = new Share();
        bean.setImg(img);
        bean.setContent(content.toString());
        // The download is asynchronous, so share runs later from the listener with the captured
        // bean, and the card is built only once the image is ready.
        ImageTask at = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bmp) {
                share(bean, bmp);
            }
        });
        at.execute();
    }

    /**
     * A null bitmap from the loader ends the share silently, with no toast, no trace call and no
     * saved tag.
     */
    private void share(Share bean, Bitmap bmp) {
        if (bmp != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            // For example, inviteCode "X1", rid "88" and roomType "2" give
            // "pages/index/index?inviteCode=X1&rid=88&roomType=2&shareId=1000".
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000",
                    Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径
            //跟三方关联记录行为
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦",
                    null, null, "1000"));

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title
            // Scales to exactly 300x240 whatever the source's aspect ratio. createScaledBitmap can
            // return the source itself when it is already that size, so the source is recycled
            // only when a new bitmap was made.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            Log.d("XQRoomActivity===", "share:size== " + thumbBmp.getByteCount());
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);

            // Records "main" as the last share tag; share2 writes an empty string instead, so the
            // saved value tells the two flows apart.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }


    /*****************************
     *     小程序分享2
     * ********************************/
    public void shareToMiniWX2() {
        // Picks the title and image the same way as shareToMiniWX, but hands off to share2.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder content = new StringBuilder();
        String img;
        String male = chatSpeakerList.get(1).getStreamAvatar();
        String female = chatSpeakerList.get(2).getStreamAvatar();
        if (FormatUtil.isNotEmpty(female)) {
            content.append("发现一个单身美女正在相亲，不要错过！");
            img = female.startsWith("http") ? female : "https://cdn.example/user/avatar/v1/" + female;
        } else if (FormatUtil.isNotEmpty(male)) {
            content.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            img = male.startsWith("http") ? male : "https://cdn.example/user/avatar/v1/" + male;
        } else {
            content.append("我在红娘视频相亲房间里等你！");
            String avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                avatar = avatar.startsWith("http") ? avatar : "https://cdn.example/user/avatar/v1/" + avatar;
                img = avatar;
            } else {
                img = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share bean = new Share();
        bean.setImg(img);
        bean.setContent(content.toString());
        ImageTask at = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bmp) {
                share2(bean, bmp);
            }
        });
        at.execute();
    }

    /**
     * Differs from share in three ways: the path has no shareId, no tracking call is made, and the
     * share tag is cleared to an empty string.
     */
    private void share2(Share bean, Bitmap bmp) {
        if (bmp != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                    Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            Log.d("XQRoomActivity===", "share:size== " + thumbBmp.getByteCount());
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);

            Preference.saveString(this, "key_share_tag", "");
        }
    }

    /**
     * Sends forbidId and a time of 24 to the forbid route. A JSON or client exception is
     * swallowed, so nothing is sent and no event follows.
     */
    private void changeSpeakerForbid(String uid) {
        try {
            JSONObject object = new JSONObject();
            object.put("forbidId", uid);
            object.put("time", 24);
            XQApplication.getClient(this).request("chat.chatHandler.forbid", object.toString(),
                    new XQRoomActivity.ChangeSpeakerForbidHandler(this, uid));
        } catch (Exception e) {

        }
    }

    /**
     * Holds the activity only weakly, so a reply that arrives after the screen closes neither
     * keeps it alive nor posts events. error 0 posts 20014 with the forbidden uid; any other error
     * posts 15002 with the parsed message.
     */
    private static class ChangeSpeakerForbidHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(XQRoomActivity activity, String uid) {
            weakReference = new WeakReference<>(activity);
            forbidId = uid;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                String result = message.getBodyJson().toString();
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(20014, forbidId));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Uses the same payload as changeSpeakerForbid, including the forbidId key and time 24, but on
     * the kickRoom route.
     */
    private void kickCustomer(String uid) {
        try {
            JSONObject object = new JSONObject();
            object.put("forbidId", uid);
            object.put("time", 24);
            XQApplication.getClient(this).request("chat.chatHandler.kickRoom", object.toString(),
                    new KickCustomerHandler(this, uid));
        } catch (Exception e) {

        }
    }

    /**
     * Same weak-reference check as the forbid handler; success posts 20015 with the kicked uid,
     * and failure posts 15002.
     */
    private static class KickCustomerHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private KickCustomerHandler(XQRoomActivity activity, String uid) {
            weakReference = new WeakReference<>(activity);
            forbidId = uid;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                String result = message.getBodyJson().toString();
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(20015, forbidId));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private View layout_special_gift;

    /**
     * Clears every pending specialHandler message first, so an earlier timer cannot fire while
     * this show runs, then schedules message 1 after 3000 ms.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Also clears pending messages before scheduling message 2 after 3000 ms, so only the latest
     * show or hide timer stays queued.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * The share methods read index 1 as the male speaker and index 2 as the female speaker.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject object = new JSONObject();
            object.put("sendUid", sendUid);
            object.put("receiveUid", receiveUid);
            XQApplication.getClient(this).request("chat.chatHandler.loverMatch", object.toString(),
                    new LoverMatchHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the forbid and kick handlers, success here means code == 200, not error == 0; failure
     * still reports the error field through 15002, and success posts 50003.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverMatchHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                String result = message.getBodyJson().toString();
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(50003));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * loverBind returns at once while this is empty by FormatUtil.isEmpty, so it must be set
     * before a bind can be sent.
     */
    private String sendUid;
    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) return;
        try {
            JSONObject object = new JSONObject();
            object.put("sendUid", sendUid);
            XQApplication.getClient(this).request("chat.chatHandler.loverBind", object.toString(),
                    new LoverBindHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Success (code 200) posts 50004; any other code posts 15002 with the parsed error.
     */
    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverBindHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                String result = message.getBodyJson().toString();
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(50004));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }


    /**
     * Only a failed reply (error not 0) has an effect, posting 20007; a success reply is ignored.
     */
    private static class ExclusiveHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ExclusiveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                String result = message.getBodyJson().toString();
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                if (response.getError() != 0) {
                    EventBus.getDefault().post(new CustomEvent(20007));
                }
            }
        }

    }

    /**
     * Calls speakerExclusive for any message it receives, ignoring what and obj, and only while
     * the activity is still alive; being static with a weak reference, queued messages do not keep
     * the activity in memory.
     */
    private static class SpeakerExclusiveHandler extends Handler {

        private WeakReference<XQRoomActivity> reference;

        private SpeakerExclusiveHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().speakerExclusive();
            }
        }
    }


    /**
     * Creates the dialog once and reuses it, but registers a new listener on each call. A
     * confirmed object that is not a Charge is ignored.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object o) {

                if (o instanceof Charge) {
                    Log.d("XQRoomActivity===", "onConfirm:Charge== " + o.toString());
                    Charge charge = (Charge) o;
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 1);
                    // 0: WeChat Pay, 1: Alipay
                    switch (charge.getChargeType()) {
                        case 0: {
                            userPresenter.createOrder(map);
                            break;
                        }
                        case 1: {
                            userPresenter.createAliOrder(map);
                            break;
                        }
                    }
                }
            }
        });
    }


    private void checkShareCondition() {



    }


    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room;
    }


    public void shareToMiniWXShare() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        String shareContent = Preference.getString(this, "key_tag_share_content");
        String shareImg = Preference.getString(this, "key_tag_share_img");
        ImageTask at = new ImageTask("https://cdn.example/pic/bg/" + shareImg, new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bmp) {
                shareShare(shareContent, bmp);
            }
        });
        at.execute();
    }

    /**
     * The path carries no room data, only inviteCode and shareId from preferences; for example
     * "X1" and "7" give "pages/index/index?inviteCode=X1&shareId=7".
     */
    private void shareShare(String content, Bitmap bmp) {
        if (bmp != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            String shareId = Preference.getString(this, "key_tag_share_id");
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode")
                    + "&shareId=" + shareId;            //小程序页面路径
            //跟三方关联记录行为
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦",
                    null, null, "1000"));

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = content;                    // 小程序消息title
            // Uses the same 300x240 scaling and conditional recycle as share, so the source bitmap
            // is released only when a new copy was made.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);

            Preference.saveString(this, "key_share_tag", "main");
        }
    }

}
