package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.VipCharge;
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
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.RoomChangeAction;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the party-room screen. It reacts to socket broadcasts by updating speakers, chat, gifts,
 * banners and dialogs.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView,
        View.OnClickListener,
        OnSendGiftResultListener,
        RtcEngineEventHandler,
        CheckReceivedUserInRoom {

    private ActionLeave mLeaveMessage;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> mMultiGiftList;
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2;
    private ArrayList<String> speakerLeaveList;
    /**
     * Slot 0 is the owner, and slots 1 and 2 are the two guest mics.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    private GiftBoxLayout mGiftBoxLayout;
    private boolean isInvited;
    private CSDialog mCSDialog;
    private String rid;
    private UserPresenter userPresenter;
    private AlertDialog inviteDialog;
    private ImageView dialog_room_invite_icon, dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content, tvLevelUpdate;
    private View dialog_room_invite_btn_cancel, dialog_room_invite_btn_confirm;
    private ActiveDialog mActiveDialog;
    /**
     * This holds the image tag last applied by the multi-gift helper. It starts at "-1".
     */
    private String curImageTag = "-1";
    private RoomQjView mRqjvDjsZdc;
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    private NotInterestView layout_interest_not;
    private boolean changeZSANDDTRoom;
    private boolean ownerIsVip;
    private ImageView anchor_avatar_type_mask, iv_mask0;
    private ImageView anchor_avatar_guest1_type_mask, iv_mask1;
    private ImageView anchor_avatar_guest2_type_mask, iv_mask2;
    /**
     * A value of "2" means an exclusive room. Several broadcasts below act differently for it.
     */
    private String roomType = "";//房间类型 2=专属房间
    private int pointTag;
    private ActionOnBind onBind;
    private ImageView mIvVideoMask0, mIvVideoMask1, mIvVideoMask2;
    private Disposable mDisposable;
    private TextView mTvThreeSpeakerManStatus;
    private int vipRank;
    private ObjectAnimator levelUpdateAnimator;
    private HashMap<String, String> mContentMaps;
    /**
     * This stays 0 until the first red packet rain notice sets the packet type, and is 1 after
     * that.
     */
    private int redRainCount;
    private boolean mIsVersionUpdate;
    private boolean isForbidSpeak;
    private ActiveRoomHelper activeRoomHelper;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean isOwner;
    private Gift diamondGift;
    private Gift bdGift;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private RedPacketView redPacketView;
    private Handler mDjsTimeOutHandler;
    private boolean isSendUpdateInfo;
    private Handler mUpdateActiveHanlder;
    private Handler specialHandler;


    private SpeakerExclusiveHandler speakerExclusiveHandler;

    /**
     * The handler holds the activity only weakly, so a queued message does not keep a finished
     * activity alive. It forwards to speakerExclusive only while the activity is reachable and not
     * destroyed.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (reference.get() != null && !reference.get().isDestroyed())
                reference.get().speakerExclusive();
        }
    }

    /**
     * Runs on the main thread for every socket push. It dispatches on route, and each case parses
     * the body with Gson. Because nothing follows the switch, return and break end the method the
     * same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message msg) {

        switch (msg.getRoute()) {


            case "onHeadChange":                //换头像
                HeadChangeResponse headChangeResponse = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeResponse.class);

                String headType = headChangeResponse.getHeadType();
                String headId = headChangeResponse.getHeadId();
                // Slot 0 is the owner and uses mIvAvatarFrame. Slots 1 and 2 are the left and
                // right guests. A match in any higher slot changes nothing.
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())
                            && headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                        switch (i) {
                            case 0:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                                // A head id refreshes the frame. Without one, the masks are hidden
                                // only when the head type is also empty.
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 1:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvLeftAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 2:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvRightAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                        }

                    }
                }
                break;
            case "onForbid": //禁言
                Log.d("XQArgoRoomActivity", "onBroadCast:onForbid== " + msg.getBodyJson());
                ActionForbid mActionForbid = new Gson().fromJson(msg.getBodyJson().toString(), ActionForbid.class);
                // The mute state changes only when the forbidden uid is the logged-in user.
                if (mActionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    this.isForbidSpeak = true;
                    long mCurrent = System.currentTimeMillis();
                    // The forbid time is read as hours and turned into an absolute end time in ms.
                    // For example, 2 hours adds 2 * 60 * 60 * 1000 = 7,200,000 ms to the current
                    // time.
                    long time = mCurrent + mActionForbid.getTime() * 60 * 60 * 1000;
                    this.enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onStop":      //停服公告
                ActionStop mActionStop = new Gson().fromJson(msg.getBodyJson().toString(), ActionStop.class);
                // A stop of type "kickMsg" makes this client leave the room instead of showing a
                // notice.
                if (!TextUtils.isEmpty(mActionStop.getType()) && mActionStop.getType().equals("kickMsg")) {
                    LogUtils.log("XQArgoRoomActivity", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    // A time of 1 or less means the stop is immediate. A larger value is shown as
                    // minutes remaining, unless the server supplied its own message.
                    if (mActionStop.getTime() <= 1) {
                        if (FormatUtil.isNotEmpty(mActionStop.getMsg())) {
                            ToastUtil.show(mActionStop.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(mActionStop.getMsg())) {
                            ToastUtil.show(mActionStop.getMsg());
                        } else {
                            ToastUtil.show("为了更好的体验，即将停服维护" + mActionStop.getTime() + "分钟");
                        }

                    }
                }
                break;
            case "onWorld":     //小喇叭通告 飞屏
                OnWorldEvent onWorldEvent = null;
                // A body that fails to parse is logged and the event is dropped.
                try {
                    onWorldEvent = new Gson().fromJson(msg.getBodyJson().toString(), OnWorldEvent.class);
                } catch (Exception e) {
                    Log.e("XQArgoRoomActivity", e.getMessage());
                }
                if (onWorldEvent != null) {
                    // A board-type-1 red packet is ignored in an exclusive room. It counts as "my
                    // room" when its rid is this room, when the user is a speaker, or as
                    // CommonHelper.isOneAll decides. It is both queued as a banner of type 99999
                    // and handled as a red packet event.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        LoveDayResponse l = new LoveDayResponse();
                        l.setNickName(onWorldEvent.nickName);
                        l.setAvatar(onWorldEvent.avatar);
                        l.setGender(onWorldEvent.gender);
                        l.setUid(String.valueOf(onWorldEvent.uid));
                        l.setContent(onWorldEvent.content);
                        l.setDiamond(onWorldEvent.diamond);
                        l.setRid(String.valueOf(onWorldEvent.rid));
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            l.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            l.setMySelfRoom(true);
                        } else {
                            l.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        l.setRoomType(onWorldEvent.roomType);
                        l.setType(99999);
                        addQrList(l);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(onWorldEvent));
                        return;
                    } else if ("chest".equals(onWorldEvent.type)) {
                        return;
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {
                        LoveDayResponse l = new LoveDayResponse();
                        l.setOnWorldType(onWorldEvent.type);
                        l.setAngelAvatar(onWorldEvent.angelAvatar);
                        l.setTopAvatar(onWorldEvent.topAvatar);
                        l.setImg(onWorldEvent.img);
                        l.setAngelLevel(onWorldEvent.angelLevel);
                        l.setAngelNickName(onWorldEvent.angelNickName);
                        l.setTopNickName(onWorldEvent.topNickName);
                        l.setAngelGender(onWorldEvent.angelGender);
                        l.setTopGender(onWorldEvent.topGender);
                        addQrList(l);
                        return;
                    } else if ("confess".equals(onWorldEvent.type)) {
                        LoveDayResponse l = new LoveDayResponse();
                        l.setOnWorldType(onWorldEvent.type);
                        l.setImg(onWorldEvent.img);
                        l.setSendAvatar(onWorldEvent.sendAvatar);
                        l.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        l.setGender(onWorldEvent.gender);
                        l.setReceiverGender(onWorldEvent.receiverGender);
                        l.setContent(onWorldEvent.content);
                        addQrList(l);
                        return;
                    }


                    // Top-all-time activity events go only to activeRoomHelper, never to the
                    // banner queue. They are dropped when there is no helper.
                    if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (null != activeRoomHelper) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                        return;
                    }


                    // An "activityNormal" fly event for this same room is dropped. Other fly kinds
                    // for this room still show.
                    if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {   //同一房间 不通知
                        if ("activityNormal".equals(onWorldEvent.fly)) {
                            return;
                        }
                    }
                    LoveDayResponse l = new LoveDayResponse();

                    l.setOnWorldType(onWorldEvent.type);
                    l.setImg(onWorldEvent.img);

                    l.setReceiverAvatar(onWorldEvent.receiverAvatar);
                    l.setReceiverGender(onWorldEvent.receiverGender);
                    l.setReceiverName(onWorldEvent.receiverName);

                    l.setName(onWorldEvent.name);
                    l.setGender(onWorldEvent.gender);
                    l.setAvatar(onWorldEvent.avatar);
                    l.setNickName(onWorldEvent.nickName);



                    if ("activityUnifyNew".equals(onWorldEvent.type)){
                        // The content map is loaded lazily on first use. The text is built from
                        // the map id and its replacement values.
                        if (CommonHelper.isEmpty(mContentMaps)){
                            mContentMaps = ConfigHelper.getContentMap(this);
                        }
                        String contentByMapId = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                        l.setContent(contentByMapId);
                    }else {
                        l.setContent(onWorldEvent.content);
                    }


                    // A fly value on the banner turns off jumpAll.
                    if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                        l.setOnWorldFly(onWorldEvent.fly);
                        l.setJumpAll(false);
                    }
                    addQrList(l);
                }
                break;
            case "onMessage":      //聊天
                ChatMessage chatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                // Messages with show range 1 are not shown in this room at all.
                if (chatMessage.getShowRange() == 1) {
                    return;
                } else {
                    // This condition has no outer grouping. The isNotEmpty check guards only the
                    // first three types, and the remaining equals checks are OR-ed at the top
                    // level. A null type still fails them all, because each check calls equals on
                    // the constant. Any listed type becomes message type 8.
                    if (FormatUtil.isNotEmpty(chatMessage.getType()) && (
                            "2021NewYear".equals(chatMessage.getType()) || "goddess".equals(chatMessage.getType())
                                    || "tomb".equals(chatMessage.getType())) || "activityUnify".equals(chatMessage.getType())
                            || "activityNewEgg".equals(chatMessage.getType())
                            || "felling".equals(chatMessage.getType())
                            || "fellingAllRoom".equals(chatMessage.getType())) {
                        if ("activityUnify".equals(chatMessage.getType())) {
                            // A content-map lookup fills in text only when the server sent no
                            // content, contentMapId is positive, and mContentMaps already holds
                            // that id. The map is not loaded here, so if it is still empty the
                            // content stays empty.
                            if (FormatUtil.isEmpty(chatMessage.getContent()) && chatMessage.getContentMapId() > 0) {
                                if (null != mContentMaps && mContentMaps.containsKey(chatMessage.getContentMapId() + "")) {
                                    String content = ConfigHelper.getContentByMapId(mContentMaps, chatMessage.getContentMapId() + "", chatMessage.getReplaces());
                                    chatMessage.setContent(content);
                                }
                            }

                        }
                        chatMessage.setMessageType(8);
                    } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && (
                            "system".equals(chatMessage.getType()))) {
                        chatMessage.setMessageType(6);
                        String msgContent = chatMessage.getContent();
                        if (!FormatUtil.isEmpty(msgContent) && "2".equals(roomType)) {
                            // A system message opens a popup only in room type "2" and only when
                            // it has content. The owner with a nonzero timeout gets the timeout
                            // dialog: the timeout is in seconds, so 30 posts message 1 to
                            // mDjsTimeOutHandler after 30000 ms. Everyone else gets a plain
                            // dialog.
                            int timeouts = chatMessage.getTimeout();
                            if (timeouts != 0 && isOwner) {
                                mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeouts * 1000);
                                AlertDialogUtils.getInstance().showTimeOut(this, msgContent, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closing the dialog by button or by cancel runs the same
                                        // steps. It drops the pending timeout message, clears
                                        // isSendUpdateInfo, sends an update at once, and schedules
                                        // mUpdateActiveHanlder message 1 one minute later (60000
                                        // ms).
                                        if (mDjsTimeOutHandler != null)
                                            mDjsTimeOutHandler.removeMessages(1);
                                        isSendUpdateInfo = false;
                                        activeUpdateMethod();
                                        if (mUpdateActiveHanlder != null) {
                                            mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                        }
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mDjsTimeOutHandler != null)
                                            mDjsTimeOutHandler.removeMessages(1);
                                        isSendUpdateInfo = false;
                                        activeUpdateMethod();
                                        if (mUpdateActiveHanlder != null) {
                                            mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                AlertDialogUtils.getInstance().show(this, msgContent);
                            }
                        }
                    } else {
                        // A share message needs a positive share id, a positive content-map id and
                        // a room type other than "2". When the map lacks the id, the text is just
                        // "nickname: ".
                        if (chatMessage.getShareId() > 0 && chatMessage.getContentMapId() > 0 && !TextUtils.equals(this.roomType, "2")) {
                            String text = chatMessage.getNickName() + ": ";
                            if (null != mContentMaps && mContentMaps.containsKey(chatMessage.getContentMapId() + ""))
                                text += mContentMaps.get(chatMessage.getContentMapId() + "");
                            chatMessage.setContent(text);
                            chatMessage.setMessageType(1); //分享
                        } else {
                            chatMessage.setMessageType(2);  //普通消息
                        }
                    }

                }
                // Every chat message that did not return early is added to the list, including
                // system messages that also opened a dialog.
                updateData(chatMessage);
                break;
            //    进入房间广播
            case "onAdd":
                ChatMessage mChatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                // In an exclusive room only speakerHide "2" hides an entrant. Elsewhere "1" or "2"
                // hides it. Hidden entrants are neither shown nor added to the user list.
                if (FormatUtil.isNotEmpty(mChatMessage.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(mChatMessage.getSpeakerHide())) return;
                    } else {
                        if ("2".equals(mChatMessage.getSpeakerHide()) || "1".equals(mChatMessage.getSpeakerHide()))
                            return;
                    }
                }
                mChatMessage.setMessageType(4);
                updateData(mChatMessage);
                addUser(mChatMessage);
                int qxss = mChatMessage.getSpoofLevel();
                int laborLevel = mChatMessage.getLaborLevel();
                // The entry effect is queued for entrants with an enter id, spoof level 1 or 2, or
                // a positive labor level.
                if (FormatUtil.isNotEmpty(mChatMessage.getEnterId()) || (qxss == 1 || qxss == 2 || laborLevel > 0)) {
                    addAngelToList(mChatMessage);
                }
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(msg.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            // 恭喜成为模拟情侣
            case "onLoveBind":  //恭喜绑定
                // The bind payload is kept in the onBind field as well as being shown as a system
                // line and a type-3 banner.
                onBind = new Gson().fromJson(msg.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessageBind = new ChatMessage();
                chatMessageBind.setMessageType(6);
                String bind = String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName());
                chatMessageBind.setContent(bind);
                updateData(chatMessageBind);
                LoveDayResponse l = new LoveDayResponse();
                l.setAvatar(onBind.getSendAvatar());
                l.setReceiverAvatar(onBind.getReceiveAvatar());
                l.setGender(onBind.getSendGender());
                l.setReceiverGender(onBind.getReceiveGender());
                l.setNickName(onBind.getSendNickName());
                l.setReceiverName(onBind.getReceiveNickName());


                l.setType(3);
                addQrList(l);
                break;
            case "onLeave":
                // This local shadows the field of the same name. The field is still updated so the
                // last leave stays available.
                ActionLeave mLeaveMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                this.mLeaveMessage = mLeaveMessage;
                if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                    removeUser(this.mLeaveMessage.getUid());
                }
                break;
            case "onApply":
                ActionApplyFriend mActionInvite = new Gson().fromJson(msg.getBodyJson().toString(), ActionApplyFriend.class);
                // Applications with gift id 0 are ignored.
                if (mActionInvite.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(mActionInvite);
                break;
            case "onVipCharge":  //会员中心
                VipCharge vipCharge = new Gson().fromJson(msg.getBodyJson().toString(), VipCharge.class);
                // Slot 0 holds the owner, so the list must not be empty here. ownerIsVip is only
                // ever set true on this route.
                if (vipCharge.getUid().equals(this.chatSpeakerList.get(0).getUid())) {
                    if (FormatUtil.isNotEmpty(vipCharge.getVipType())) {
                        this.ownerIsVip = true;
                    }
                }
                break;
            case "onInviteGuest":   //邀请上麦
                ActionInvite mInvite = new Gson().fromJson(msg.getBodyJson().toString(), ActionInvite.class);
                StringBuilder inviteContent = new StringBuilder();
                if (this.enterRoom != null && this.enterRoom.getOwnerInfo() != null) {
                    EnterRoom.OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
                    inviteContent.append("主播");
                }
                inviteContent.append(mInvite.getNickName()).append("邀请您来上麦");
                // Only users whose stored gender is not 2 see the cost note. A positive card count
                // is shown first. Otherwise "speakerFree" below 3 means free: with 1 used, 3 - 1 =
                // 2 > 0, so this one is free. From 3 onward it costs 20 roses.
                if (Preference.getInt(this, "userGender") != 2) {
                    int speakerCardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        inviteContent.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        inviteContent.append("（本次免费）");
                    } else {
                        inviteContent.append("（上麦需要消耗20玫瑰）");
                    }
                }
                // The invite dialog is inflated once and reused for later invites. It cannot be
                // cancelled by back or by an outside touch, so it closes only through its two
                // buttons.
                if (null == inviteDialog) {
                    View inviteView = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);

                    dialog_room_invite_icon = inviteView.findViewById(R.id.dialog_room_invite_icon);
                    dialog_room_invite_icon_tag = inviteView.findViewById(R.id.dialog_room_invite_icon_tag);
                    dialog_room_invite_tv_content = inviteView.findViewById(R.id.dialog_room_invite_tv_content);
                    dialog_room_invite_btn_cancel = inviteView.findViewById(R.id.dialog_room_invite_btn_cancel);
                    dialog_room_invite_btn_confirm = inviteView.findViewById(R.id.dialog_room_invite_btn_confirm);

                    AlertDialog.Builder inviteBuilder = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(inviteView);
                    inviteBuilder.setCancelable(false);
                    inviteDialog = inviteBuilder.create();
                    inviteDialog.setCanceledOnTouchOutside(false);

                    inviteDialog.setCancelable(false);
                }
                dialog_room_invite_tv_content.setText(inviteContent.toString());
                // An avatar starting with "http" is used as it stands. Any other value is a path
                // under Config.CND_AVATAR. With no avatar, the default picture follows the owner's
                // gender.
                if (null != this.enterRoom && this.enterRoom.getOwnerInfo() != null) {
                    EnterRoom.OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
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
                // The listeners are reassigned on every invite, replacing the previous ones.
                this.dialog_room_invite_btn_cancel.setOnClickListener(v -> {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    if (this.inviteDialog != null) {
                        this.inviteDialog.dismiss();
                    }
                });
                this.dialog_room_invite_btn_confirm.setOnClickListener(v -> {
                    // Without a bound phone the bind popup opens and the invite dialog stays on
                    // screen.
                    if (!DeviceUtil.checkPhoneBind(this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                        return;
                    }
                    // pointTag is set before checkSpeakerStatus runs. If StopForbidHelper blocks
                    // going on-mic, the dialog is dismissed first and nothing else happens.
                    pointTag = 2;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    if (this.inviteDialog != null) {
                        this.inviteDialog.dismiss();
                    }
                    if (StopForbidHelper.isStopUpForbid(this)) {
                        return;
                    }
                    checkSpeakerStatus();
                });
                // A repeated invite while the dialog is open only refreshes its text. The trace
                // and show run only when the dialog is not already showing.
                if (!this.inviteDialog.isShowing()) {

                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    this.inviteDialog.show();
                }
                break;
            case "onRoomTopAvatar":
                Log.d("XQArgoRoomActivity", "onBroadCast: onRoomTopAvatar" + msg.getBodyJson().toString());
                ActionRoomTopAvatar roomTopAvatar = new Gson().fromJson(msg.getBodyJson().toString(), ActionRoomTopAvatar.class);

                if (roomTopAvatar.isRedPacketRain()) {
                    // redRainCount goes from 0 to 1 on the first rain notice, so only the first
                    // notice sets the red packet type. This route never starts the rain itself.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomTopAvatar.getRedPacketType());
                    }
                }
                if (FormatUtil.isNotEmpty(roomTopAvatar.getType())) {
                    parseRoomTopAvatar(roomTopAvatar.getType(), roomTopAvatar.getAvatars());
                }
                break;
            case "onRoomDestroy":   //房间解散
                LogUtils.log("XQArgoRoomActivity", "收到房间销毁的推送-->onRoomDestroy");
                // Room teardown is posted as event 15006 carrying this room id.
                CustomEvent customEvent = new CustomEvent(15006, rid);
                EventBus.getDefault().post(customEvent);
                break;
            case "onRoomChange":  //房间切换
                // roomType is replaced before any branch runs, so each branch below already sees
                // the new type.
                roomType = new Gson().fromJson(msg.getBodyJson().toString(), RoomChangeAction.class).getRoomType();
                changeZSANDDTRoom = true;
                // For the owner the room change is handled locally. The owner drops the
                // connection, empties the speaker list, resets the owner mic icon and rebuilds the
                // view. No prompt is shown.
                if (isOwner) {//房主转换房间
                    disconnect();
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.ic_room_mic_on);
                    initView();
                    return;
                }

                if ("2".equals(roomType)) {  //房间变更为专属房间
                    String userId = Preference.getString(this, "userId");
                    boolean exit = false;
                    // The scan starts at 1 to skip the owner slot. The current user counts as
                    // on-mic only when a guest slot has both a stream id and a matching uid.
                    for (int i = 1; i < this.chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = this.chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) &&
                                FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                                chatSpeaker.getUid().equals(userId)) {
                            exit = true;
                            break;
                        }
                    }
                    // When the room turns exclusive, only an on-mic guest leaves the RTC room and
                    // is asked to rejoin. Anyone not on-mic is told and the activity finishes.
                    if (exit) {
                        LogUtils.log("XQArgoRoomActivity", "onRoomChange1 leaveRoom()");
                        leaveRoom();
                        new AlertDialog.Builder(this).setTitle("房间转换为专属聚会").setMessage("是否进入").setPositiveButton("同意", (dialog, which) -> {
                            int gender = Preference.getInt(XQArgoRoomActivity.this, "userGender");
                            int diamond = Preference.getInt(XQArgoRoomActivity.this, "diamond");
                            switch (gender) {
                                case 1:
                                    // Gender 1 needs at least 20 diamonds to rejoin. With fewer,
                                    // the toast shows and initView is skipped. Gender 2 rejoins as
                                    // invited. Any other gender leaves isInvited unchanged.
                                    if (diamond < 20) {
                                        ToastUtil.show("玫瑰不足，无法上麦");
                                        return;
                                    }
                                    this.isInvited = false;
                                    break;
                                case 2:
                                    this.isInvited = true;
                                    break;
                            }
                            initView();
                            dialog.dismiss();
                        }).setNegativeButton("拒绝", (dialog, which) -> {
                            finish();
                        }).setCancelable(false).create().show();
                    } else {
                        ToastUtil.show("房主已将房间转为专属房间！");
                        finish();
                    }
                } else {
                    // Pending exclusive-speaker messages are dropped when the room leaves the
                    // exclusive type.
                    if (null != speakerExclusiveHandler)
                        speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    String userId = Preference.getString(this, "userId");
                    boolean exit = false;
                    for (int i = 1; i < this.chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = this.chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) &&
                                FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                                chatSpeaker.getUid().equals(userId)) {
                            exit = true;
                            break;
                        }
                    }
                    LogUtils.log("XQArgoRoomActivity", "onRoomChange2 leaveRoom()");
                    // In this branch every non-owner leaves the RTC room, not only on-mic guests.
                    // Only on-mic guests are offered a rejoin. Everyone else triggers event 15006
                    // with an empty room id.
                    leaveRoom();
                    if (exit) {
                        new AlertDialog.Builder(this).setTitle("房间转换为大厅聚会").setMessage("是否进入").setPositiveButton("同意", (dialog, which) -> {
                            int gender = Preference.getInt(XQArgoRoomActivity.this, "userGender");
                            switch (gender) {
                                case 1:
                                    this.isInvited = false;
                                    break;
                                case 2:
                                    this.isInvited = true;
                                    break;
                            }
                            initView();
                            dialog.dismiss();
                        }).setNegativeButton("拒绝", (dialog, which) -> {
                            finish();
                        }).setCancelable(false).create().show();
                    } else {
                        LogUtils.log("XQArgoRoomActivity", "转换房间error");
                        CustomEvent customEventChange = new CustomEvent(15006, "");
                        EventBus.getDefault().post(customEventChange);
                    }
                }
                break;
            case "onSpeaker":
            case "onSpeakerOne":    //上麦
                ActionSpeakerOn mActionSpeakerOn = new Gson().fromJson(msg.getBodyJson().toString(), ActionSpeakerOn.class);
                // Only the owner sees the label for a free, shared or newbie mic. Any other
                // speaker type, and every non-owner, hides it.
                if (isOwner) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = mActionSpeakerOn.getUser().getSpeakerType();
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
                speakerOn(mActionSpeakerOn);
                break;
            case "onKickRoom":  //踢出房间
                ActionKick kickRes = new Gson().fromJson(msg.getBodyJson().toString(), ActionKick.class);
                // A kicked user finishes the activity, and the uid is still removed from the user
                // list.
                if (kickRes.getUid().equals(Preference.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(kickRes.getUid());
                break;
            case "onVideoFrameTag":
                HeadChangeResponse headChange = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeResponse.class);
                if (headChange == null) return;
                AnchorImageUtils.setVideoFrameData(this, headChange, this.chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                break;
            case "onSpeakerLeave":
                ActionLeave mSLMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                // Uids that left the mic but may come back are tracked here. add does not check
                // for duplicates, and a later remove takes out only one occurrence.
                this.speakerLeaveList.add(mSLMessage.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave mReAddMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                if (this.speakerLeaveList.contains(mReAddMessage.getUid())) {
                    this.speakerLeaveList.remove(mReAddMessage.getUid());
                }
                break;
            case "onUnspeakerOne":  //下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(msg.getBodyJson().toString(), ActionSpeakerOff.class);
                if (this.speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    this.speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                // A mic-off without a room id is applied as it stands. One with a room id is
                // applied only when it matches this room.
                if (FormatUtil.isEmpty(actionSpeakerOff.getRid()) ||
                        (FormatUtil.isNotEmpty(actionSpeakerOff.getRid()) && actionSpeakerOff.getRid().equals(rid))) {
                    speakerOff(actionSpeakerOff);
                }
                break;
            case "onSpeakerMute":   //静音
                ActionMute mActionMute = new Gson().fromJson(msg.getBodyJson().toString(), ActionMute.class);
                // onSpeakerMute carries a 0-based guest index, but chatSpeakerList keeps the owner
                // in slot 0, so the list slot is index + 1. Index 0 maps to slot 1 and the guest1
                // mic icon; index 1 maps to slot 2 and guest2. The list must already hold at least
                // index + 2 entries.
                ChatSpeaker chatSpeaker = this.chatSpeakerList.get(mActionMute.getIndex() + 1);
                chatSpeaker.setSpeakerMute(mActionMute.isMute());
                LogUtils.log("XQArgoRoomActivity", "onSpeakerMute---index=" + (mActionMute.getIndex() + 1) + "--->" + chatSpeaker.getUid());
                this.chatSpeakerList.set(mActionMute.getIndex() + 1, chatSpeaker);
                switch (mActionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(mActionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId")))
                            rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(mActionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId")))
                            rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                        break;
                }
                // If the muted slot is the current user, the local stream is muted and the local
                // role info is refreshed. Any other filled slot has its remote stream muted on
                // this client instead.
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                    updateLocalRoleInfo(true);
                } else {
                    // A remote mute is addressed by the speaker's uid parsed as an int, so the uid
                    // must be numeric. An empty uid means the slot is vacant, and nothing is
                    // muted.
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()))
                        rtcEngine().muteRemoteAudioStream(Integer.parseInt(chatSpeaker.getUid()), mActionMute.isMute());
                }
                break;
            case "onUpdate":
                ActionUpdate mActionUpdate = new Gson().fromJson(msg.getBodyJson().toString(), ActionUpdate.class);
                // speakerCount arrives as a string and is stored as an int, so it must be numeric
                // when present.
                if (FormatUtil.isNotEmpty(mActionUpdate.getSpeakerCount())) {
                    Preference.saveInt(this, "key_speaker_count", Integer.parseInt(mActionUpdate.getSpeakerCount()));
                }
                if (MemoryModel.getInstance().getUser() != null) {
                    //VIP 升级
                    if (mActionUpdate.getVipRank() > this.vipRank) {
                        vipRank = mActionUpdate.getVipRank();
                        tvLevelUpdate.setVisibility(View.VISIBLE);
                        levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
                        levelUpdateAnimator.setDuration(5000).start();
                        LevelUpdateUtils.updateLevelView(tvLevelUpdate, mActionUpdate.getVipRank());
                    }
                }
                break;
            case "onGift":      //礼物广播事件
                ChatMessage giftMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQArgoRoomActivity", "onBroadCast: onGift" +giftMessage.toString());
                giftMessage.setMessageType(3);
                // Only diamond-currency gifts get their name and icon filled in locally. The
                // lookup tries diamondGift, then bdGift, then the first id match in allGiftList.
                // Other currencies keep the server values.
                if ("diamond".equals(giftMessage.getCurrencyType())) {
                    if (diamondGift != null && giftMessage.getGiftId() == diamondGift.getId()) {
                        giftMessage.setGiftName(diamondGift.getName());
                        giftMessage.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && giftMessage.getGiftId() == bdGift.getId()) {
                        giftMessage.setGiftName(bdGift.getName());
                        giftMessage.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            for (Gift g : allGiftList) {
                                if (g.getId() == giftMessage.getGiftId()) {
                                    giftMessage.setGiftName(g.getName());
                                    giftMessage.setGiftIcon(g.getImg());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Gold-miner gifts skip the chat line but still go to the animation queue.
                if (!giftMessage.isGiftGoldMiner()) {
                    updateGiftMessage(giftMessage);
                }
                // With combo gifts on, only isCombo 0 or 2 is queued for animation. Any other
                // value is skipped.
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    if (giftMessage.getIsCombo() == 0 || giftMessage.getIsCombo() == 2) {
                        addGiftToList(giftMessage);
                    }
                } else {
                    addGiftToList(giftMessage);
                }

                try {
                    // A luxury gift adds a separate entry with gift id -1 to sendGiftList. Errors
                    // here are caught, so the short list below is still updated.
                    if (FormatUtil.isNotEmpty(giftMessage.getLuxuryType())) {


                        ChatMessage giftWelcomeMessage = new ChatMessage();
                        giftWelcomeMessage.setGiftId(-1);

                        giftWelcomeMessage.setReceiverCardId(giftMessage.getReceiverCardId());
                        giftWelcomeMessage.setSendCardId(giftMessage.getSendCardId());

                        giftWelcomeMessage.setUid(giftMessage.getUid());
                        giftWelcomeMessage.setReceiverId(giftMessage.getReceiverId());
                        giftWelcomeMessage.setNickName(giftMessage.getNickName());
                        giftWelcomeMessage.setAvatar(giftMessage.getAvatar());
                        giftWelcomeMessage.setGender(giftMessage.getGender());
                        giftWelcomeMessage.setReceiverName(giftMessage.getReceiverName());
                        giftWelcomeMessage.setReceiverGender(giftMessage.getReceiverGender());
                        giftWelcomeMessage.setReceiverAvatar(giftMessage.getReceiverAvatar());
                        giftWelcomeMessage.setCostAmount(giftMessage.getCostAmount());


                        giftWelcomeMessage.setLuxuryAndrAnim(giftMessage.getLuxuryAndrAnim());
                        giftWelcomeMessage.setLuxuryContent(giftMessage.getLuxuryContent());
                        giftWelcomeMessage.setLuxuryVerb(giftMessage.getLuxuryVerb());
                        giftWelcomeMessage.setLuxuryType(giftMessage.getLuxuryType());
                        giftWelcomeMessage.setLuxuryAndrPag(giftMessage.getLuxuryAndrPag());
                        giftWelcomeMessage.setReplaceTextIndex(giftMessage.getReplaceTextIndex());
                        giftWelcomeMessage.setReplaceAvatarIndex(giftMessage.getReplaceAvatarIndex());
                        sendGiftList.add(giftWelcomeMessage);
                        if (giftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage chatMessageLover = new ChatMessage();
                            chatMessageLover.setMessageType(6);
                            chatMessageLover.setContent(giftMessage.getLuxuryContent());
                            updateData(chatMessageLover);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(giftMessage);
                break;
            case "onMultiGift":
                try {
                    OnMultiGiftBean data1 = new Gson().fromJson(msg.getBodyJson().toString(), OnMultiGiftBean.class);
                    // The helper chat line appears only when the gift list is loaded and multiType
                    // is "1".
                    if (giftList != null) {
                        if ("1".equals(data1.getMultiType())) {
                            ChatMessage chatMessageMulti = new ChatMessage();
                            chatMessageMulti.setType("xiaozhushou");
                            chatMessageMulti.setMessageType(8);
                            chatMessageMulti.setNickName("趣牵手小助手");
                            chatMessageMulti.setContent(data1.getMultContent());
                            updateData(chatMessageMulti);
                        }
                    }
                    ActiveHelper.setMultiGift(this, mActiveDialog, data1, giftList, curImageTag, (nGiftList, imageTag) -> {
                        curImageTag = imageTag;
                        // The callback replaces the gift list in place. A null list restores
                        // mMultiGiftList, and the gift box is then refreshed.
                        giftList.clear();
                        if (nGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(nGiftList);
                        }
                        mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onGiftContinue":
                OnGiftContinueBean onGiftContinueBean = new Gson().fromJson(msg.getBodyJson().toString(), OnGiftContinueBean.class);
                if (onGiftContinueBean == null) {
                    return;
                }
                addGiftContinueToList(onGiftContinueBean);
                break;
            case "onNoFeeling":
                try {
                    // A missing "nofeeling" key reads as false, so nothing updates.
                    boolean data1 = msg.getBodyJson().optBoolean("nofeeling");
                    if (data1) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {

                }
                break;
            case "onFaceEffect":
                String faceEffectJson = msg.getBodyJson().toString();
                LogUtils.log("XQArgoRoomActivity", "faceEffectJson=>" + faceEffectJson);
                OnFaceEffectBean data1 = new Gson().fromJson(faceEffectJson, OnFaceEffectBean.class);
                mPropDataFactory.addPropBean(data1.getFaceEffects(), mFaceEffects);
                break;
            case "onSpeakerApply":  //申请上麦
                ActionApply actionApply = new Gson().fromJson(msg.getBodyJson().toString(), ActionApply.class);
                addApply(actionApply);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onSpeakerApplyDel":
                ActionApply actionApply0 = new Gson().fromJson(msg.getBodyJson().toString(), ActionApply.class);
                addApplyDel(actionApply0);
                break;
            case "onRedPacket":
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(msg.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate = new Gson().fromJson(msg.getBodyJson().toString(), ActionUpdate.class);
                // Matchmaker level "3" posts event 20023 and creates the CS dialog once. Its
                // confirm callback does nothing.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (null == mCSDialog) mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int pointTag) {

                        }
                    });
                }
                break;
            case "onSpeakerExclusive"://个人专属上麦
                // The work is deferred to specialHandler as message 0.
                specialHandler.sendEmptyMessage(0);
                break;
            case "onRedPacketRain"://红包雨
                ActionRoomTopAvatar redPacketRain = new Gson().fromJson(msg.getBodyJson().toString(), ActionRoomTopAvatar.class);

                // The rain starts only while no red packet is already on screen. The view is set
                // to GONE just before startRedRain is called.
                if (redPacketRain.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(redPacketRain.getRedPacketType());
                    }
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onVacate"://请假
                AskForLeave askForLeave = new Gson().fromJson(msg.getBodyJson().toString(), AskForLeave.class);
                if (askForLeave != null) {
                    // A remaining time of 0 or less ends the leave. It stops the countdown and
                    // hides the countdown view and both normal views.
                    if (askForLeave.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                        return;
                    }
                    // The owner starts the countdown, and its view appears only after the dialog
                    // is dismissed. The minutes shown come from getAskForLeaveTime.
                    if (isOwner) {
                        countDownTime(askForLeave);
                        AlertDialogUtils.getInstance().show(this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askForLeave.getAskForLeaveTime()),
                                "我知道了", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                    }
                                });
                        return;
                    }

                    String avatar = enterRoom.getOwnerInfo().getAvatar();
                    if (TextUtils.isEmpty(avatar)) {
                        // With no owner avatar, the default picture is chosen from the stored
                        // userGender. The loaded picture is set as the view background, not its
                        // image.
                        if (Preference.getInt(this, "userGender") == 1) {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                        } else {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                        }
                    } else {
                        if (avatar.startsWith("http")) {
                            Glide.with(this)
                                    .asDrawable()
                                    .load(avatar)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                        } else {
                            String fullAvatar = Config.CND_AVATAR + avatar;
                            Glide.with(this)
                                    .asDrawable()
                                    .load(fullAvatar)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                        }
                    }


                    mIvNormalZdc.setVisibility(View.VISIBLE);
                    mTvNormalZdc.setVisibility(View.VISIBLE);
                }
                break;
            case "onVersionUpdate":
                // Only a flag is set here.
                mIsVersionUpdate = true;
                break;
        }
    }
}
