/*
 * Sets up a live video room on the ZegoLiveRoom SDK and maps incoming streams onto three fixed
 * video slots: the host view and two guest views. initRoom builds the SDK instance with a
 * face-tracking video filter. A successful SDK init leads to loginRoom, and a failed init finishes
 * the activity. After login, chat history and entry messages go through updateData, and each
 * occupied seat in chatSpeakerList either plays a remote stream or, if it is the current user's
 * seat, previews and publishes the local camera. The index in chatSpeakerList decides which view a
 * stream lands in, both at login and when the room reports new streams.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.videofilter.faceunity.entity.VideoFilterFactoryDemo;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.Config;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Host slot, which shows either the remote host stream or the local preview when the current
     * user holds index 0 of chatSpeakerList.
     */
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    /**
     * Overlay on the empty first guest seat. Login hides it once slot 1 has both a stream id and a
     * uid.
     */
    private ConstraintLayout anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ConstraintLayout anchor_view_guest2_invite;
    /**
     * Login sets this container's alpha to 1 (fully opaque) when guest seat 1 is occupied.
     * layout_group2 does the same for seat 2.
     */
    private View layout_group1;
    private View layout_group2;
    /**
     * Mic indicator for guest seat 1. It switches to the mic_mute drawable when that speaker is
     * muted and is made visible only when the current user holds the seat.
     */
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    /**
     * Static nested Handler that holds the activity only through a WeakReference, so a delayed
     * message queued on it does not keep a closed activity reachable. loginRoom posts to it with a
     * 5000 ms delay.
     */
    private static class SpeakerHandler extends Handler{
        private WeakReference<XQRoomActivity> weakReference;
        private SpeakerHandler(XQRoomActivity xqRoomActivity){
            weakReference=new WeakReference<>(xqRoomActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomActivity xqRoomActivity=weakReference.get();
            // Skips the call once the activity has been collected or Activity.isDestroyed()
            // returns true, so checkToDialog only runs on a live screen.
            if (xqRoomActivity!=null&&!xqRoomActivity.isDestroyed()){
                xqRoomActivity.checkToDialog();
            }
        }
    }
    /**
     * Room data received on entry. Login reads its owner info, chat records, welcome text and
     * speaker list.
     */
    private EnterRoom enterRoom;
    private ZegoLiveRoom zegoLiveRoom;
    private SpeakerHandler speakerHandler;
    /**
     * True when the current user hosts the room. The host publishes from showOwnerStream and skips
     * the bdHandler timer, the seat-occupied check and both automatic goToSpeaker paths.
     */
    private boolean isOwner;
    private boolean isInvited;
    /**
     * Set to 3 just before each goToSpeaker call in loginRoom.
     */
    private int pointTag;
    /**
     * Compared with the string "2" to enable the seat-occupied check and the automatic goToSpeaker
     * path for users whose userHide preference is 1.
     */
    private String roomType;
    /**
     * The SDK room is named "prodQqs" plus rid, and rid is also passed as the second argument of
     * every startPublishing call.
     */
    private String rid;
    /**
     * When true, loginRoom keeps the existing kbTime instead of resetting it.
     */
    private boolean changeZSANDDTRoom;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), captured at login unless
     * changeZSANDDTRoom is set.
     */
    private long kbTime;
    /**
     * Speaker seats indexed by position: index 0 feeds anchor_view, 1 feeds anchor_view_guest1 and
     * 2 feeds anchor_view_guest2. Entries past index 2 are never bound to a view. showOwnerStream
     * reads index 0 unconditionally, so the list must hold at least one entry.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Face-tracking renderer built on the first initRoom call and reused afterwards. It is handed
     * to the external video filter factory.
     */
    protected FURenderer mFURenderer;

    /**
     * Builds the SDK instance, installs the video filter and audio config, calls initSDK and then
     * registers the room, publisher and player callbacks. Login starts only from the init callback
     * with result 0, so loginRoom never runs after a failed init.
     */
    private void initRoom() {
        // 创建 zegoLiveRoom 实例
        zegoLiveRoom = new ZegoLiveRoom();
        // The renderer tracks up to four faces. It is only built while the field is null.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this)
                    .maxFaces(4)
                    .inputTextureType(0)
                    .build();
        }
        // The static filter factory is installed before initSDK is called and wraps mFURenderer
        // with the FilterType_ASYNCI420Mem filter type.
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem,mFURenderer), 0);
        // Sets the audio encoder sample rate to 48000 Hz through the SDK's global config string
        // before the instance is initialised.
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        // Zego app id
        zegoLiveRoom.initSDK(0L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                Log.d("XQRoomActivity===", "onInitSDK: "+i);
                // Result 0 means init succeeded. Only then is the latency mode set and the room
                // joined; any other result closes the activity.
                if (i == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0);
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(0);
        zegoLiveRoom.setAVConfig(zegoAvConfig);
        // Only onStreamUpdated has logic. The bodies for disconnect, kick-out, reconnect,
        // temporary break, custom commands and extra-info updates are empty.
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onDisconnect(int errorCode, String roomId) {

            }

            @Override
            public void onKickOut(int reason, String roomId, String customReason) {

            }

            @Override
            public void onReconnect(int errorCode, String roomId) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }
            @Override
            public void onRecvCustomCommand(String userId, String userName, String roomId, String content) {

            }
            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
                switch (type){
                    // streams added
                    case 2001:
                        // For each added stream, every seat whose stored stream id equals the
                        // stream's id plays it into that seat's view with view mode 1. For
                        // example, if chatSpeakerList.get(1) holds "42xq" and "42xq" arrives, it
                        // plays in anchor_view_guest1. A match at index 3 or later is not played.
                        for (int i = 0; i <streamList.length ; i++) {
                            ZegoStreamInfo zegoStreamInfo=streamList[i];
                            for (int j = 0; j <chatSpeakerList.size() ; j++) {
                                ChatSpeaker chatSpeaker=chatSpeakerList.get(j);
                                // Seats with an empty stream id are skipped, so incoming ids are
                                // only compared with seats that already know their stream.
                                if(FormatUtil.isNotEmpty(chatSpeaker.getStreamId())&&
                                        zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())){
                                    switch (j){
                                        case 0:
                                            zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view);
                                            zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                            break;
                                        case 1:
                                            zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                            break;
                                        case 2:
                                            zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    // streams deleted
                    case 2002:
                        // Removed streams are stopped by id without consulting chatSpeakerList,
                        // and empty ids are skipped. The seat views and the list are left
                        // unchanged.
                        for (int i = 0; i <streamList.length ; i++) {
                            ZegoStreamInfo zegoStreamInfo=streamList[i];
                            if(FormatUtil.isNotEmpty(zegoStreamInfo.streamID)){
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            }

                        }
                        //停止拉流
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }
        });
        // The publisher's state and join-request events are only logged, the other handlers have
        // empty bodies, and onAuxCallback returns null.
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomActivity===", "onPublishStateUpdate: "+i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
                Log.d("XQRoomActivity===", "onJoinLiveRequest: "+i);
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {

            }

            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

            }
        });
        // Every player event has an empty body, so play state and quality changes trigger no
        // action here.
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String s) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {

            }
        });
    }

    /**
     * Runs only for the host. It previews the local camera in anchor_view, writes the host's
     * stream id and name into seat 0, then publishes under that id. The stream id is the stored
     * userId plus "xq", so userId "1001" gives "1001xq", the value that onStreamUpdated later
     * matches against. The id is stored before startPublishing reads it back from chatSpeaker.
     */
    private void showOwnerStream() {
        if (isOwner) {
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
            chatSpeaker.setStreamName(Preference.getString(this, "userName"));
            chatSpeakerList.set(0, chatSpeaker);
            zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
        }
    }
    /**
     * Joins the SDK room "prodQqs"+rid (rid "88" gives "prodQqs88"). On success it replays chat
     * history, posts entry messages, binds each occupied seat to a view, may turn the user away
     * from a taken seat, and schedules speaker checks. It is called from onInitSDK after a
     * successful init.
     */
    private void loginRoom() {
        // A room switch keeps the earlier kbTime; any other login restarts it.
        if(!changeZSANDDTRoom){
            kbTime=System.currentTimeMillis();
        }
        // Non-host users queue message 0 on bdHandler, delivered after 60000 ms (one minute).
        if(!isOwner){
            bdHandler.sendEmptyMessageDelayed(0,60000);
        }
        Log.d("XQRoomActivity===", "loginRoom: prodQqs"+rid);
        zegoLiveRoom.loginRoom("prodQqs"+rid, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                // Result 0 is success. Any other value is only logged, and no messages, views or
                // handlers are set up.
                if (i == 0) {
                    Log.d("XQRoomActivity===", "onLoginCompletion:登录房间成功 roomId == " + rid+" and length=="+zegoStreamInfos.length);
                    // Everything up to startHandler needs enterRoom and its owner info. Without
                    // them, the history, seats and seat check are skipped, but the invite and
                    // speakerHandler steps below still run.
                    if(enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
                        if(enterRoom.getRecords()!=null&&enterRoom.getRecords().size()>0){
                            // History records are forced to message type 2 before being added, the
                            // same type used for the host's welcome line below.
                            for(ChatMessage chatMessage:enterRoom.getRecords()){
                                chatMessage.setMessageType(2);
                                updateData(chatMessage);
                            }
                        }
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMessageType(1);
                        updateData(chatMessage);
                        // Unless userHide is 2, the user's own entry message (type 7) is built
                        // from stored profile values, including the head and entry effect ids.
                        if(Preference.getInt(XQRoomActivity.this,"userHide")!=2){
                            ChatMessage chatMessage2 = new ChatMessage();
                            chatMessage2.setMessageType(7);
                            chatMessage2.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                            chatMessage2.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                            chatMessage2.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                            chatMessage2.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));
                            chatMessage2.setAngelLevel(Preference.getString(XQRoomActivity.this, "key_angel_level"));
                            chatMessage2.setLoverName(Preference.getString(XQRoomActivity.this, "key_lover_name"));
                            chatMessage2.setGuardName(Preference.getString(XQRoomActivity.this, "key_guard_name"));
                            chatMessage2.setVipType(Preference.getString(XQRoomActivity.this, "key_vip_tag"));
                            chatMessage2.setHeadType(Preference.getString(XQRoomActivity.this, "key_head_tag"));
                            chatMessage2.setBlessLevel(Preference.getString(XQRoomActivity.this, "key_bless_tag"));
                            int spoofLevel=Preference.getInt(XQRoomActivity.this, "key_spoof_level");
                            int laborLevel=Preference.getInt(XQRoomActivity.this, "key_labor_level");
                            chatMessage2.setSpoofLevel(spoofLevel);
                            chatMessage2.setLaborLevel(laborLevel);
                            ConfigResponse.EffectShop headBean=DataUtil.getHeadData(XQRoomActivity.this);
                            ConfigResponse.EffectShop enterBean=DataUtil.getEnterData(XQRoomActivity.this);
                            if(headBean!=null){
                                Log.d("XQRoomActivity===", "onLoginCompletion: headBean="+headBean.getEffectId());
                                chatMessage2.setHeadId(headBean.getEffectId());
                            }
                            if(enterBean!=null){
                                chatMessage2.setEnterId(enterBean.getEffectId());
                            }
                            updateData(chatMessage2);
                            // The message joins the angel list when any of these hold: an entry
                            // effect id is set, spoofLevel is 1 or 2, or laborLevel is above 0.
                            // For example, spoofLevel 0 with laborLevel 3 qualifies, while
                            // spoofLevel 3 with laborLevel 0 and no entry id does not.
                            if (FormatUtil.isNotEmpty(chatMessage2.getEnterId())||spoofLevel==1||spoofLevel==2||laborLevel>0){
                                addAngelToList(chatMessage2);
                            }
                        }

                        // The welcome line appears as a type 2 message from the host, shown only
                        // to non-hidden users who are not the host. For user "Amy" and welcome
                        // text "Hi", the content is "@Amy#FDF300 Hi".
                        if(Preference.getInt(XQRoomActivity.this,"userHide")!=2&&!enterRoom.getOwnerInfo().getUid().equals(Preference.getString(XQRoomActivity.this,"userId"))){
                            ChatMessage chatMessage3 = new ChatMessage();
                            chatMessage3.setMessageType(2);
                            chatMessage3.setUid(enterRoom.getOwnerInfo().getUid());
                            chatMessage3.setNickName(enterRoom.getOwnerInfo().getNickName());
                            chatMessage3.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            chatMessage3.setGender(enterRoom.getOwnerInfo().getGender());
                            chatMessage3.setContent(String.format("@%s#FDF300 %s", Preference.getString(XQRoomActivity.this,"userName"), enterRoom.getWelcome()));
                            updateData(chatMessage3);
                        }
                        // Seat occupancy from the speaker list: two entries fill boy (index 0) and
                        // girl (index 1), one entry fills only boy, and any other size or a null
                        // list leaves both null. These values only feed the seat check after the
                        // slot loop.
                        EnterRoom.Speaker boy=null;
                        EnterRoom.Speaker girl=null;
                        ArrayList<EnterRoom.Speaker> speakerList=enterRoom.getSpeaker();
                        if(speakerList!=null){
                            if(speakerList.size()==2){
                                boy=speakerList.get(0);
                                girl=speakerList.get(1);
                            }else if(speakerList.size()==1){
                                boy=speakerList.get(0);
                                girl=null;
                            }else {
                                boy=null;
                                girl=null;
                            }
                        }else {
                            boy=null;
                            girl=null;
                        }
                        for (int j = 0; j <chatSpeakerList.size() ; j++) {
                            ChatSpeaker chatSpeaker=chatSpeakerList.get(j);
                            String streamId = chatSpeaker.getStreamId();
                            // A seat is bound only when both its stream id and uid are non-empty.
                            // The current user's own seat is previewed and published; every other
                            // seat is played.
                            if (FormatUtil.isNotEmpty(streamId) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                String userId=Preference.getString(XQRoomActivity.this,"userId");
                                switch (j){
                                    case 0:
                                        if(!chatSpeaker.getUid().equals(userId)){//自己不是
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        }else {//自己是
                                            zegoLiveRoom.setPreviewView(anchor_view);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }
                                        break;
                                    case 1:
                                        // Marks guest seat 1 as taken by hiding the invite overlay
                                        // and making the group fully opaque.
                                        anchor_view_guest1_invite.setVisibility(View.GONE);
                                        layout_group1.setAlpha(1);
                                        if(!chatSpeaker.getUid().equals(userId)){
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        }else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }
                                        // A muted seat shows the mic_mute drawable no matter who
                                        // holds it.
                                        if(chatSpeakerList.get(j).isSpeakerMute()){
                                            anchor_mic_guest1.setImageResource(R.drawable.mic_mute);
                                        }
                                        // On the user's own seat, the mic indicator is shown and
                                        // the local mic is enabled exactly when the seat is not
                                        // muted.
                                        if(chatSpeaker.getUid().equals(userId)){
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(j).isSpeakerMute());
                                        }
                                        break;
                                    case 2:
                                        anchor_view_guest2_invite.setVisibility(View.GONE);
                                        layout_group2.setAlpha(1);
                                        if(!chatSpeaker.getUid().equals(userId)){
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        }else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }
                                        if(chatSpeakerList.get(j).isSpeakerMute()){
                                            anchor_mic_guest2.setImageResource(R.drawable.mic_mute);
                                        }
                                        if(chatSpeaker.getUid().equals(userId)){
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(j).isSpeakerMute());
                                        }
                                        break;
                                }
                            }
                        }
                        // In room type "2", a non-host user with userHide 1 is turned away when
                        // the seat for their gender is taken: gender 1 checks boy and gender 2
                        // checks girl. Returning here also skips startHandler, goToSpeaker and the
                        // speakerHandler schedule.
                        if("2".equals(roomType)&&!isOwner&&Preference.getInt(XQRoomActivity.this,"userHide")==1){
                            if(Preference.getInt(XQRoomActivity.this,"userGender")==1&&boy!=null){
                                ToastUtil.show(XQRoomActivity.this,"当前麦序已有人");
                                //已经有男嘉宾
                                finish();
                                return;
                            }
                            if(Preference.getInt(XQRoomActivity.this,"userGender")==2&&girl!=null){
                                ToastUtil.show(XQRoomActivity.this,"当前麦序已有人");
                                //已经有女嘉宾
                                finish();
                                return;
                            }
                        }
                        // Reached only when enterRoom and its owner info are present and the seat
                        // check did not turn the user away.
                        startHandler();
                    }
                    // An invited non-host moves to a speaker seat only when their stored gender is
                    // 2. An invited user of any other gender enters neither this branch nor the
                    // else branch.
                    if(isInvited&&!isOwner){//嘉宾被邀请上麦
                        int userGender=Preference.getInt(XQRoomActivity.this,"userGender");
                        if(userGender==2){//女
                            pointTag=3;
                            goToSpeaker();
                        }

                    }else if("2".equals(roomType)&&!isOwner&&Preference.getInt(XQRoomActivity.this,"userHide")==1){
                        // Applies the same automatic seat move to non-invited users in room type
                        // "2" with userHide 1. When enterRoom was present, the seat check above
                        // has already let them through.
                        pointTag=3;
                        goToSpeaker();
                    }
                    // The handler is created once and reused on later logins. Each successful
                    // login queues one more check after 5000 ms, which calls checkToDialog if the
                    // activity is still alive.
                    if(speakerHandler==null){
                        speakerHandler=new SpeakerHandler(XQRoomActivity.this);
                    }
                    speakerHandler.sendEmptyMessageDelayed(0,5000);
                } else {
                    Log.d("XQRoomActivity===", "onLoginCompletion: 登录房间失败, stateCode ==" + i);
                }
            }
        });
    }
}
