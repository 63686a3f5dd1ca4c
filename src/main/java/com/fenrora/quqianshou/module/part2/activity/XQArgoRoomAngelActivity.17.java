package com.fenrora.quqianshou.module.part2.activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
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
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
    七人间房间
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private UserPresenter userPresenter;
    //7个位置
    private ArrayList<ChatSpeaker> chatSpeakerList;
    //是否是自己房间
    private boolean isOwner;
    //声网相关配置
    private EnterRoom.AgoraConfig agoraConfig;
    //开麦所用
    private ImageView anchor_mic_guest1,anchor_mic_guest2,anchor_mic_guest3,anchor_mic_guest4,anchor_mic_guest5,anchor_mic_guest6,anchor_mic_guest66;
    //微信
    private IWXAPI api;
    //订单ID
    private String orderId;
    private boolean fromBD;
    private int goodsCount;
    private UserPreferInCJDialog userPreferInCJDialog;
    //当前房间内容
    private String roomType;//房间类型
    private String rid;//房间RID

    private View layout_fun6;
    private View iv_fun6;
    private View layout_area6;

    //推流默认为0，
    private int mCurVideoResolutionType=0;

    /*
        初始化微信
     */
    private void regToWx() {
        // This must run before pay(), which sends through api and has no null check of its own.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    /*
        发起微信支付
     */
    private void pay(OrderCreateResponse response){
        Log.d("AngelActivity", "pay: "+response.toString());
        // The order id is kept on the activity before the request goes out, so it is already set
        // when the WeChat result comes back.
        orderId=response.getOrderId();
        PayReq req = new PayReq();
        req.appId			= response. getAppid();
        req.partnerId		= response. getPartnerid();
        req.prepayId		= response. getPrepayid();
        req.packageValue	= response. getPackagevalue();
        req.nonceStr		= response. getNoncestr();
        req.timeStamp		= response. getTimestamp();
        req.sign			= response. getPaySign();
        api.sendReq(req);
    }
    /*
        发起支付宝支付
     */
    private void aliPay(OrderCreateAliResponse response){
        Log.d("AngelActivity", "pay: "+response.toString());
        final String orderInfo = response.getOrderInfo();
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and never on
        // the UI thread.
        Runnable payRunnable=new Runnable() {
            @Override
            public void run() {
                PayTask alipay=new PayTask(XQArgoRoomAngelActivity.this);
                // The second argument asks the SDK to show its own loading view while paying.
                Map<String ,String > result=alipay.payV2(orderInfo,true);
                Message msg=new Message();
                msg.what=1;
                msg.obj=result;
                // The result map is posted with what=1, so mHandler must treat what=1 as the
                // Alipay result.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread=new Thread(payRunnable);
        payThread.start();
    }

    /*
        七人间房间分享
     */

    public void shareToMiniWX(int roomShareId,long totalShareTime,boolean isRoomTimeCharge){
        StringBuilder stringBuilder = new StringBuilder();
        String maleAvatar = "";
        //获取图片
        String avatar = "";

        ChatSpeaker femaleSpeaker = new ChatSpeaker();
        ChatSpeaker maleSpeaker = new ChatSpeaker();
        // For roomType "3", seat 1 holds the male guest and the female guest is the first later
        // seat with a stream id. For other types the roles are swapped. If no later seat has a
        // stream, the empty ChatSpeaker made above stays in place.
        if ("3".equals(roomType)) {
            maleSpeaker =chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    femaleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            femaleSpeaker =chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    maleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        // The image is picked in this order: female guest avatar, then male guest avatar, then the
        // user's stored avatar, then Config.DEFAULT_AVATAR. The share text follows the same
        // choice.
        if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            avatar = femaleSpeaker.getStreamAvatar();
            // Avatars that already start with "http" are used as they are. Other avatars are
            // treated as paths and get Config.CND_AVATAR in front.
            if (avatar.startsWith("http")){
                maleAvatar=avatar;
            }else {
                maleAvatar = Config.CND_AVATAR + avatar;
            }
        } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            avatar = maleSpeaker.getStreamAvatar();
            if (avatar.startsWith("http")){
                maleAvatar=avatar;
            }else {
                maleAvatar = Config.CND_AVATAR + avatar;
            }
        } else {
            stringBuilder.append("我在主播视频聚会房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else {
                maleAvatar = Config.DEFAULT_AVATAR;
            }
        }
        // The two %s are filled with rid and roomType by String.format below. The charge values
        // are added first, but they are numbers, so they bring in no % signs.
        String path="&rid=%s&roomType=%s&shareId=1000";

        if (isRoomTimeCharge){
            // Example: roomShareId 5 and totalShareTime 60, with rid "r1" and roomType "3", give
            // "&rid=r1&roomType=3&shareId=1000&roomShareId=5&roomShareTime=60".
            path=path+"&roomShareId="+roomShareId+"&roomShareTime="+totalShareTime;
        }

        new WxHelper.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(maleAvatar)
                .setShareEventBean(new ShareEventBean("3000000000000","七人间","房间内分享","&shareSource=3000000000001_","1000", UserManager.getInviteCode(),String.format(path, rid, roomType)))
                .build()
                .shareToWx();
    }
    public void shareToMiniWX(){
        // This overload passes isRoomTimeCharge=false, so only the base path is shared and the
        // 1000 and 0L are never used.
        shareToMiniWX(1000,0L,false);
    }

    /*
        红包雨分享
     */
    public void shareToMiniWX2(){
        StringBuilder stringBuilder = new StringBuilder();
            String maleAvatar = "";
            //获取图片
            String avatar = "";

            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            // Same seat and avatar choice as shareToMiniWX, but with an empty share tag and a path
            // that has no shareId.
            if ("3".equals(roomType)) {
                maleSpeaker =chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        femaleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                femaleSpeaker =chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
                avatar = femaleSpeaker.getStreamAvatar();
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
                avatar = maleSpeaker.getStreamAvatar();
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else {
                stringBuilder.append("我在主播视频聚会房间里等你！");
                avatar = Preference.getString(this, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")){
                        maleAvatar=avatar;
                    }else {
                        maleAvatar = Config.CND_AVATAR + avatar;
                    }
                } else {
                    maleAvatar = Config.DEFAULT_AVATAR;
                }
            }
            new WxHelper.WxBuilder()
                    .setShareTag("")
                    .setUserPresenter(userPresenter)
                    .setWxContent(stringBuilder.toString())
                    .setWxShareImagePath(maleAvatar)
                    .setShareEventBean(new ShareEventBean("3000000000000","三人间","红包雨分享","&shareSource=3000000000001_","", UserManager.getInviteCode(),String.format("&rid=%s&roomType=%s", rid, roomType)))
                    .build()
                    .shareToWx();
    }

    /*
        禁言
     */
    private void changeSpeakerForbid(String forbidId){
        try {
            JSONObject object=new JSONObject();
            object.put("forbidId" ,forbidId);
            // forbid and kickRoom both send the target id with time 24.
            object.put("time",24);
            QQSApplication.getClient().request("chat.chatHandler.forbid",object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: changeSpeakerHide =="+message.getBodyJson().toString());
                    BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    // Success is error==0. The event carries forbidId so listeners know which user
                    // it was.
                    if ((response.getError()==0)){
                        //禁言对方已经
                        EventBus.getDefault().post(new CustomEvent(20014,forbidId));
                    }else {
                        // On failure the error code is turned into text and posted as event 15002,
                        // the same event the other requests here use.
                        EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        }catch (Exception e){

        }
    }
    /*
        踢人
     */
    private void kickCustomer(String forbidId){
        try {
            JSONObject object=new JSONObject();
            object.put("forbidId" ,forbidId);
            object.put("time",24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom",object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: changeSpeakerHide =="+message.getBodyJson().toString());
                    BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    if ((response.getError()==0)){
                        //已踢出对方
                        EventBus.getDefault().post(new CustomEvent(20015,forbidId));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /*
        发起cp匹配
     */
    private void loverMatch(String sendUid,String receiveUid){
        try {
            JSONObject object=new JSONObject();
            object.put("sendUid" ,sendUid);
            object.put("receiveUid" ,receiveUid);
            QQSApplication.getClient().request("chat.chatHandler.loverMatch",object.toString(), new LoverMatchHandler(this));
        }catch (Exception e){

        }
    }
    /**
     * Static, and it holds the activity only weakly, so a pending loverMatch request does not keep
     * a finished activity in memory.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private LoverMatchHandler(XQArgoRoomAngelActivity cls){
            weakReference = new WeakReference<>(cls);
        }
        private WeakReference<XQArgoRoomAngelActivity> weakReference;
        @Override
        public void onData(PomeloMessage.Message message) {
            // A reply that arrives after the activity is collected or destroyed is dropped and
            // posts no event.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
            // This request is judged by code==200, not by error==0 as forbid and kickRoom are.
            if ((response.getCode()==200)){
                EventBus.getDefault().post(new CustomEvent(50003));
            }else {
                EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    //充值弹窗
    private void cz(){
        // The dialog is created once and reused. setDataAndEvent runs on every call, so the newest
        // listener replaces the old one.
        if (userPreferInCJDialog==null){
            userPreferInCJDialog=new UserPreferInCJDialog(XQArgoRoomAngelActivity.this,R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                // No order is made until a phone is bound. Otherwise the bind-phone popup is shown
                // and this confirm ends.
                if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)){
                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                    return;
                }
                if (object instanceof Charge){
                    Log.d("AngelActivity", "onConfirm:Charge== "+object.toString());
                    Charge molds=(Charge)object;
                    // fromBD and goodsCount are set before the order is created, so they already
                    // hold this purchase when its result arrives.
                    fromBD=false;
                    goodsCount=molds.getDiamond();
                    Map<String,Object> params=new HashMap<>();
                    params.put("goodsId",molds.getId());
                    params.put("goodsType","diamond");
                    params.put("source",104);//订单来源
                    int type=molds.getChargeType();
                    // chargeType 0 goes to createOrder and 1 goes to createAliOrder. Any other
                    // value creates no order.
                    if(type==0){
                        userPresenter.createOrder(params);
                    }else if(type==1){
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }

    //初始化声网引擎
    private void initializeEngine() {
        try {
            // Without agoraConfig there is no token or channel, so the engine is not set up and
            // the channel is never joined.
            if (agoraConfig==null)
                return;
            LogUtils.log("AngelActivity", "initializeEngine声网初始化开始");

            VideoEncoderConfiguration.VideoDimensions dimensions = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
            //设置采集宽高
            CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
            // With this false, capture stays at 640x480 and does not follow the encoder's aspect
            // ratio.
            cameraCapturerConfiguration.followEncodeDimensionRatio=false;
            //设置采集配置
            rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);

            // Capture, encoder and audio settings are all applied before joinChannel, so the first
            // stream published uses them.
            VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
            //设置最大码率，防止画质过高导致码率不协调导致  消耗过多流量
            encoderConfiguration.bitrate = 280;
            //设置分辨率
            rtcEngine().setVideoEncoderConfiguration(encoderConfiguration);

            //设置音频属性和场景
            rtcEngine().setAudioProfile(2,3);
            //降噪功能
            RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

            //加入频道
            joinChannel();
            LogUtils.log("AngelActivity", "initializeEngine声网初始化结束");
        } catch (Exception e) {
            LogUtils.log("AngelActivity", "initializeEngine:error-->" + e);
        }

    }

    /**
     * 加入频道：房主和麦上嘉宾推流，其余只订阅
     */
    private void joinChannel() {
        String uid = UserManager.getUid();
        ChannelMediaOptions options = new ChannelMediaOptions();

        //默认订阅（观众）
        options.clientRoleType=2;
        // Everyone starts as an audience member who publishes nothing. Only the owner, or a user
        // found on seats 1 to 6, is raised to broadcaster.
        options.publishCameraTrack=false;
        options.publishMicrophoneTrack=false;

        // Seats 1 to 6 are read by index, so chatSpeakerList must hold at least 7 entries. Seat 0
        // is not checked here.
        ChatSpeaker chatSpeaker1=chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2=chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3=chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4=chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5=chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6=chatSpeakerList.get(6);
        if (isOwner){
            //房主加入（主播）
            options.publishCameraTrack=true;
            options.publishMicrophoneTrack=true;
            options.clientRoleType=1;
            // For the owner, the seat-6 area and its fun icon are shown, while layout_fun6 and the
            // anchor_mic_guest66 icon are hidden.
            layout_area6.setVisibility(View.VISIBLE);
            iv_fun6.setVisibility(View.VISIBLE);
            layout_fun6.setVisibility(View.GONE);
            anchor_mic_guest66.setVisibility(View.GONE);
            LogUtils.log("AngelActivity", "joinChannel 房主加入");
        }else {
            //非房主
            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())||FormatUtil.isNotEmpty(chatSpeaker2.getUid())||FormatUtil.isNotEmpty(chatSpeaker3.getUid())||
                    FormatUtil.isNotEmpty(chatSpeaker4.getUid())||FormatUtil.isNotEmpty(chatSpeaker5.getUid())||FormatUtil.isNotEmpty(chatSpeaker6.getUid())){
                // Seats are matched in order 1 to 6, and only the first seat whose uid equals the
                // user's is used.
                if (uid.equals(chatSpeaker1.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    // A guest on a seat always publishes the camera. The mic is published only
                    // when the seat is not muted, and the mic icon is set to match.
                    if (chatSpeaker1.isSpeakerMute()){
                        anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }

                    LogUtils.log("AngelActivity", "joinChannel 1麦嘉宾");
                }else if(uid.equals(chatSpeaker2.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;

                    if (chatSpeaker2.isSpeakerMute()){
                        anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 2麦嘉宾");
                }
                else if(uid.equals(chatSpeaker3.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;

                    if (chatSpeaker3.isSpeakerMute()){
                        anchor_mic_guest3.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 3麦嘉宾");
                }
                else if(uid.equals(chatSpeaker4.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker4.isSpeakerMute()){
                        anchor_mic_guest4.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 4麦嘉宾");
                }else if(uid.equals(chatSpeaker5.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker5.isSpeakerMute()){
                        anchor_mic_guest5.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 5麦嘉宾");
                }
                else if(uid.equals(chatSpeaker6.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker6.isSpeakerMute()){
                        anchor_mic_guest6.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 6麦嘉宾");
                }
            }
        }
        // The uid must be numeric, or Integer.parseInt throws. When called from initializeEngine,
        // that exception is caught and logged there.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), options);
        LogUtils.log("AngelActivity", "joinChannel: result=="+result);
    }
}
