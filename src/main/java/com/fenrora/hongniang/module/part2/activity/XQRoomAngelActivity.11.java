/*
 * Reacts to server push messages for an angel-themed live chat room, turning each routed message
 * into chat entries, seat and mic updates, dialogs, animations and rank lists. Each message
 * arrives through EventBus on the main thread. Its JSON body is parsed with Gson into a type that
 * depends on the route, and the result goes to helper methods that update the chat and user lists.
 * Several handlers share state kept in fields: chatSpeakerList (owner seat at index 0, guest seats
 * 1 to 6), heartList and rankList. Two main-looper handlers hide the overlay views shown for the
 * spoof and labor rankings once their delay runs out.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionRoomDestroy;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.TreeView;
import com.zvidia.pomelo.protocol.PomeloMessage;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Activity for the angel room; it implements UserView, and its fields hold the views and room
 * state that onBroadCast reads and updates.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * inviteDialog is built the first time a mic invite arrives; qlBindDialog is shown for
     * couple-bind requests only when it is non-null; destroyDialog shows the user's score when the
     * room ends.
     */
    private AlertDialog destroyDialog, inviteDialog, qlBindDialog;
    /**
     * Fallback table for gift name and icon, searched only when a gift id matches neither
     * diamondGift nor bdGift; when this list is null or has no match, the gift message keeps
     * whatever name and icon it was parsed with.
     */
    private ArrayList<Gift> allGiftList;
    /**
     * Uid of the sender of the most recent couple-bind request; each new onLoveApply overwrites
     * it.
     */
    private String sendUid;
    /**
     * Heart totals per uid, merged from onRoomTopAvatar; an existing entry for a uid is removed
     * before the new one is added, so each uid is kept once and refreshed entries move to the end.
     */
    private ArrayList<SpeakerHeartResponse> heartList;
    /**
     * Angel send ranking, replaced as a whole whenever a room-top message carries angelSends, then
     * handed to angelRankAdapter.
     */
    private ArrayList<AngelRankResponse> rankList;
    private AngelRankAdapter angelRankAdapter;
    /**
     * Goes from 0 to 1 on the first red-packet-rain flag and is never raised past 1 by this
     * handler.
     */
    private int redRainCount;
    /**
     * Seat list: index 0 is the owner seat (room-top type "owner"), and indexes 1 to 6 are guest
     * seats that match the heart labels, the mic icon pairs and mute index plus one.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Each guest seat has two mic icons (guestN and guestNN), and the mute handler always sets
     * both to the same drawable.
     */
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;
    /**
     * Heart-total labels for guest seats 1 to 6, filled from heartList by seat index.
     */
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;
    /**
     * Gift ids checked before the general gift list, diamondGift first and then bdGift.
     */
    private Gift bdGift;
    private View btn_angel_set;
    private Gift diamondGift;
    /**
     * Room entry data; the gender in its owner info picks the title at the start of the invite
     * text.
     */
    private EnterRoom enterRoom;
    private EditText input_message;
    /**
     * Set to true when a forbid message targets the current user, and never reset inside this
     * handler.
     */
    private boolean isForbidSpeak;
    /**
     * Controls whether the current user may see btn_angel_set when angel status messages arrive.
     */
    private boolean isOwner;
    private ImageView iv_angel1;
    private ImageView iv_angel2;
    private ImageView iv_ql_icon;
    private CSDialog mCSDialog;
    private MaoziView maoZiView;
    /**
     * The most recent bind events are kept in fields, so later code can read the last couple or
     * angel binding.
     */
    private ActionOnAngelBind onAngelBind;
    private ActionOnBind onBind;
    private TreeView treeView;
    private TextView tv_angel1;
    private TextView tv_angel2;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_tag2;
    /**
     * Audio engine; the mute handler turns the local mic on or off through it.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Hides maoZiView when its delayed message fires; the delay comes from maoZiView.updateView in
     * the onSpoofDay case.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Same pattern as spoofHandler for treeView, used when labor ranking data arrives.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Runs on the main thread, so views can be changed directly; the route string picks the case,
     * and routes not listed, as well as onUnspeaker and onAuto, do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloMessage.Message message) {
        switch (message.getRoute()) {
            case "onMessage":
                // Chat text gets message type 6 when its type is "system" and type 2 otherwise,
                // including when the type is empty; for example, type "user" gives 2.
                ChatMessage r = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                if (FormatUtil.isNotEmpty(r.getType())) {
                    if ("system".equals(r.getType())) {
                        r.setMessageType(6);
                    } else {
                        r.setMessageType(2);
                    }
                } else {
                    r.setMessageType(2);
                }
                updateData(r);
                break;
            // onUnspeakerOne goes to speakerOff, while onSpeakerOne and onSpeaker both parse
            // ActionSpeakerOn and go to speakerOn.
            case "onUnspeakerOne":
                speakerOff(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class));
                break;
            case "onSpeakerOne":
                speakerOn(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onSpeaker":
                speakerOn(new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onGift":
                // Gift messages are marked type 3, then get their display name and icon from the
                // first matching source: diamondGift, then bdGift, then the first match in
                // allGiftList.
                ChatMessage g = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomAngelActivity==", "onBroadCast: onGift" + g.toString());
                g.setMessageType(3);
                if (diamondGift != null && g.getGiftId() == diamondGift.getId()) {
                    g.setGiftName(diamondGift.getName());
                    g.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && g.getGiftId() == bdGift.getId()) {
                    g.setGiftName(bdGift.getName());
                    g.setGiftIcon(bdGift.getImg());
                } else {
                    if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == g.getGiftId()) {
                                g.setGiftName(gift.getName());
                                g.setGiftIcon(gift.getImg());
                                break;
                            }
                        }
                    }
                }

                // The same gift message feeds, in this order, the chat list, updateSY, the full
                // gift list and the short gift list.
                updateData(g);
                updateSY(g);
                addGiftToList(g);
                addGiftToShortList(g);
                break;
            case "onAdd":
                ChatMessage a = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // A join is dropped completely when speakerHide equals "2"; with an empty value or
                // any other value, for example "1", it is shown as message type 4 and the user is
                // added.
                if (FormatUtil.isEmpty(a.getSpeakerHide()) || !"2".equals(a.getSpeakerHide())) {
                    a.setMessageType(4);
                    updateData(a);
                    addUser(a);
                    int spoofLevel = a.getSpoofLevel();
                    int laborLevel = a.getLaborLevel();
                    // The joiner also goes to the angel list if enterId is set, spoofLevel is 1 or
                    // 2, or laborLevel is positive; for example, spoofLevel 3 with no enterId and
                    // laborLevel 0 is not added.
                    if (FormatUtil.isNotEmpty(a.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                        addAngelToList(a);
                    }
                }
                break;
            case "onLeave":
                ActionLeave l = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // A leave without a body or without a uid is ignored, so removeUser never gets a
                // null uid from here.
                if (l != null && l.getUid() != null) {
                    removeUser(l.getUid());
                }
                break;
            case "onUnspeaker":
                break;
            case "onForbid":
                Log.d("XQRoomAngelActivity==", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid n = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid aimed at the stored userId disables the input box and shows the
                // toast; forbids for other users change nothing here.
                if (n.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onAuto":
                break;
            case "onKickRoom":
                ActionKick k = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // The activity closes only when the kicked uid is the current user's; kicks of
                // others are ignored here.
                if (k.getUid().equals(Preference.getString(this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case "onApply":
                //申请添加好友
                ActionApplyFriend friend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                // Friend requests go straight to parseApplyFriend with no filtering.
                parseApplyFriend(friend);
                break;
            case "onInviteGuest":
                //邀请上麦
                ActionInvite invite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                // The invite text is the owner title (one title for owner gender 2, another
                // otherwise, none if enterRoom or its owner info is missing), then the inviter
                // nickname, then the invite phrase.
                StringBuilder stringBuilder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        stringBuilder.append("红娘");
                    } else {
                        stringBuilder.append("月老");
                    }
                }
                stringBuilder.append(invite.getNickName());
                stringBuilder.append("邀请您来上麦");
                // A cost note is added only when the stored userGender is not 2, so users with
                // gender 2 see no price.
                if (Preference.getInt(this, "userGender") != 2) {
                    // The free note shows while speakerFree is under 3; for example, speakerFree 1
                    // gives 3 - 1 = 2 > 0 and shows free, while speakerFree 3 gives 0 and shows
                    // the 20-rose cost.
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        stringBuilder.append("（本次免费）");
                    } else {
                        stringBuilder.append("（上麦需要消耗20玫瑰）");
                    }
                }
                // The dialog is built only once, and each invite puts its own text into it before
                // showing it.
                if (inviteDialog == null) {
                    // Confirming calls checkSpeakerStatus to ask for the mic; cancelling only
                    // dismisses the dialog.
                    inviteDialog = new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage(stringBuilder.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //请求上麦
                                    checkSpeakerStatus();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create();
                }
                inviteDialog.setMessage(stringBuilder.toString());
                // If the dialog is already on screen, a second invite only replaces its text
                // instead of stacking another show.
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
                break;
            case "onGoldLevelUp":
                // Only a matchmaker value of exactly "3" reacts; it posts event 20023 and prepares
                // the CSDialog, creating it once and then reusing it while setting its listener
                // again each time.
                ActionUpdate update = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                //判断月老升级的情况
                if (FormatUtil.isNotEmpty(update.getMatchmaker())) {
                    String matchId = update.getMatchmaker();
                    if ("3".equals(matchId)) {
                        EventBus.getDefault().post(new CustomEvent(20023));
                        if (mCSDialog == null) {
                            mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                        }
                        mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int gender) {

                            }
                        });
                    }
                }
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                // Both nicknames go into a system-style chat line (type 6), followed by the bind
                // animation.
                String content = String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName());
                ChatMessage message1 = new ChatMessage();
                message1.setMessageType(6);
                message1.setContent(content);
                updateData(message1);
                showBindAnim();
                // The sender and receiver of the bind are copied into a LoveDayResponse of type 3
                // so addQrList can show the couple the same way as onLoverDay entries.
                LoveDayResponse loveDayResponse = new LoveDayResponse();
                loveDayResponse.setAvatar(onBind.getSendAvatar());
                loveDayResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse.setGender(onBind.getSendGender());
                loveDayResponse.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse.setNickName(onBind.getSendNickName());
                loveDayResponse.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse.setType(3);
                addQrList(loveDayResponse);

                // The couple sound plays only when a sound URL has been stored under
                // key_music_lover.
                String lvUrl = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(lvUrl)) {
                    playSounds(lvUrl);
                }
                break;
            case "onAngelBind":
                //天使榜的绑定
                onAngelBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnAngelBind.class);
                // With an empty angel status, the owner's angel-set button is hidden; a non-empty
                // status leaves it as it is.
                if (FormatUtil.isEmpty(onAngelBind.getAngelStatus()) && !"2".equals(onAngelBind.getAngelStatus())) {
                    if (isOwner)
                        btn_angel_set.setVisibility(View.GONE);
                }
                // Avatar rule used here and below: a value starting with "http" is loaded as is,
                // any other non-empty value is appended to the fixed avatar base path, and an
                // empty value falls back to the girl drawable for gender 2 and the boy drawable
                // otherwise.
                if (FormatUtil.isNotEmpty(onAngelBind.getTopAvatar())) {
                    if (onAngelBind.getTopAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getTopAvatar(), iv_angel1, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getTopAvatar(), iv_angel1, true);
                    }
                } else if (onAngelBind.getTopGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_angel1, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_angel1, true);
                }

                if (FormatUtil.isNotEmpty(onAngelBind.getAngelAvatar())) {
                    if (onAngelBind.getAngelAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getAngelAvatar(), iv_angel2, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getAngelAvatar(), iv_angel2, true);
                    }
                } else if (onAngelBind.getAngelGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_angel2, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_angel2, true);
                }
                // Both names pass through FormatUtil.subString with limit 3 before the angel
                // animation plays.
                tv_angel1.setText(FormatUtil.subString(onAngelBind.getTopNickName(), 3));
                tv_angel2.setText(FormatUtil.subString(onAngelBind.getAngelNickName(), 3));
                showAngelAnim();
                String angelApi = Preference.getString(this, "key_music_angel");
                if (FormatUtil.isNotEmpty(angelApi)) {
                    playSounds(angelApi);
                }
                break;
            case "onLoveApply":
                //情侣绑定申请
                ActionQLBindMsg msg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                // The request dialog shows the sender's nickname and "ID:" followed by the uid.
                tv_ql_title.setText(msg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", msg.getUid()));
                // The uid is kept so the reply to this request can name the sender after the
                // dialog closes.
                sendUid = msg.getUid();
                String avatar = msg.getAvatar();
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(this, avatar, iv_ql_icon, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + avatar, iv_ql_icon, true);
                    }
                } else if (msg.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_ql_icon, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_ql_icon, true);
                }
                // The dialog appears only if it has been built; otherwise the views are filled but
                // nothing is shown.
                if (qlBindDialog != null) {
                    qlBindDialog.show();
                }
                break;
            case "onRoomDestroy":
                ActionRoomDestroy destroy = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomDestroy.class);
                // The ranks are searched for the current user's uid; at the first match the score
                // text is set and destroyDialog is shown, and later entries are not checked.
                if (destroy.getRanks() != null && destroy.getRanks().size() > 0) {
                    for (int i = 0; i < destroy.getRanks().size(); i++) {
                        ActionRoomDestroy.Rank rank = (ActionRoomDestroy.Rank) destroy.getRanks().get(i);
                        if (Preference.getString(this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                // Event 15006 is posted on every room end, whether or not the user was in the
                // ranks.
                EventBus.getDefault().post(new CustomEvent(15006));
                break;
            case "onSpeakerApply":
                //申请上麦
                ActionApply apply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                // Mic requests go to addApply without filtering.
                addApply(apply);
                break;
            case "onSpoofDay":
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // A positive spoofLevel takes priority over laborLevel; if both are 0 or less,
                // nothing is shown.
                if (spoofDayResponse.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cancelled first, so an earlier timer cannot
                        // hide the view while the new data is still meant to be visible.
                        spoofHandler.removeCallbacksAndMessages(null);
                        // updateView's return value is used as the delay in milliseconds before
                        // the spoof view is hidden.
                        spoofHandler.sendEmptyMessageDelayed(0, maoZiView.updateView(spoofDayResponse));
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0) {
                    //劳动节上榜了
                    if (treeView != null && laborHandler != null) {
                        // Same restart of the hide timer for treeView, with the delay taken from
                        // treeView.updateView.
                        laborHandler.removeCallbacksAndMessages(null);
                        laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(spoofDayResponse));
                    }
                }
                break;
            case "onLoverDay":
                // Lover-day data goes straight to addQrList, unlike onLoveBind, which builds its
                // own entry.
                LoveDayResponse loveDayResponse1 = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse1);
                break;
            case "onCollectCard":
                // Only the card id from the message is used to show the collected card.
                CardCollectResponse cardCollectResponse = new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            case "onRoomTopAvatar":
                Log.d("XQRoomAngelActivity==", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                //房间排行榜数据
                ActionRoomTopAvatar topAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The rain flag is counted only once: the count moves from 0 to 1 and later flags
                // leave it at 1.
                if (topAvatar.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                    }
                }
                if (topAvatar.getAngelInfos() != null) {
                    // Any exception while parsing angelInfos or setting labels is swallowed, so
                    // keys after a failure are skipped and labels may be only partly updated.
                    try {
                        // angelInfos is serialized again and read as a JSONObject whose keys are
                        // uids and whose values are objects; keys whose value is not an object are
                        // skipped.
                        JSONObject jsonObject = new JSONObject(topAvatar.getAngelInfos().toString());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (FormatUtil.isNotEmpty(key)) {
                                JSONObject searchJsonObject = jsonObject.optJSONObject(key);
                                if (searchJsonObject != null) {
                                    SpeakerHeartResponse response = new SpeakerHeartResponse();
                                    response.setUid(key);
                                    // optString and optInt give "" and 0 for missing fields, so a
                                    // partial entry still gets into heartList with zero hearts.
                                    response.setTopUid(searchJsonObject.optString("topUid"));
                                    response.setNickName(searchJsonObject.optString("nickName"));
                                    response.setAvatar(searchJsonObject.optString("avatar"));
                                    response.setGender(searchJsonObject.optInt("gender"));
                                    response.setTotalAmount(searchJsonObject.optInt("totalAmount"));
                                    // Any older entry for this uid is removed before the new one
                                    // is added, so the list never holds two totals for one uid.
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse heartResponse = heartList.get(i);
                                        if (key.equals(heartResponse.getUid())) {
                                            heartList.remove(heartResponse);
                                            break;
                                        }
                                    }
                                    heartList.add(response);
                                }
                            }
                        }
                        //赋值给麦位
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            // The seat loop starts at index 1, so the owner seat never gets a
                            // heart label; each occupied guest seat takes the total of the first
                            // heartList entry with the same uid; for example, seat 3 with uid u9
                            // and total 120 shows "120" on anchor_name_guest3_heart.
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                for (int j = 0; j < heartList.size(); j++) {
                                    SpeakerHeartResponse response = heartList.get(j);
                                    if (FormatUtil.isNotEmpty(response.getUid())) {
                                        if (chatSpeaker.getUid().equals(response.getUid())) {
                                            switch (i) {
                                                case 1:
                                                    anchor_name_guest1_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 2:
                                                    anchor_name_guest2_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 3:
                                                    anchor_name_guest3_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 4:
                                                    anchor_name_guest4_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 5:
                                                    anchor_name_guest5_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                case 6:
                                                    anchor_name_guest6_heart.setText(String.format("%s", response.getTotalAmount()));
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Stops at the first matching heart entry for this
                                            // seat; seats with no match keep their earlier label
                                            // text.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // A null angelSends leaves the ranking untouched, while an empty list clears it
                // and still refreshes the adapter.
                if (topAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (topAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(topAvatar.getAngelSends());
                    }
                    angelRankAdapter.setData(rankList);
                }
                // When a status is present, the angel-set button shows only for the owner with
                // status "2" and is hidden otherwise; an empty status leaves the button as it is.
                if (FormatUtil.isNotEmpty(topAvatar.getAngelStauts())) {
                    if (isOwner && "2".equals(topAvatar.getAngelStauts())) {
                        btn_angel_set.setVisibility(View.VISIBLE);
                    } else {
                        btn_angel_set.setVisibility(View.GONE);
                    }
                }
                // The type names a seat, "owner" for index 0 and "speakerN" for index N + 1; that
                // seat's stream id and index go to updateSpeakerRanks with false, and other types
                // are ignored.
                if (FormatUtil.isNotEmpty(topAvatar.getType())) {
                    String speakerUid;
                    switch (topAvatar.getType()) {
                        case "owner":
                            speakerUid = chatSpeakerList.get(0).getStreamId();
                            updateSpeakerRanks(speakerUid, 0, false);
                            break;
                        case "speaker0":
                            speakerUid = chatSpeakerList.get(1).getStreamId();
                            updateSpeakerRanks(speakerUid, 1, false);
                            break;
                        case "speaker1":
                            speakerUid = chatSpeakerList.get(2).getStreamId();
                            updateSpeakerRanks(speakerUid, 2, false);
                            break;
                        case "speaker2":
                            speakerUid = chatSpeakerList.get(3).getStreamId();
                            updateSpeakerRanks(speakerUid, 3, false);
                            break;
                        case "speaker3":
                            speakerUid = chatSpeakerList.get(4).getStreamId();
                            updateSpeakerRanks(speakerUid, 4, false);
                            break;
                        case "speaker4":
                            speakerUid = chatSpeakerList.get(5).getStreamId();
                            updateSpeakerRanks(speakerUid, 5, false);
                            break;
                        case "speaker5":
                            speakerUid = chatSpeakerList.get(6).getStreamId();
                            updateSpeakerRanks(speakerUid, 6, false);
                            break;
                        default:
                            break;
                    }
                }

                break;
            case "onSpeakerMute":
                ActionMute mute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // Mute index 0 to 5 addresses guest seats 1 to 6, so the seat is looked up at
                // index + 1.
                int index = mute.getIndex();
                ChatSpeaker chatSpeaker = chatSpeakerList.get(mute.getIndex() + 1);
                String uid = chatSpeaker.getUid();
                // Each case sets both icons of one guest seat to the off or on drawable; an index
                // outside 0 to 5 changes no icons.
                switch (index) {
                    case 0:
                        anchor_mic_guest1.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest11.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest22.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest33.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest44.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest55.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        anchor_mic_guest66.setImageResource(mute.isMute() ? R.drawable.ic_room_mic_off : R.drawable.ic_room_mic_on);
                        break;
                }
                // The local mic is switched only when the muted seat belongs to the current user,
                // turned off when muted and on when unmuted.
                if (FormatUtil.isNotEmpty(uid) && uid.equals(Preference.getString(this, "userId"))) {
                    zegoLiveRoom.enableMic(!mute.isMute());
                }
                break;
        }
    }
}
