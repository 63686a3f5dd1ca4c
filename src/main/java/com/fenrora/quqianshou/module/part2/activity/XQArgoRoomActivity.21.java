package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen that runs the RTC session, the per-minute paid speaking charge, diamond top-up
 * through WeChat Pay or Alipay, and sharing to WeChat. Socket replies and timers hold the activity
 * only through weak references and do nothing once it is destroyed.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private String rid;
    private String roomType = "";
    private int TIME;
    private TimeHandler timeHandler;
    private int mCurVideoResolutionType = 0;
    private static int mMoneyType = 1;

    private boolean tiped;
    private TextView special_time, special_diamond;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private Handler mHandler;

    /**
     * Reply to a kick request. Success posts event 20015 with the kicked id so listeners can
     * update. Failure posts 15002 with the parsed error text.
     */
    private static class KickCustomerHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private String forbidId;

        private KickCustomerHandler(XQArgoRoomActivity activity, String forbidId) {
            this.weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(20015, forbidId));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class TimeHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private TimeHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;

            reference.get().updateTimeAndDiamond();
        }
    }

    /**
     * Runs once a second. It advances the elapsed-seconds counter and re-arms itself while
     * timeHandler exists. With TIME starting at 0, the first text shown is one second.
     */
    private void updateTimeAndDiamond() {
        ++TIME;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));

            // The balance is shown only for users whose stored gender is not 2, matching the users
            // who are charged.
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }

        }

        // Nulling timeHandler is what stops this loop. A message already queued still arrives, but
        // it is dropped once the activity is destroyed.
        if (timeHandler != null) timeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;

            reference.get().speakerExclusive();
        }
    }

    /**
     * Reply to the per-minute charge request. It only reports failures; success is silent.
     */
    private static class ExclusiveHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private ExclusiveHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed())
                return;

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(20007,
                        ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Per-minute charge for speaking. Users with gender 2 return at once, so they are never
     * charged and the timer is not re-armed for them.
     */
    private void speakerExclusive() {
        if (UserManager.getGender() == 2) return;

        // Clearing first keeps at most one pending tick, so repeated calls never stack into
        // several charges a minute.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }


        // The local balance drops by 20 every tick, even when it is already 20 or less, so the
        // stored value can go below zero. For example, 45 becomes 25, then 5 (prompt shown, stored
        // -15), and the next tick finishes the activity.
        int diamond = Preference.getInt(this, "diamond");
        if (diamond <= 20) {
            // The prompt is shown only once in a low run. A second low tick in a row closes the
            // room, and any tick above 20 clears the flag again.
            if (tiped) {
                finish();
                return;
            }
            tiped = true;
            Preference.saveInt(this, "diamond", diamond - 20);
            new AlertDialog.Builder(this)
                    .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object data) {
                                    // Ordering requires a bound phone. Otherwise the bind popup is
                                    // shown and no order is created.
                                    if (data instanceof Charge) {
                                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                            return;
                                        }

                                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                                        fromBD = false;
                                        // goodsCount and goodsPrice are kept in fields before the
                                        // order is requested, because the payment result arrives
                                        // later through other callbacks.
                                        goodsCount = ((Charge) data).getDiamond();
                                        goodsPrice = ((Charge) data).getPrice();

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", ((Charge) data).getId());
                                        map.put("goodsType", "diamond");
                                        // mMoneyType is static, so every instance of this screen
                                        // shares the same source value.
                                        map.put("source", mMoneyType);
                                        int type = ((Charge) data).getChargeType();

                                        // 0: 微信支付, 1: 支付宝支付
                                        switch (type) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }

                                        // The tracking call runs for any charge type, including
                                        // values for which no order was created.
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,
                                                "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            tiped = false;
            Preference.saveInt(this, "diamond", diamond - 20);
        }

        // The server is notified on every tick, whichever branch ran. Build or send failures are
        // swallowed, so the local deduction still stands.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The same app id is used to create the API and to register it. Both must match for sendReq to
     * reach WeChat.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void pay(OrderCreateResponse response) {
        Log.d("XQArgoRoomActivity", "pay: " + response.toString());
        // The order id is kept before the request goes out, so it is already set when the WeChat
        // result comes back.
        orderId = response.getOrderId();
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    // 支付宝支付在子线程中调起，结果通过mHandler回传
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQArgoRoomActivity", "pay: " + response.toString());
        final String orderInfo = response.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(XQArgoRoomActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * A failure to build or send the request is swallowed, and no reply handler is attached in
     * that case.
     */
    private void changeSpeakerForbid(String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new ChangeSpeakerForbidHandler(this, forbidId));
        } catch (Exception e) {

        }
    }

    private void kickCustomer(String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new KickCustomerHandler(this, forbidId));
        } catch (Exception e) {

        }
    }

    /**
     * Success here is judged by code 200, while the failure text is still taken from the error
     * field.
     */
    private static class LoverMatchHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private LoverMatchHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed()) return;

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50003));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private Handler specialHandler;
    private View layout_special_gift;
    private boolean fromBD;
    private String goodsPrice;
    private int goodsCount;
    private String orderId;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Pending hide and reset messages are cleared first, so a new gift restarts the 3 s window
     * instead of being cut short by an older one.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);

        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);

        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Message 2 follows 3 s after the hide animation starts, replacing any message still pending.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);

        hideAnimator.start();

        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void loverMatch(String sid, String strangerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sid);
            jsonObject.put("receiveUid", strangerId);
            QQSApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {

        }
    }

    private UserPreferInCJDialog userPreferInCJDialog;

    /**
     * The dialog is created once and reused. Each call only rebinds its data and confirm handler,
     * with source fixed at 104 instead of mMoneyType.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }

        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof Charge) {
                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                        return;
                    }
                    Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                    fromBD = false;
                    goodsCount = ((Charge) data).getDiamond();

                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", ((Charge) data).getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 104);
                    int type = ((Charge) data).getChargeType();

                    // 0: 微信支付, 1: 支付宝支付
                    switch (type) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 根据Agora配置初始化视频
     */
    private void initializeEngine() {
        if (agoraConfig == null)
            return;
        LogUtils.log("XQArgoRoomActivity", "initializeEngine声网初始化开始");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 根据视频质量设置视频分辨率
                    VideoEncoderConfiguration.VideoDimensions videoDimension
                            = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                    // 设置摄像头采集格式
                    CameraCapturerConfiguration cameraCapturerConfiguration
                            = new CameraCapturerConfiguration(
                            new CameraCapturerConfiguration.CaptureFormat(640,480, 15)
                    );
                    // Capture stays at 640x480, 15 fps, and is not cropped to the encoder's aspect
                    // ratio. The encoder scales it into the chosen dimensions.
                    cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                    rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                    VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                            videoDimension,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    );
                    // Overrides the 0 passed to the constructor. Agora takes this value in Kbps,
                    // so the encoder targets 800 Kbps.
                    videoEncoderConfiguration.bitrate = 800;
                    rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);

                    // 设置音频属性和音频场景
                    rtcEngine().setAudioProfile(2, 3);

                    RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

                    // Joining happens only after every setting above is applied. If any step
                    // throws, the error is logged and the channel is never joined.
                    joinChannel();   // 初始化完成后加入频道
                    LogUtils.log("XQArgoRoomActivity", "initializeEngine声网初始化结束");
                } catch (Exception e) {
                    Log.e("XQArgoRoomActivity", Log.getStackTraceString(e));
                }
            }
        });

    }

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private IWXAPI api;
    private EnterRoom.AgoraConfig agoraConfig;

    /**
     * Needs at least three entries in chatSpeakerList, since indexes 1 and 2 are read. The image
     * comes from index 2 first, then index 1, then the user's own avatar, then the default.
     * Relative paths get Config.CND_AVATAR prepended.
     */
    public void shareToMiniWX() {
        StringBuilder stringBuilder = new StringBuilder();
        String imagePath = Config.DEFAULT_AVATAR;
        String mCoverAvatar = chatSpeakerList.get(2).getStreamAvatar();
        String mMaleAvatar = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(mCoverAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!mCoverAvatar.startsWith("http")) {
                mCoverAvatar = Config.CND_AVATAR + mCoverAvatar;
            }
            imagePath = mCoverAvatar;
        } else if (FormatUtil.isNotEmpty(mMaleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!mMaleAvatar.startsWith("http")) {
                mMaleAvatar = Config.CND_AVATAR + mMaleAvatar;
            }
            imagePath = mMaleAvatar;
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            imagePath = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(imagePath)) {
                if (!imagePath.startsWith("http")) {
                    imagePath = Config.CND_AVATAR + imagePath;
                }
            } else {
                imagePath = Config.DEFAULT_AVATAR;
            }
        }

        WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(imagePath)
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "三人间",
                        "房间内分享",
                        "&shareSource=3000000000001_",
                        "1000",
                        UserManager.getInviteCode(),
                        String.format("&rid=%s&roomType=%s&shareId=1000", rid, roomType)
                ));

        builder.build().shareToWx();
    }

    /**
     * Same image and text choice as shareToMiniWX. It uses an empty share tag and no share id, and
     * the link is built from the field rid.
     */
    public void shareToMiniWX2(String mRid) {
        StringBuilder stringBuilder = new StringBuilder();
        String imagePath = Config.DEFAULT_AVATAR;
        String mCoverAvatar = chatSpeakerList.get(2).getStreamAvatar();
        String mMaleAvatar = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(mCoverAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!mCoverAvatar.startsWith("http")) {
                mCoverAvatar = Config.CND_AVATAR + mCoverAvatar;
            }
            imagePath = mCoverAvatar;
        } else if (FormatUtil.isNotEmpty(mMaleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!mMaleAvatar.startsWith("http")) {
                mMaleAvatar = Config.CND_AVATAR + mMaleAvatar;
            }
            imagePath = mMaleAvatar;
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            imagePath = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(imagePath)) {
                if (!imagePath.startsWith("http")) {
                    imagePath = Config.CND_AVATAR + imagePath;
                }
            } else {
                imagePath = Config.DEFAULT_AVATAR;
            }
        }

        WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(imagePath)
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "三人间",
                        "红包雨分享",
                        "&shareSource=3000000000001_",
                        "",
                        UserManager.getInviteCode(),
                        String.format("&rid=%s&roomType=%s", rid, roomType)
                ));

        builder.build().shareToWx();
    }
}
