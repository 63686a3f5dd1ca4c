package com.fenrora.quqianshou.module.part2.activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.RoomChangeAction;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.WorldChestView;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for a three-seat room with one host and two guests. It receives pushed room events as
 * Pomelo messages through EventBus and updates seats, mic states, world flies, the host leave
 * countdown and room-type changes.
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {

    private RoomQjView mRqjvDjsZdc;
    private TextView mTvNormalZdc;
    //请假时显示主播头像
    private ImageView mIvNormalZdc;
    /**
     * Holds the last onLeave body, even when it carried no uid.
     */
    private ActionLeave mLeaveMessage;
    private HashMap<String, String> mContentMaps;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private boolean changeZSANDDTRoom;
    /**
     * Seat list: position 0 is the host, 1 the left guest and 2 the right guest. This matches the
     * three sets of avatar, frame and mask views.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private EnterRoom enterRoom;
    private AlertDialog inviteDialog;
    private boolean isForbidSpeak;
    private boolean isInvited;
    private boolean isOwner;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private WorldChestView layout_chest;
    private NotInterestView layout_interest_not;
    /**
     * Subscription for the host leave countdown. It is disposed and set to null when the leave
     * ends.
     */
    private Disposable mDisposable;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private TextView mTvThreeSpeakerManStatus;
    private int pointTag;
    private String rid;
    private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private UserPresenter userPresenter;
    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
    /**
     * Room type as sent by the server, where "2" is an exclusive room. It stays empty until a room
     * change sets it.
     */
    private String roomType = "";
    private boolean mIsVersionUpdate;
    private Handler specialHandler;

    //处理房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        switch (message.getRoute()) {
        case "onAdd"://有人进入房间
            ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
            // Hidden-entry rules: in an exclusive room (roomType "2") only speakerHide "2" is
            // suppressed, while in any other room both "1" and "2" are suppressed. An empty
            // speakerHide always shows the entry. Shown entries are marked message type 4 before
            // addUser.
            if(FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                if ("2".equals(roomType)){//专属房间
                    if ("2".equals(chatMessage.getSpeakerHide())){
                        return;
                    }else{
                        chatMessage.setMessageType(4);
                        addUser(chatMessage);
                    }
                }else{
                    if ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide())){
                        return;
                    }else{
                        chatMessage.setMessageType(4);
                        addUser(chatMessage);
                    }
                }
            }else{
                chatMessage.setMessageType(4);
                addUser(chatMessage);
            }
            break;

        case "onUpdate"://更新麦位数
            ActionUpdate action = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
            if(FormatUtil.isNotEmpty(action.getSpeakerCount())){
                // The count arrives as a string and must be numeric for parseInt. An empty value
                // leaves the stored count unchanged.
                Preference.saveInt(this,"key_speaker_count",Integer.parseInt(action.getSpeakerCount()));
            }
            break;
        case "onLeave"://有人离开房间
            ActionLeave message1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
            mLeaveMessage = message1;
            if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                removeUser(mLeaveMessage.getUid());
            }
            break;
        case "onSpeakerApply"://申请上麦
            addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
            break;
        case "onSpeakerApplyDel"://撤销申请
            addApplyDel(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
            break;
        case "onKickRoom"://踢人
            ActionKick kick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
            // A kicked current user gets a toast and the activity finishes. removeUser still runs
            // for every kick, including the current user's.
            if (kick.getUid().equals(Preference.getString(this, "userId"))) {
                Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                finish();
            }
            removeUser(kick.getUid());
            break;
        case "onForbid"://禁言
            Log.d("XQArgoRoomActivity", "onBroadCast:onForbid== " + message.getBodyJson());
            ActionForbid forbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
            if (forbid.getUid().equals(Preference.getString(this, "userId"))) {
                isForbidSpeak = true;
                // The forbid time arrives in hours and is turned into an absolute end time in
                // milliseconds. For example, 2 hours gives now + 7,200,000 ms.
                long time = System.currentTimeMillis() + forbid.getTime() * 3600 * 1000;
                enterRoom.setForbidTime(time);
                ToastUtil.show("您在当前房间被禁言");
            }
            break;
        case "onLoveBind":
            ActionOnBind bind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
            LoveDayResponse loveDayResponse2 = new LoveDayResponse();
            loveDayResponse2.setAvatar(bind.getSendAvatar());//发消息这人的头像
            loveDayResponse2.setReceiverAvatar(bind.getReceiveAvatar());//受消息这人的头像
            loveDayResponse2.setGender(bind.getSendGender());//发消息这人的性别
            loveDayResponse2.setReceiverGender(bind.getReceiveGender());//受消息这人性别
            loveDayResponse2.setNickName(bind.getSendNickName());//发消息这人的昵称
            loveDayResponse2.setReceiverName(bind.getReceiveNickName());//受消息这人的昵称
            loveDayResponse2.setType(3);
            addQrList(loveDayResponse2);
            break;
        case "onLoverDay":
            LoveDayResponse loveDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
            addQrList(loveDayResponse);
            break;

        case "onWorld"://世界消息飞屏
            OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
            if (onWorldEvent!=null){
                // Red-packet flies are only those with boardtype 1, and they are never shown in an
                // exclusive room.
                if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1){//红包飞屏
                    if ("2".equals(roomType)){
                        return;
                    }
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setNickName(onWorldEvent.nickName);
                    loveDayRes.setAvatar(onWorldEvent.avatar);
                    loveDayRes.setGender(onWorldEvent.gender);
                    loveDayRes.setUid(String.valueOf(onWorldEvent.uid));
                    loveDayRes.setContent(onWorldEvent.content);
                    loveDayRes.setDiamond(onWorldEvent.diamond);
                    loveDayRes.setRid(String.valueOf(onWorldEvent.rid));
                    // The fly counts as the user's own room when it comes from this room or when
                    // the user holds a seat. Otherwise CommonHelper.isOneAll decides.
                    if (rid.equals(String.valueOf(onWorldEvent.rid))){
                        loveDayRes.setMySelfRoom(true);
                    }else if (CommonHelper.isSpeaker(this,chatSpeakerList)){
                        loveDayRes.setMySelfRoom(true);
                    }else{
                        loveDayRes.setMySelfRoom(CommonHelper.isOneAll(this));
                    }

                    loveDayRes.setRoomType(onWorldEvent.roomType);
                    // Type 99999 marks this entry as a red-packet fly for addQrList.
                    loveDayRes.setType(99999);
                    addQrList(loveDayRes);
                }else if ("chest".equals(onWorldEvent.type)){
                    boolean isSpeaker = false;
                    // The seat check runs only for chests from another room, so a chest from this
                    // room is always shown. A seated user never sees chests from other rooms.
                    if (!rid.equals(String.valueOf(onWorldEvent.rid))){
                        //遍历麦位上是否有当前用户
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                isSpeaker = true;
                                break;
                            }
                        }
                    }
                    if (!isSpeaker){
                        layout_chest.updateView(onWorldEvent, new WorldChestView.OnWorldMsgClickListener() {
                            @Override
                            public void onClick(OnWorldEvent onWorldEvent) {
                                if (rid.equals(String.valueOf(onWorldEvent.rid))){
                                    ToastUtil.show("已在房间内");
                                    return;
                                }
                                // Only room types 1 and 2 replace the current rid and roomType
                                // before exitRoom. For other types, exitRoom runs with the old
                                // values kept.
                                if (onWorldEvent.roomType == 1 || onWorldEvent.roomType == 2){
                                    rid = String.valueOf(onWorldEvent.rid);
                                    roomType = String.valueOf(onWorldEvent.roomType);
                                }
                                exitRoom(onWorldEvent.roomType,String.valueOf(onWorldEvent.rid));
                            }
                        });
                    }
                }else if ("angelBroadCast".equals(onWorldEvent.type)){
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setOnWorldType(onWorldEvent.type);
                    loveDayRes.setAngelAvatar(onWorldEvent.angelAvatar);
                    loveDayRes.setTopAvatar(onWorldEvent.topAvatar);
                    loveDayRes.setImg(onWorldEvent.img);
                    loveDayRes.setAngelLevel(onWorldEvent.angelLevel);
                    loveDayRes.setAngelNickName(onWorldEvent.angelNickName);
                    loveDayRes.setTopNickName(onWorldEvent.topNickName);
                    loveDayRes.setAngelGender(onWorldEvent.angelGender);
                    loveDayRes.setTopGender(onWorldEvent.topGender);
                    addQrList(loveDayRes);
                }else{
                    // Flies with fly value "activityNormal" from this same room are dropped. All
                    // other flies, and activityNormal flies from other rooms, go on.
                    if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) &&
                            rid.equals(String.valueOf(onWorldEvent.rid))){
                        if ("activityNormal".equals(onWorldEvent.fly)){
                            return;
                        }
                    }
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setOnWorldType(onWorldEvent.type);
                    loveDayRes.setImg(onWorldEvent.img);
                    loveDayRes.setReceiverAvatar(onWorldEvent.receiverAvatar);
                    loveDayRes.setReceiverGender(onWorldEvent.receiverGender);
                    loveDayRes.setReceiverName(onWorldEvent.receiverName);
                    loveDayRes.setName(onWorldEvent.name);
                    loveDayRes.setGender(onWorldEvent.gender);
                    loveDayRes.setAvatar(onWorldEvent.avatar);
                    loveDayRes.setNickName(onWorldEvent.nickName);
                    if ("activityUnifyNew".equals(onWorldEvent.type)) {
                        // The content map is loaded on the first activityUnifyNew event and reused
                        // after that. The text is built from the event's content map id and its
                        // replacement values.
                        if (CommonHelper.isEmpty(mContentMaps)) {
                            mContentMaps = ConfigHelper.getContentMap(this);
                        }
                        loveDayRes.setContent(ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces()));
                    } else {
                        loveDayRes.setContent(onWorldEvent.content);
                    }
                    // Only flies with a non-empty fly value set it and turn off jumpAll. The rest
                    // keep the LoveDayResponse defaults.
                    if (FormatUtil.isNotEmpty(onWorldEvent.fly)){
                        loveDayRes.setOnWorldFly(onWorldEvent.fly);
                        loveDayRes.setJumpAll(false);
                    }
                    addQrList(loveDayRes);
                }
            }

            break;
        case "onStop":
            ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
            if (!TextUtils.isEmpty(actionStop.getType())) {
                // A kickMsg stop leaves the room at once and shows no toast.
                if (actionStop.getType().equals("kickMsg")) {
                    LogUtils.log("XQArgoRoomActivity", "onStop leaveRoom()");
                    leaveRoom();
                    return;
                }
            }
            // A time of 1 or less is treated as an immediate stop, and longer times are shown as
            // minutes until maintenance. A server message always takes priority over the built-in
            // text.
            if (actionStop.getTime() <= 1) {
                if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                    ToastUtil.show(actionStop.getMsg());
                } else {
                    ToastUtil.show("服务器停服");
                }
            } else {
                if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                    ToastUtil.show(actionStop.getMsg());
                } else {
                    //停服维护
                    ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                }
            }
            break;
        case "onHeadChange":
            HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
            String headType = headChangeResponse.getHeadType();
            String headId = headChangeResponse.getHeadId();
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                    if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                        // The list position picks the view set: 0 host, 1 left guest, 2 right
                        // guest, and positions past 2 are ignored. The frame is set whenever
                        // headId is present. The masks are hidden only when both headId and
                        // headType are empty.
                        switch (i) {
                        case 0:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask0.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case 1:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvLeftAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask1.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case 2:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvRightAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask2.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            break;
        case "onVideoFrameTag":
            HeadChangeResponse videoFrameTagResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
            if (videoFrameTagResponse == null) {
                return;
            }
            AnchorImageUtils.setVideoFrameData(this, videoFrameTagResponse, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
            break;
        case "onSpeakerOne"://上麦,单个
        case "onSpeaker"://上麦
            ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
            // Only the host sees the seat-type label (card, share, newbie), written one character
            // per line. Other seat types, and all non-hosts, hide it. The seat itself is applied
            // for everyone afterwards.
            if (isOwner) {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String speakerType = actionSpeakerOn.getUser().getSpeakerType();
                if ("card".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }
            speakerOn(actionSpeakerOn);
            break;
        case "onSpeakerMute"://开闭麦
            ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
            // The mute index counts guest seats only, while chatSpeakerList holds the host at
            // position 0. Index 0 therefore maps to list position 1 (first guest) and index 1 to
            // position 2. The updated speaker is written back to the same position.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
            chatSpeaker.setSpeakerMute(actionMute.isMute());
            chatSpeakerList.set(actionMute.getIndex() + 1, chatSpeaker);
            // Only guest indexes 0 and 1 have mic icons, so any other index updates the list entry
            // but no view. The local audio stream is muted only when the seat belongs to the
            // current user.
            switch (actionMute.getIndex()) {
            case 0:
                anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    AgoraRtcEngine.INSTANCE.muteLocalAudioStream(actionMute.isMute());
                }
                break;
            case 1:
                anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    AgoraRtcEngine.INSTANCE.muteLocalAudioStream(actionMute.isMute());
                }
                break;
            }
            break;

        case "onUnspeakerOne"://下麦,单下
            ActionSpeakerOff off = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
            // A missing rid is taken as this room, and a rid from another room is ignored.
            if(FormatUtil.isEmpty(off.getRid()) || (FormatUtil.isNotEmpty(off.getRid()) && off.getRid().equals(rid))) {
                speakerOff(off);
            }
            break;

        case "onInviteGuest":
            ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
            StringBuilder inviteMessage = new StringBuilder();
            if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                if (enterRoom.getOwnerInfo().getGender() == 2) {
                    inviteMessage.append("主播");
                } else {
                    inviteMessage.append("主播");
                }
            }
            inviteMessage.append(actionInvite.getNickName());
            inviteMessage.append("邀请您来上麦");
            // Users whose saved gender is not 2 also see what going on mic costs. A remaining mic
            // card count is shown first. Without cards it is free while fewer than 3 uses are
            // recorded under speakerFree (1 used gives 3 - 1 = 2, so free), and otherwise it costs
            // 20 roses.
            if (Preference.getInt(this, "userGender") != 2) {
                int speakerCard = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (speakerCard > 0) {
                    inviteMessage.append(String.format("（还有%d张上麦卡）", speakerCard));
                } else {
                    int speakerCount = Preference.getInt(this, "speakerFree");
                    if ((3 - speakerCount) > 0) {
                        inviteMessage.append("（本次免费）");
                    } else {
                        inviteMessage.append("（上麦需要消耗20玫瑰）");
                    }
                }
            }
            // The dialog and its views are built once and reused for later invites. The listeners
            // below are set again on every invite.
            if (inviteDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);
                dialog_room_invite_icon = view.findViewById(R.id.dialog_room_invite_icon);
                dialog_room_invite_icon_tag = view.findViewById(R.id.dialog_room_invite_icon_tag);
                dialog_room_invite_tv_content = view.findViewById(R.id.dialog_room_invite_tv_content);
                dialog_room_invite_btn_cancel = view.findViewById(R.id.dialog_room_invite_btn_cancel);
                dialog_room_invite_btn_confirm = view.findViewById(R.id.dialog_room_invite_btn_confirm);
                inviteDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(view).setCancelable(false).create();
                inviteDialog.setCanceledOnTouchOutside(false);
                inviteDialog.setCancelable(false);
            }
            dialog_room_invite_tv_content.setText(inviteMessage.toString());
            if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
                    if (ownerInfo.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                    } else {
                        ImageUtil.showImg(this, Config.CND_AVATAR + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                    }
                } else {
                    if (ownerInfo.getGender() == 2) {
                        ImageUtil.showImg(this, R.mipmap.default_girl, dialog_room_invite_icon, true);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.default_boy, dialog_room_invite_icon, true);
                    }
                }
                if (ownerInfo.getGender() == 2) {
                    ImageUtil.showImg(this, R.mipmap.icon_hn_new, dialog_room_invite_icon_tag, false);
                } else {
                    ImageUtil.showImg(this, R.mipmap.icon_yl_new, dialog_room_invite_icon_tag, false);
                }
            }
            dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s",
                            Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                }
            });
            dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going on mic needs a bound phone. Without one, the bind popup is shown and
                    // the dialog stays open.
                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                        return;
                    }
                    // Set before checkSpeakerStatus, so that check sees the value 2. The check is
                    // skipped when StopForbidHelper reports a stop.
                    pointTag = 2;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s",
                            Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                    if (!StopForbidHelper.isStopUpForbid(XQArgoRoomNewActivity.this))
                        checkSpeakerStatus();
                }
            });
            // A repeat invite while the dialog is open only refreshes its text. The exposure event
            // is traced and show() is called only when the dialog is not already showing.
            if (!inviteDialog.isShowing()) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s",
                        Preference.getInt(this, "userGender")), getDiamondTag()));
                inviteDialog.show();
            }
            break;
        case "onApply"://申请加好友
            ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
            // Friend requests with gift id 0 are dropped.
            if (actionApplyFriend.getGiftId() == 0) {
                break;
            }
            parseApplyFriend(actionApplyFriend);
            break;
        case "onVacate"://主播请假
            AskForLeave askForLeave = new Gson().fromJson(message.getBodyJson().toString(), AskForLeave.class);
            if (null != askForLeave) {
                long surplus = askForLeave.getAskForLeaveSurplusTime();
                // Zero or negative remaining time ends the leave. The countdown subscription is
                // disposed and cleared, and all leave views are hidden.
                if (surplus <= 0) {
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                        mDisposable = null;
                    }
                    mRqjvDjsZdc.setVisibility(View.GONE);
                    mTvNormalZdc.setVisibility(View.GONE);
                    mIvNormalZdc.setVisibility(View.GONE);
                    break;
                }
                // The host gets the countdown and a notice. The countdown view becomes visible
                // only once the notice is dismissed.
                if (isOwner) {
                    //主播添加倒计时
                    countDownTime(askForLeave);
                    AlertDialogUtils.getInstance().show(XQArgoRoomNewActivity.this,
                            "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！",
                                    askForLeave.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });

                } else {
                    //嘉宾显示主播头像
                    String hostAvatar = enterRoom.getOwnerInfo().getAvatar();
                    // Guests see the host avatar during the leave. Without one, the default
                    // picture follows the viewer's saved gender (1 gives the boy picture, anything
                    // else the girl picture), not the host's. Relative paths are prefixed with
                    // Config.CND_AVATAR.
                    if (TextUtils.isEmpty(hostAvatar)) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                        } else {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                        }

                    } else if (hostAvatar.startsWith("http")) {
                        // The loaded image is applied as the view background, not as its image
                        // source.
                        Glide.with(this)
                                .asDrawable()
                                .load(hostAvatar)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                                        mIvNormalZdc.setBackground(resource);
                                    }
                                });
                    } else {
                        String realAvatar = Config.CND_AVATAR + hostAvatar;
                        Glide.with(this)
                                .asDrawable()
                                .load(realAvatar)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                                        mIvNormalZdc.setBackground(resource);
                                    }
                                });
                    }
                    mIvNormalZdc.setVisibility(View.VISIBLE);
                    mTvNormalZdc.setVisibility(View.VISIBLE);
                }

            }

            break;
        case "onSpeakerExclusive":
            // The exclusive-seat push is handed to specialHandler as an empty message with what 0.
            specialHandler.sendEmptyMessage(0);
            break;
        case "onNoFeeling":
            // A missing or malformed nofeeling field is ignored, and the view updates only when
            // the field is true.
            try {
                if (message.getBodyJson().optBoolean("nofeeling")) {
                    layout_interest_not.updateView();
                }
            } catch (Exception e) {

            }
            break;
        case "onRoomChange":
            RoomChangeAction actionRoomChange = new Gson().fromJson(message.getBodyJson().toString(), RoomChangeAction.class);
            // roomType is replaced before branching, so later events in this activity see the new
            // type; "2" means exclusive.
            roomType = actionRoomChange.getRoomType();//2专属
            changeZSANDDTRoom = true;
            // The host drops the current connection and the seat list, resets the own mic icon and
            // rebuilds the room with the new type.
            if (isOwner) {//主播
                disconnect();
                chatSpeakerList.clear();
                anchor_mic.setImageResource(R.mipmap.ic_room_mic_on);
                initView();
            } else {//其他人
                if ("2".equals(roomType)) {//收到专属房间
                    String userId = Preference.getString(this, "userId");
                    boolean exist = false;
                    // The loop starts at 1 to skip the host seat. A guest counts as seated only
                    // when the seat has both a stream id and the current user's uid.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
                            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                                if (chatSpeaker1.getUid().equals(userId)) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A guest who is not seated just leaves with a toast. A seated guest leaves
                    // the room first and is then asked whether to join the converted room.
                    if (!exist) {
                        ToastUtil.show("房主已将房间转为专属房间！");
                        finish();
                    } else {
                        LogUtils.log("XQArgoRoomActivity", "onRoomChange1 leaveRoom()");
                        leaveRoom();
                        AlertDialog alertDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                                .setTitle("房间转换为专属聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int gender = Preference.getInt(XQArgoRoomNewActivity.this, "userGender");
                                        int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                                        if (gender == 1) {//男
                                            // A male guest needs at least 20 diamond to rejoin;
                                            // with less, the dialog stays open. Gender then sets
                                            // isInvited (female true, male false), and other
                                            // values leave it as it was.
                                            if (diamond < 20) {
                                                ToastUtil.show("玫瑰不足，无法上麦");
                                                return;
                                            }
                                            isInvited = false;
                                        } else if (gender == 2) {//女
                                            isInvited = true;
                                        }
                                        initView();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                } else {//不是专属都转大厅
                    // Pending exclusive-seat callbacks are cancelled before switching to a hall
                    // room.
                    if (speakerExclusiveHandler != null) {
                        speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    }
                    String userId = Preference.getString(this, "userId");
                    boolean exist = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
                            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                                if (chatSpeaker1.getUid().equals(userId)) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                    }
                    LogUtils.log("XQArgoRoomActivity", "onRoomChange2 leaveRoom()");
                    leaveRoom();
                    // An unseated guest posts CustomEvent 15006 with an empty rid, while
                    // onRoomDestroy posts the same code with the current rid.
                    if (!exist) {
                        LogUtils.log("XQArgoRoomActivity", "转换房间error");
                        EventBus.getDefault().post(new CustomEvent(15006, ""));
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                                .setTitle("房间转换为大厅聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int gender = Preference.getInt(XQArgoRoomNewActivity.this, "userGender");
                                        if (gender == 1) {//男
                                            isInvited = false;
                                        } else if (gender == 2) {//女
                                            isInvited = true;
                                        }
                                        initView();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                }
            }

            break;
        case "onFaceEffect":
            String str = message.getBodyJson().toString();
            LogUtils.log("XQArgoRoomActivity", "faceEffectJson=>" + str);
            Gson gson = new Gson();
            OnFaceEffectBean onFaceEffectBean = gson.fromJson(str, OnFaceEffectBean.class);
            // Face effects from the push are passed to the Agora manager as props.
            singRoomAgoraManager.addProp(onFaceEffectBean.getFaceEffects());
            break;
        case "onVersionUpdate":
            // Only records the flag; nothing else happens on this route.
            mIsVersionUpdate = true;
            break;
        case "onRoomDestroy":
            LogUtils.log("XQArgoRoomActivity", "收到房间销毁的推送-->onRoomDestroy");
            EventBus.getDefault().post(new CustomEvent(15006, rid));
            break;
        case "onRoomTopAvatar":
            Log.d("XQArgoRoomActivity", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
            ActionRoomTopAvatar roomAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
            // Top avatars are parsed only when a type is given.
            if (FormatUtil.isNotEmpty(roomAvatar.getType())) {
                parseRoomTopAvatar(roomAvatar.getType(), roomAvatar.getAvatars());
            }
            break;
        default:
            break;
        }
    }
}
