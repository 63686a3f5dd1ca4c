/*
 * Takes real-time room broadcasts from EventBus on the main thread and updates the room screen:
 * chat, speaker slots, mic state, dialogs and timed animations. For each message, Gson parses the
 * JSON body into a response type chosen by the route string. Several routes share activity state:
 * chatSpeakerList (index 0 for the owner, 1 and 2 for the two guest slots), roomType, isInvited
 * and the lazily built dialog views. Two main-looper Handlers hide the hat and tree animations
 * after a delay that the animated view itself returns. A newer event cancels any pending hide
 * before it schedules its own. A room switch stores roomType before any dialog appears, so later
 * invite handling already sees the new type.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.RoomChangeAction;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.InviteDialog;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.NotInterestView;
import com.fenrora.hongniang.widget.TreeView;
import com.zvidia.pomelo.protocol.PomeloMessage;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Room screen that also implements UserView; the handlers shown here use userPresenter only to
 * send tracking maps through traceAll.
 */
public class XQRoomActivity extends BaseActivity implements UserView {


    /**
     * Chooses the onRoomChange branch: the owner gets a plain confirm dialog, while any other user
     * is first checked for holding a guest slot.
     */
    private boolean isOwner;

    private UserPresenter userPresenter;
    /**
     * Its ownerInfo supplies the invite title prefix, avatar and tag icon; each use is
     * null-checked, so an invite still shows without owner info, just with no prefix or icon.
     */
    private EnterRoom enterRoom;
    private MaoziView maoZiView;
    private TreeView treeView;
    private NotInterestView layout_interest_not;

    /**
     * Slot layout relied on by several routes: index 0 is the owner, and indexes 1 and 2 are the
     * two guest seats, matched to speaker0/speaker1 and to mute indexes 0/1.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Disabled when an onForbid broadcast targets the current user.
     */
    private EditText input_message;
    /**
     * Mic icons for guest seats one and two, that is chatSpeakerList indexes 1 and 2.
     */
    private ImageView anchor_mic_guest1, anchor_mic_guest2;
    private CSDialog mCSDialog;
    /**
     * Its pending messages are removed when an exclusive room turns into a hall, so nothing queued
     * for the exclusive mode runs afterwards.
     */
    private SpeakerExclusiveHandler speakerExclusiveHandler;


    private ArrayList<Gift> allGiftList;//存放所有礼物
    /**
     * Checked before the full gift list when an onGift name and icon are resolved, so a match here
     * skips the scan.
     */
    private Gift diamondGift;
    private Gift bdGift;

    private InviteDialog mInviteDialog;

    /**
     * Only set to true here, and only when onForbid names the current user; no route in this
     * switch sets it back.
     */
    private boolean isForbidSpeak;//是否被禁言

    /**
     * Holds the uid from the latest onLoveApply; each new request overwrites it.
     */
    private String sendUid;

    /**
     * Built once on the first ordinary invite and then reused; the dialog_room_invite_* view
     * fields are assigned at that same moment.
     */
    private AlertDialog inviteDialog;//邀请上麦对话框
    private ImageView dialog_room_invite_icon,dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_cancel,dialog_room_invite_btn_confirm;

    /**
     * Set during a room switch: gender 2 makes it true, gender 1 makes it false, and any other
     * gender leaves it as it was.
     */
    private boolean isInvited;

    /**
     * The only change made here moves it from 0 to 1, so later red-rain flags don't raise it
     * further.
     */
    private int redRainCount = 0;

    /**
     * Set to 2 when a user accepts an invite, before the lover check and checkSpeakerStatus.
     */
    private int pointTag;//类型判断

    /**
     * Used only to switch the local microphone, and only when the muted slot belongs to the
     * current user.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Parsed from RoomChangeAction. The code's own comments treat "2" as the exclusive room, and
     * the new-user invite path only applies when it equals "1".
     */
    private String roomType;//房间转换

    /**
     * Set to true on every onRoomChange; nothing in this switch resets it.
     */
    private boolean changeZSANDDTRoom;//房间转换

    /**
     * Keeps the latest onLoveBind payload as a field, so it is still available after that event
     * has been handled.
     */
    private ActionOnBind onBind;

    /**
     * onLoveApply fills tv_ql_title, tv_ql_title_sub and iv_ql_icon without null checks, so those
     * views must exist before that route arrives; the dialog itself is shown only if it is
     * non-null.
     */
    private AlertDialog qlBindDialog;
    private TextView tv_ql_title, tv_ql_title_sub;
    private ImageView iv_ql_icon;

    // 延时隐藏帽子动画
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        // Any message, whatever its what value, hides the hat view; the main looper keeps the
        // visibility change on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 延时隐藏树动画
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        // Same pattern as spoofHandler but for the tree view; onSpoofDay clears its queue before
        // posting a new delayed hide.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 处理socket事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        // Every body is logged first. The switch then re-serializes getBodyJson() to a string for
        // Gson, and routes not listed, or listed with only a break, leave the screen unchanged.
        Log.d("XQRoomActivity===", "onBroadCast: " + message.getBodyJson().toString());
        switch (message.getRoute()) {
            // Maps type "owner", "speaker0" and "speaker1" to list indexes 0, 1 and 2 and passes
            // that slot's stream id with false to updateSpeakerRanks; an empty or other type skips
            // the rank update.
            case "onRoomTopAvatar":
                Log.d("XQRoomActivity===", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    switch (actionRoomTopAvatar.getType()) {
                        case "owner":
                            updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), false);
                            break;
                        case "speaker0":
                            updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), false);
                            break;
                        case "speaker1":
                            updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), false);
                            break;
                        default:
                            break;
                    }
                }
                // The counter only rises when the flag is set and the counter is still zero; for
                // example, two rain broadcasts in a row leave it at 1.
                if (actionRoomTopAvatar.isRedPacketRain() && redRainCount == 0) {
                    redRainCount++;
                }
                break;
            case "onAdd":
                ChatMessage enterMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // A hidden entrant ("2") triggers return, not break, which leaves the whole
                // subscriber: no chat line, no user-list entry and no angel entry.
                if (!FormatUtil.isEmpty(enterMessage.getSpeakerHide()) && "2".equals(enterMessage.getSpeakerHide()))
                    return;
                // The join is tagged as message type 4 before the same object goes to updateData
                // and then addUser.
                enterMessage.setMessageType(4);
                updateData(enterMessage);
                addUser(enterMessage);
                int levelEnter = enterMessage.getSpoofLevel();
                int workLevel = enterMessage.getLaborLevel();
                // The entrant also reaches the angel list when it has an enter id, spoof level 1
                // or 2, or any labor level above 0. For example, spoof level 3 with labor 0 and no
                // enter id is not added.
                if (FormatUtil.isNotEmpty(enterMessage.getEnterId()) || levelEnter == 1 || levelEnter == 2||workLevel>0){
                    addAngelToList(enterMessage);
                }
                break;
            case "onRoomChange":
                // The new type and the switch flag are stored before any dialog appears, so they
                // stay in place even if the user then refuses.
                roomType = new Gson().fromJson(message.getBodyJson().toString(),RoomChangeAction.class).getRoomType();
                changeZSANDDTRoom=true;
                // For the owner, agreeing clears chatSpeakerList before initView rebuilds the
                // screen, and refusing only closes the dialog. setCancelable(false) forces a
                // button choice.
                if(isOwner) {//房主转换
                    if ("2".equals(roomType)) {
                        new AlertDialog.Builder(this)
                                .setTitle("转换专属")
                                .setMessage("转换专属后只保留男女嘉宾，是否转换")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chatSpeakerList.clear();
                                        initView();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("转换大厅")
                                .setMessage("是否转换大厅相亲")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chatSpeakerList.clear();
                                        initView();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }else{//观众
                    // Moving from hall to exclusive: the loop starts at index 1 to skip the owner.
                    // The user counts as on mic only if a slot has a stream id and a uid equal to
                    // the stored userId.
                    if ("2".equals(roomType)) {//大厅转换专属
                        String uid = Preference.getString(this, "userId");
                        boolean isOnlyEnter = true;//是否未上麦
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker tempSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(tempSpeaker.getStreamId()) && FormatUtil.isNotEmpty(tempSpeaker.getUid()) && tempSpeaker.getUid().equals(uid)) {
                                isOnlyEnter = false;
                                break;
                            }
                        }
                        // A viewer who was only watching posts event 15006 and returns before
                        // leaveRoom, so no dialog appears. A seated guest leaves the current room
                        // first and is then asked whether to enter.
                        if(isOnlyEnter) {
                            EventBus.getDefault().post(new CustomEvent(15006));
                            return;
                        }
                        leaveRoom();
                        new AlertDialog.Builder(this)
                                .setTitle("房间转换为专属相亲")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Gender 2 enters as invited. Gender 1 needs at least 20
                                        // diamonds, shown to the user as roses; with fewer, a
                                        // toast appears, initView is skipped and the screen
                                        // closes. Any other gender
                                        // keeps the previous isInvited.
                                        int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                        // The diamond count comes from preferences at click time,
                                        // not from the broadcast. For example, gender 1 with 19
                                        // gets the toast and finish; with 20, isInvited becomes
                                        // false and initView runs.
                                        int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                                        switch (gender) {
                                            case 2:
                                                isInvited = true;
                                                break;
                                            case 1:
                                                if (diamond < 20) {
                                                    ToastUtil.show(XQRoomActivity.this, "玫瑰不足，无法上麦");
                                                    dialog.dismiss();
                                                    finish();
                                                    return;
                                                }
                                                isInvited = false;
                                                break;
                                            default:
                                                break;
                                        }
                                        initView();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Refusing closes the screen; leaveRoom has already run
                                        // before this dialog appeared.
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }else {//专属转换大厅
                        // Moving from exclusive to hall: unlike the other direction, leaveRoom
                        // runs before the seat check, so audience-only viewers also leave before
                        // event 15006 is posted.
                        if(speakerExclusiveHandler!=null){
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        String uid = Preference.getString(this, "userId");
                        boolean isOnlyEnter = true;//是否未上麦
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker tempSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(tempSpeaker.getStreamId()) && FormatUtil.isNotEmpty(tempSpeaker.getUid()) && tempSpeaker.getUid().equals(uid)) {
                                isOnlyEnter = false;
                                break;
                            }
                        }
                        leaveRoom();
                        if(isOnlyEnter) {
                            EventBus.getDefault().post(new CustomEvent(15006));
                            return;
                        }else {
                            new AlertDialog.Builder(this)
                                    .setTitle("房间转换为大厅相亲")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This direction has no diamond check; gender alone
                                            // sets isInvited before initView.
                                            int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                            switch (gender) {
                                                case 2:
                                                    isInvited = true;
                                                    break;
                                                case 1:
                                                    isInvited = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            initView();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                }
                break;
            case "onNoFeeling":
                try {
                    // updateView runs only when the nofeeling flag is true. Any exception,
                    // including one from parsing or from the view, is swallowed and the route just
                    // ends.
                    if (message.getBodyJson().optBoolean("nofeeling")) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {
                }
                break;
            case "onLoveApply":
                // Fills the bind-request dialog from the sender's nickname and uid, and keeps the
                // uid in sendUid.
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                sendUid = actionQLBindMsg.getUid();
                String avatar = actionQLBindMsg.getAvatar();
                // An avatar starting with "http" is used as is; any other non-empty value is
                // appended to the avatar base path. An empty avatar falls back to the girl image
                // for gender 2 and the boy image otherwise. The invite dialog uses the same rule
                // for the owner.
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(this, avatar, iv_ql_icon, true);
                    } else {
                        ImageUtil.showImg(this, "https://a-cdn.example/user/avatar/v1/" + avatar, iv_ql_icon, true);
                    }
                } else if (actionQLBindMsg.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_ql_icon, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_ql_icon, true);
                }
                if (qlBindDialog != null)
                    qlBindDialog.show();
                break;
            case "onLoveBind"://情侣绑定成功
                // A successful bind adds a type 6 chat line naming both users and plays the bind
                // animation. It then builds a type 3 LoveDayResponse, mapping sender fields to
                // avatar/gender/nickName and receiver fields to the receiver* setters.
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage bindMessage = new ChatMessage();
                bindMessage.setMessageType(6);
                bindMessage.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(bindMessage);
                showBindAnim();
                LoveDayResponse bindResponse = new LoveDayResponse();
                bindResponse.setAvatar(onBind.getSendAvatar());
                bindResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                bindResponse.setGender(onBind.getSendGender());
                bindResponse.setReceiverGender(onBind.getReceiveGender());
                bindResponse.setNickName(onBind.getSendNickName());
                bindResponse.setReceiverName(onBind.getReceiveNickName());
                bindResponse.setType(3);
                // addQrList is the same sink onLoverDay uses, but here the response is assembled
                // locally instead of parsed.
                addQrList(bindResponse);
                // The lover sound plays only when its preference holds a non-empty value.
                String loverMusic = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(loverMusic)) {
                    playSounds(loverMusic);
                }
                break;
            // These routes are received and deliberately do nothing.
            case "onUnspeaker":
            case "onWorld":
            case "onPrivate":
            case "onLook":
            case "onAuto":
                break;
            case "onMessage":
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Only type "system" becomes message type 6; every other chat message, including
                // one with no type, becomes type 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) {//系统消息
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            case "onLeave":
                ActionLeave leave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // A missing body or uid skips removal instead of passing null to removeUser.
                if (leave != null && leave.getUid() != null) {
                    removeUser(leave.getUid());
                }
                break;
            case "onForbid":
                Log.d("XQRoomActivity===", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbidItem = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only the targeted user is muted; forbid broadcasts about other users change
                // nothing on this screen.
                if (actionForbidItem.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onKickRoom":
                ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // As with onForbid, only a kick naming the current user toasts and closes the
                // screen.
                if (actionKick.getUid().equals(Preference.getString(this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case "onSpeaker":
                // onSpeaker and onSpeakerOne share identical parsing and both go to speakerOn.
                speakerOn(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onSpeakerOne":
                speakerOn(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onUnspeakerOne":
                speakerOff(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class));
                break;
            case "onSpeakerApply":
                //用户申请连麦
                ActionApply actionApply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                // Each speaker request is passed on to addApply as parsed.
                addApply(actionApply);
                break;
            case "onApply":
                //用户申请添加好友
                parseApplyFriend(new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class));
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker "3" acts: it posts event 20023 and creates CSDialog once,
                // reusing it for later level-ups.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if(mCSDialog==null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int confirm) {

                        }
                    });
                }
                break;
            case "onSpeakerExclusive":
                // The body is not read; the route only sends empty message 0 to specialHandler.
                specialHandler.sendEmptyMessage(0);
                break;
            case "onSpeakerMute":
                ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // The server's mute index is offset by one because slot 0 is the owner. For
                // example, index 1 updates chatSpeakerList[2] and anchor_mic_guest2.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
                chatSpeaker.setSpeakerMute(actionMute.isMute());
                chatSpeakerList.set(actionMute.getIndex() + 1, chatSpeaker);
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        // The microphone itself is switched only when the muted slot belongs to
                        // the current user; muting another guest only changes that guest's icon.
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(XQRoomActivity.this, "userId")))
                            zegoLiveRoom.enableMic(actionMute.isMute() ? false : true);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(XQRoomActivity.this, "userId")))
                            zegoLiveRoom.enableMic(actionMute.isMute() ? false : true);
                        break;
                    default:
                        break;
                }
                break;
            case "onRoomDestroy":
                // Posts the same event 15006 that an audience-only viewer posts on a room switch.
                EventBus.getDefault().post(new CustomEvent(15006));
                break;
            case "onInviteGuest":
                //邀请连麦
                ActionInvite inviteActionItem = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                // The new-user dialog needs three things: gender 1, a current time before the
                // stored key_new_user_time, and roomType "1". For example, gender 1 in a room of
                // type "2" falls through to the ordinary invite dialog.
                int gender = Preference.getInt(this, "userGender");
                long newManTime = Preference.getLong(this, "key_new_user_time");
                long currentTime = System.currentTimeMillis();
                if (gender == 1 && currentTime < newManTime && "1".equals(roomType)) {
                    if (mInviteDialog == null) {
                        mInviteDialog = new InviteDialog(this, R.style.UserPreferDialogStyle);
                    }
                    StringBuilder contentBuilder = new StringBuilder();
                    // The title prefix follows the owner's gender (2 gives one title, any other
                    // gives the second). With no owner info there is no prefix, and the nickname
                    // starts the text.
                    if(enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
                        if(enterRoom.getOwnerInfo().getGender()==2){
                            contentBuilder.append("红娘");
                        }else{
                            contentBuilder.append("月老");
                        }
                    }
                    contentBuilder.append(inviteActionItem.getNickName()).append("邀请您来上麦");
                    inviteActionItem.setInRoom(true);
                    inviteActionItem.setRoomType(roomType);
                    inviteActionItem.setGuestNickName(contentBuilder.toString());
                    mInviteDialog.setDataAndEvent(inviteActionItem, new InviteDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object confirm) {
                            // Cancel only sends a tracking event. Confirm sets pointTag, tracks,
                            // then blocks with a toast if a lover name is stored, or else calls
                            // checkSpeakerStatus.
                            if (((ActionInvite) confirm).isCancel()) {//取消
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000",
                                        "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            } else {
                                pointTag = 2;
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000",
                                        "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                                if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                    ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                                } else {
                                    checkSpeakerStatus();
                                }
                            }
                        }
                    });
                } else {
                    StringBuilder content = new StringBuilder();
                    if(enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
                        if(enterRoom.getOwnerInfo().getGender()==2){
                            content.append("红娘");
                        }else{
                            content.append("月老");
                        }
                    }
                    content.append(inviteActionItem.getNickName());
                    content.append("邀请您来上麦");
                    // The fee note appears for every gender except 2. While speakerFree is below 3
                    // the invite is marked free: speakerFree 1 gives 3 - 1 = 2 > 0, so free;
                    // speakerFree 3 gives 0, so the rose-cost note.
                    if (Preference.getInt(this, "userGender") != 2) {//女生不禁提示
                        if (3 - Preference.getInt(this, "speakerFree") > 0) {
                            content.append("（本次免费）");
                        } else {
                            content.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                    // The layout is inflated only once. Cancelable is set false on both the
                    // builder and the dialog, and outside touches are ignored, so only the two
                    // buttons close it.
                    if (inviteDialog == null) {
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);
                        dialog_room_invite_icon = (ImageView) dialogView.findViewById(R.id.dialog_room_invite_icon);
                        dialog_room_invite_icon_tag = (ImageView) dialogView.findViewById(R.id.dialog_room_invite_icon_tag);
                        dialog_room_invite_tv_content = (TextView) dialogView.findViewById(R.id.dialog_room_invite_tv_content);
                        dialog_room_invite_btn_cancel = dialogView.findViewById(R.id.dialog_room_invite_btn_cancel);
                        dialog_room_invite_btn_confirm = dialogView.findViewById(R.id.dialog_room_invite_btn_confirm);
                        inviteDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                .setView(dialogView)
                                .setCancelable(false)
                                .create();
                        inviteDialog.setCanceledOnTouchOutside(false);
                        inviteDialog.setCancelable(false);
                    }
                    // Text and icons are refreshed on every invite, even while the dialog is open,
                    // so a second invite replaces the content shown.
                    dialog_room_invite_tv_content.setText(content.toString());
                    if(enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
                            if (ownerInfo.getAvatar().startsWith("http")) {
                                ImageUtil.showImg(this, ownerInfo.getAvatar(), dialog_room_invite_icon,true);
                            } else {
                                ImageUtil.showImg(this, "https://a-cdn.example/user/avatar/v1/" + ownerInfo.getAvatar(), dialog_room_invite_icon,true);
                            }
                        } else if (ownerInfo.getGender() == 2) {
                            ImageUtil.showImg(this, R.drawable.default_girl, dialog_room_invite_icon,true);
                        } else {
                            ImageUtil.showImg(this, R.drawable.default_boy, dialog_room_invite_icon,true);
                        }
                        if(ownerInfo.getGender()==2){
                            ImageUtil.showImg(this, R.drawable.icon_hn_new, dialog_room_invite_icon_tag,false);
                        }else {
                            ImageUtil.showImg(this, R.drawable.icon_yl_new, dialog_room_invite_icon_tag,false);
                        }
                    }
                    // Listeners are set again on each invite, and each call replaces the previous
                    // listener on that view.
                    dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000",
                                    "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                        }
                    });
                    // Confirm dismisses the dialog before the lover check, so it closes even when
                    // the user is then blocked from the mic.
                    dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pointTag = 2;
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000",
                                    "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                            if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                            } else {
                                checkSpeakerStatus();
                            }
                        }
                    });
                    // The display tracking event and show() run only when the dialog is not
                    // already visible, so a repeat invite while it is open is neither re-tracked
                    // nor re-shown.
                    if (!inviteDialog.isShowing()) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015210000000",
                                "直播间页面", "邀请上麦弹框", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                        inviteDialog.show();
                    }
                }

                break;
            case "onGift":
                ChatMessage chatGift = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomActivity===", "onBroadCast: onGift" + chatGift.toString());
                chatGift.setMessageType(3);
                // Name and icon are resolved in order: diamondGift, then bdGift, then the first id
                // match in allGiftList. With no match, the parsed values stay.
                if (diamondGift != null && chatGift.getGiftId() == diamondGift.getId()) {
                    chatGift.setGiftName(diamondGift.getName());
                    chatGift.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && chatGift.getGiftId() == bdGift.getId()) {
                    chatGift.setGiftName(bdGift.getName());
                    chatGift.setGiftIcon(bdGift.getImg());
                } else if (allGiftList != null) {
                    for (Gift gift : allGiftList) {
                        if (gift.getId() == chatGift.getGiftId()) {
                            chatGift.setGiftName(gift.getName());
                            chatGift.setGiftIcon(gift.getImg());
                            break;
                        }
                    }
                }
                // The same type 3 message then goes, in this order, to the chat, updateSY and both
                // gift lists.
                updateData(chatGift);
                updateSY(chatGift);
                addGiftToList(chatGift);
                addGiftToShortList(chatGift);
                break;
            case "onCollectCard":
                // Only the card id is passed on; the rest of the body is ignored.
                showCardCollect(new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class).getCardId());
                break;
            case "onSpoofDay":
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                int angelLevel = spoofDayResponse.getSpoofLevel();
                // Spoof level wins: with spoof 1 and labor 3 only the hat runs. The tree runs only
                // when spoof is 0 and labor is above 0, and both at 0 do nothing.
                if (angelLevel > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Any pending hide is removed before updateView, so an earlier delay can't
                        // hide the new animation early; the new delay is whatever updateView
                        // returns.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long delayMillis = maoZiView.updateView(spoofDayResponse);
                        spoofHandler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                } else {
                    int rvangelLevel = spoofDayResponse.getLaborLevel();
                    if (rvangelLevel > 0) {
                        if (treeView != null && laborHandler != null) {
                            // Same cancel-then-reschedule order as the hat branch, using the delay
                            // returned by the tree view.
                            laborHandler.removeCallbacksAndMessages(null);
                            long delay = treeView.updateView(spoofDayResponse);
                            laborHandler.sendEmptyMessageDelayed(0, delay);
                        }
                    }
                }
                break;
            // Group routes are received but ignored on this screen.
            case "onGroupMessage":
                break;
            case "onGroupForbid":
                break;
            case "onGroupGift":
                break;
            case "onGroupOperate":
                break;
            case "onLoverDay":
                // The parsed response goes straight to addQrList; unlike onLoveBind, no type is
                // set here.
                LoveDayResponse loveLoverDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveLoverDayResponse);
                break;
        }
    }

}
