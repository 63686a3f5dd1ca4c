package com.fenrora.quqianshou.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse;
import com.fenrora.quqianshou.response.basicResponse.VipCharge;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomDestroy;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.SpoofDayResponse;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.MaoziView;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.TreeView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Room screen for the seven-seat angel room. Push messages are dispatched by route in onBroadCast.
 * Seat list position 0 is the owner and positions 1 to 6 are guests.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private String rid;
    private String roomType;

    private UserPresenter userPresenter;
    private boolean isOwner;
    private AngelRankAdapter angelRankAdapter;

    private RedPacketView redPacketView;
    /**
     * Stays 0 until the first red rain flag sets the packet type.
     */
    private int redRainCount;
    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6;
    private ImageView mIvVideoMask0, mIvVideoMask1, mIvVideoMask2, mIvVideoMask3, mIvVideoMask4, mIvVideoMask5, mIvVideoMask6;
    private ImageView anchor_mic_guest1, anchor_mic_guest11, anchor_mic_guest2, anchor_mic_guest22, anchor_mic_guest3, anchor_mic_guest33,
            anchor_mic_guest4, anchor_mic_guest44, anchor_mic_guest5, anchor_mic_guest55, anchor_mic_guest6, anchor_mic_guest66;
    private TextView anchor_name_guest0_heart, anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart,
            anchor_name_guest4_heart, anchor_name_guest5_heart, anchor_name_guest6_heart;
    private ImageView btn_angel_set;
    private TextView tv_tag2;
    private TextView tvLevelUpdate;
    private ObjectAnimator levelUpdateAnimator;

    private ActiveRoomHelper activeRoomHelper;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private Gift bdGift;
    private Gift diamondGift;
    private GiftBoxLayout mGiftContainer;
    private ArrayList<ChatMessage> sendGiftList;
    private AngelAnimHandler angelAnimHandler;
    private List<ActionOnAngelBind> angelAnimList;
    private ConfigResponse.AngelCrownBean angelCrownBean;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<SpeakerHeartResponse> heartList;
    private List<AngelRankResponse> rankList;
    private AlertDialog destroyDialog;
    private AlertDialog inviteDialog;
    private EnterRoom enterRoom;
    private boolean isForbidSpeak;
    private ActiveDialog mActiveDialog;
    private CSDialog mCSDialog;
    private HashMap<String, String> mContentMaps;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    private ActionOnBind onBind;
    private int vipRank;
    private boolean angelAnimPlayState = false;
    /**
     * Starts at "-1" and is replaced by the tag returned from each multi gift result.
     */
    private String curImageTag = "-1";

    private MaoziView maoZiView;
    private TreeView treeView;
    private ArrayList<String> speakerLeaveList;
    private boolean ownerIsVip;
    /**
     * Hides the spoof view when its delayed message arrives. The message content is not read.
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
     * Hides the tree view when its delayed message arrives. The message content is not read.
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
     * Only set here; onVersionUpdate turns it on.
     */
    private boolean mIsVersionUpdate = false;

    //按路由分发房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        String transpond;
        String route = message.getRoute();
        // route must be non-null, because switch on a null String throws.
        switch (route) {
            case "onAdd":
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Entries with speakerHide 1 or 2 are dropped before any UI change. They reach
                // neither the chat, the member list nor the entrance list.
                if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide()) && ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide()))) {
                    return;
                }
                chatMessage.setMessageType(4);
                //将消息添加到聊天气泡
                updateData(chatMessage);
                //添加到成员列表
                addUser(chatMessage);
                int spoofLevel = chatMessage.getSpoofLevel();//狗仔等级
                int laborLevel = chatMessage.getLaborLevel();//农夫等级
                // Only entries with an enterId, spoof level 1 or 2, or any labor level go to the
                // entrance list.
                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    //加入到进场列表
                    addAngelToList(chatMessage);
                }
                break;
            //申请上麦
            case "onSpeakerApply":
                addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
                ToastUtil.show("有人申请上麦啦～");
                break;
            //离开
            case "onSpeakerLeave":
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // A uid can be added more than once. remove(Object) below drops only the first
                // match, so a uid added twice stays listed once.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            //又上线啦
            case "onSpeakerReAdd":
                ActionLeave actionLeave1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(actionLeave1.getUid())) {
                    speakerLeaveList.remove(actionLeave1.getUid());
                }
                break;
            case "onApply":
                ActionApplyFriend applyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                // Applications with giftId 0 are ignored.
                if (applyFriend.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(applyFriend);
                break;
            case "onLeave":
                ActionLeave actionLeave2 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (actionLeave2 != null && actionLeave2.getUid() != null) {
                    removeUser(actionLeave2.getUid());
                }
                break;
            //下麦
            case "onUnspeakerOne":
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
                if (speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                // Applied when the push carries no rid or carries this room's rid. Pushes for
                // other rooms are ignored.
                if (FormatUtil.isEmpty(actionSpeakerOff.getRid()) || (FormatUtil.isNotEmpty(actionSpeakerOff.getRid()) && actionSpeakerOff.getRid().equals(rid))) {
                    speakerOff(actionSpeakerOff);
                }
                break;
            //上麦
            case "onSpeaker":
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                LogUtils.log("AngelActivity", "onSpeaker --->" + message.getBodyJson().toString());
                //先更新天使位标记，再上麦
                updateAngelSpeakerTag(actionSpeakerOn.getIndex(), actionSpeakerOn.getUser().getSpeakerType());
                speakerOn(actionSpeakerOn);
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOn1 = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                LogUtils.log("AngelActivity", "onSpeaker --->" + message.getBodyJson().toString());
                //先更新天使位标记，再上麦
                updateAngelSpeakerTag(actionSpeakerOn1.getIndex(), actionSpeakerOn1.getUser().getSpeakerType());
                speakerOn(actionSpeakerOn1);
                break;
            case "onGift":
                ChatMessage chatMessage1 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("AngelActivity", "onBroadCast: onGift" + chatMessage1.toString());
                chatMessage1.setMessageType(3);
                // Diamond gifts get their name and icon from local data. The diamond gift is tried
                // first, then the bd gift, then a scan of allGiftList. The scan has no break, so
                // the last matching id wins.
                if ("diamond".equals(chatMessage1.getCurrencyType())) {
                    //设置钻石显示
                    if (diamondGift != null && chatMessage1.getGiftId() == diamondGift.getId()) {
                        chatMessage1.setGiftName(diamondGift.getName());
                        chatMessage1.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && chatMessage1.getGiftId() == bdGift.getId()) {
                        chatMessage1.setGiftName(bdGift.getName());
                        chatMessage1.setGiftIcon(bdGift.getImg());
                    } else if (allGiftList != null) {
                        for (Gift mAllGift : allGiftList) {
                            if (mAllGift.getId() == chatMessage1.getGiftId()) {
                                chatMessage1.setGiftName(mAllGift.getName());
                                chatMessage1.setGiftIcon(mAllGift.getImg());
                            }
                        }
                    }
                }
                // Gold miner gifts skip the gift message update but still go to the gift lists and
                // the short list below.
                if (!chatMessage1.isGiftGoldMiner()) {
                    updateGiftMessage(chatMessage1);
                }
                //连续送礼模式
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    int isCombo = chatMessage1.getIsCombo();
                    // With combo mode on, only isCombo 0 or 2 is queued here; other values add
                    // nothing to the list.
                    if (isCombo == 0 || isCombo == 2) {
                        addGiftToList(chatMessage1);
                    }
                } else {
                    addGiftToList(chatMessage1);
                }
                // A failure while building the luxury entry is caught, so the public screen gift
                // below is still added.
                try {
                    if (FormatUtil.isNotEmpty(chatMessage1.getLuxuryType())) {
                        //豪华礼物
                        ChatMessage chatGift = new ChatMessage();
                        chatGift.setGiftId(-1);//添加豪华礼物标记 便于区分
                        chatGift.setReceiverId(chatMessage1.getReceiverId());
                        chatGift.setUid(chatMessage1.getUid());
                        chatGift.setNickName(chatMessage1.getNickName());
                        chatGift.setAvatar(chatMessage1.getAvatar());
                        chatGift.setGender(chatMessage1.getGender());
                        chatGift.setReceiverName(chatMessage1.getReceiverName());
                        chatGift.setReceiverGender(chatMessage1.getReceiverGender());
                        chatGift.setReceiverAvatar(chatMessage1.getReceiverAvatar());
                        chatGift.setCostAmount(chatMessage1.getCostAmount());
                        chatGift.setLuxuryAndrAnim(chatMessage1.getLuxuryAndrAnim());
                        chatGift.setLuxuryContent(chatMessage1.getLuxuryContent());
                        chatGift.setLuxuryVerb(chatMessage1.getLuxuryVerb());
                        chatGift.setLuxuryType(chatMessage1.getLuxuryType());
                        chatGift.setLuxuryAndrPag(chatMessage1.getLuxuryAndrPag());
                        chatGift.setReplaceTextIndex(chatMessage1.getReplaceTextIndex());
                        chatGift.setReplaceAvatarIndex(chatMessage1.getReplaceAvatarIndex());
                        sendGiftList.add(chatGift);
                        // Safe to call equals on luxuryType because the check above already
                        // requires it to be non-empty.
                        if (chatMessage1.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage lovechat = new ChatMessage();
                            lovechat.setMessageType(6);
                            lovechat.setContent(chatMessage1.getLuxuryContent());
                            updateData(lovechat);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //公屏上刷礼物
                addGiftToShortList(chatMessage1);
                break;
            case "onMessage":
                ChatMessage chatMessage2 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Messages with showRange 1 are not shown in this room.
                if (chatMessage2.getShowRange() == 1) {
                    return;
                }
                if (FormatUtil.isNotEmpty(chatMessage2.getType())
                        && ("2021NewYear".equals(chatMessage2.getType())
                        || "goddess".equals(chatMessage2.getType())
                        || "tomb".equals(chatMessage2.getType())
                        || "activityUnify".equals(chatMessage2.getType())
                        || "activityNewEgg".equals(chatMessage2.getType())
                        || "felling".equals(chatMessage2.getType())
                        || "fellingAllRoom".equals(chatMessage2.getType()))) {
                    // Fills empty activityUnify content from the content map by its id. If the map
                    // lacks that id, the content stays empty.
                    if ("activityUnify".equals(chatMessage2.getType()) && FormatUtil.isEmpty(chatMessage2.getContent()) && chatMessage2.getContentMapId() > 0) {
                        if (mContentMaps != null && mContentMaps.containsKey(chatMessage2.getContentMapId() + "")) {
                            String displayText = ConfigHelper.getContentByMapId(mContentMaps, chatMessage2.getContentMapId() + "", chatMessage2.getReplaces());
                            chatMessage2.setContent(displayText);
                        }
                    }
                    // messageType is picked from the message kind: listed activity types get 8,
                    // system gets 6, shares with a content map get 1, everything else gets 2.
                    chatMessage2.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage2.getType()) && "system".equals(chatMessage2.getType())) {
                    chatMessage2.setMessageType(6);
                } else if (chatMessage2.getShareId() > 0 && chatMessage2.getContentMapId() > 0) {
                    // Share messages become "nickname: " plus the mapped text. Without a mapping,
                    // only the nickname prefix remains.
                    String content = chatMessage2.getNickName() + ": ";
                    if (mContentMaps != null && mContentMaps.containsKey(chatMessage2.getContentMapId() + "")) {
                        transpond = mContentMaps.get(chatMessage2.getContentMapId() + "");
                        content = content + transpond;
                    }
                    chatMessage2.setContent(content);
                    chatMessage2.setMessageType(1);
                } else {
                    chatMessage2.setMessageType(2);
                }
                updateData(chatMessage2);
                break;
            //闭麦/开麦
            case "onSpeakerMute":
                ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // Guest seat index is offset by one because position 0 of chatSpeakerList is the
                // owner. Index 0 maps to list position 1 and to the guest1 icons. The list must
                // hold at least index + 2 entries or get() throws.
                ChatSpeaker muteSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
                muteSpeaker.setSpeakerMute(actionMute.isMute());
                String muteUid = muteSpeaker.getUid();
                int micIcon = actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on;
                // Each guest seat has two mic icons, and both are updated together. Indexes
                // outside 0 to 5 change no icon.
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(micIcon);
                        anchor_mic_guest11.setImageResource(micIcon);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(micIcon);
                        anchor_mic_guest22.setImageResource(micIcon);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(micIcon);
                        anchor_mic_guest33.setImageResource(micIcon);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(micIcon);
                        anchor_mic_guest44.setImageResource(micIcon);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(micIcon);
                        anchor_mic_guest55.setImageResource(micIcon);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(micIcon);
                        anchor_mic_guest66.setImageResource(micIcon);
                        break;
                }
                // For the local user, the local stream is muted and the role info refreshed. For
                // others, only the remote stream is muted.
                if (FormatUtil.isNotEmpty(muteUid) && muteUid.equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(actionMute.isMute());
                    updateLocalRoleInfo(true);
                } else if (FormatUtil.isNotEmpty(muteUid)) {
                    // Remote users are muted by their uid parsed as an int, so the uid must be
                    // numeric or parseInt throws and ends this handler.
                    rtcEngine().muteRemoteAudioStream(Integer.parseInt(muteUid), actionMute.isMute());
                }
                break;
            case "onRoomTopAvatar":
                Log.d("AngelActivity", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (actionRoomTopAvatar.isRedPacketRain()) {
                    // The red packet type is set only on the first rain flag, because redRainCount
                    // goes from 0 to 1 and is only ever incremented in this class. Later events
                    // keep the first type.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(actionRoomTopAvatar.getRedPacketType());
                    }
                }
                if (actionRoomTopAvatar.getAngelInfos() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(actionRoomTopAvatar.getAngelInfos().toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String mKey = iterator.next();
                            if (FormatUtil.isNotEmpty(mKey)) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject(mKey);
                                if (jsonObject1 != null) {
                                    SpeakerHeartResponse heartResponse = new SpeakerHeartResponse();
                                    heartResponse.setUid(mKey);
                                    heartResponse.setTopUid(jsonObject1.optString("topUid"));
                                    heartResponse.setNickName(jsonObject1.optString("nickName"));
                                    heartResponse.setAvatar(jsonObject1.optString("avatar"));
                                    heartResponse.setGender(jsonObject1.optInt("gender"));
                                    heartResponse.setTotalAmount(jsonObject1.optInt("totalAmount"));
                                    if (enterRoom.getOwnerInfo().getUid().equals(mKey)) {
                                        anchor_name_guest0_heart.setText(String.format("%s", jsonObject1.optInt("totalAmount")));
                                    }
                                    // An older entry for the same uid is removed before the new
                                    // one is added, so heartList keeps one entry per uid. The
                                    // break right after remove avoids walking shifted indexes.
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse heart = heartList.get(i);
                                        if (mKey.equals(heart.getUid())) {
                                            heartList.remove(heart);
                                            break;
                                        }
                                    }
                                    heartList.add(heartResponse);
                                }
                            }
                        }
                        // Starts at 1 because slot 0 is the owner, whose heart label is set above
                        // from ownerInfo. List positions 1 to 6 map to guest1 to guest6 labels.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                for (int j = 0; j < heartList.size(); j++) {
                                    SpeakerHeartResponse heart = heartList.get(j);
                                    if (FormatUtil.isNotEmpty(heart.getUid()) && chatSpeaker.getUid().equals(heart.getUid())) {
                                        switch (i) {
                                            case 1:
                                                anchor_name_guest1_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 2:
                                                anchor_name_guest2_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 3:
                                                anchor_name_guest3_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 4:
                                                anchor_name_guest4_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 5:
                                                anchor_name_guest5_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 6:
                                                anchor_name_guest6_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                if (actionRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (actionRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(actionRoomTopAvatar.getAngelSends());
                    }
                    // Owners get at most five rows: the list is cut with subList before setData.
                    // Non-owners get setData only with six or fewer rows; with more, the adapter
                    // keeps what it showed before.
                    if (isOwner) {
                        if (rankList.size() > 5)//主播身份，最多展示5个
                            rankList = rankList.subList(0, 5);
                        if (rankList.size() <= 5)
                            angelRankAdapter.setData(rankList);
                    } else {
                        if (rankList.size() <= 6)//最多展示6个
                            angelRankAdapter.setData(rankList);
                    }
                }
                //房主且天使状态为2时显示天使设置按钮
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getAngelStauts()) && isOwner && "2".equals(actionRoomTopAvatar.getAngelStauts())) {
                    btn_angel_set.setVisibility(View.VISIBLE);
                }

                // parseRoomTopAvatar runs only when the push carries a type.
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
            case "onRedPacketRain":
                // The rain push uses the same body type as onRoomTopAvatar.
                ActionRoomTopAvatar actionRoomTopAvatar1 = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (actionRoomTopAvatar1.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(actionRoomTopAvatar1.getRedPacketType());
                    }
                    // Rain starts only when none is already showing, so repeated rain pushes do
                    // not stack.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onForbid":
                //禁言
                Log.d("AngelActivity", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                if (actionForbid.getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    // The stored value is an absolute end time in epoch millis, not a remaining
                    // duration: getTime() is in hours. Example: 2 hours gives now + 2 * 3600 *
                    // 1000 = now + 7,200,000 ms.
                    long forbidRemainMillis = System.currentTimeMillis() + actionForbid.getTime() * 3600 * 1000;
                    enterRoom.setForbidTime(forbidRemainMillis);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onRoomDestroy":
                ActionRoomDestroy actionRoomDestroy = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomDestroy.class);
                if (actionRoomDestroy.getRanks() != null && actionRoomDestroy.getRanks().size() > 0) {
                    for (int j = 0; j < actionRoomDestroy.getRanks().size(); j++) {
                        ActionRoomDestroy.Rank rank = actionRoomDestroy.getRanks().get(j);
                        // Only the first rank that matches the local user shows the score dialog.
                        // The destroy event below is posted whether or not it matched.
                        if (Preference.getString(XQArgoRoomAngelActivity.this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onKickRoom":
                ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                if (actionKick.getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    // finish() does not return from this method, so removeUser below still runs
                    // for the kicked uid, including the local user.
                    finish();
                }
                //移除该成员
                removeUser(actionKick.getUid());
                break;
            case "onRedPacket":
                //拿到红包信息
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;


            case "onSpoofDay":
                SpoofDayResponse response = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // A spoof level above zero takes precedence. The labor view is updated only when
                // spoofLevel is zero or below and laborLevel is above zero.
                if (response.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cleared first so a new event restarts the
                        // timer. The view then stays visible for the time returned by updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long visibleTime = maoZiView.updateView(response);
                        spoofHandler.sendEmptyMessageDelayed(0, visibleTime);
                    }
                } else {
                    if (response.getLaborLevel() > 0 && treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        long visibleTime = treeView.updateView(response);
                        laborHandler.sendEmptyMessageDelayed(0, visibleTime);
                    }
                }
                break;
            case "onLoverDay":
                LoveDayResponse loverDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loverDayResponse);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessage3 = new ChatMessage();
                chatMessage3.setMessageType(6);
                chatMessage3.setContent(String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(chatMessage3);
                LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                loveDayResponse1.setAvatar(onBind.getSendAvatar());
                loveDayResponse1.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse1.setGender(onBind.getSendGender());
                loveDayResponse1.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse1.setNickName(onBind.getSendNickName());
                loveDayResponse1.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse1.setType(3);
                addQrList(loveDayResponse1);
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate1 = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate1.getMatchmaker()) && "3".equals(actionUpdate1.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int position) { }
                    });
                }
                break;
            case "onInviteGuest":
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                StringBuilder message1 = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // Both gender branches append the same prefix.
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        message1.append("主播");
                    } else {
                        message1.append("主播");
                    }
                }
                message1.append(actionInvite.getNickName());
                message1.append("邀请您来上麦");
                if (Preference.getInt(XQArgoRoomAngelActivity.this, "userGender") != 2) {
                    int speakerCardCount = Preference.getInt(XQArgoRoomAngelActivity.this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        message1.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else {
                        // Free uses are counted as 3 minus the stored used count. Example:
                        // speakerFree 1 leaves 2, so the invite says this one is free. Speaker
                        // cards are checked first, and users with gender 2 get no cost suffix.
                        int freeTimes = 3 - Preference.getInt(XQArgoRoomAngelActivity.this, "speakerFree");
                        if (freeTimes > 0) {
                            message1.append("（本次免费）");
                        } else {
                            message1.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // The dialog is built once and reused. Later invites only replace its message, and
                // show() is skipped while it is already visible.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(message1.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //验证手机
                                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                        //绑定手机
                                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                                        return;
                                    }
                                    //封麦检验
                                    if (StopForbidHelper.isStopUpForbid(XQArgoRoomAngelActivity.this)) {
                                        return;
                                    }
                                    checkSpeakerStatus();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create();
                } else {
                    inviteDialog.setMessage(message1.toString());
                }
                if (!inviteDialog.isShowing())
                    inviteDialog.show();
                break;
            case "onFaceEffect":
                String json = message.getBodyJson().toString();
                LogUtils.log("AngelActivity", "faceEffectJson=>" + json);
                OnFaceEffectBean effectBean = new Gson().fromJson(json, OnFaceEffectBean.class);
                mPropDataFactory.addPropBean(effectBean.getFaceEffects(), mFaceEffects);
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // vipRank only moves upward here. An update at or below the current rank shows
                // nothing, so the animation plays once per rank gained.
                if (MemoryModel.getInstance().getUser() != null && actionUpdate.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = actionUpdate.getVipRank();
                    // Alpha runs over ten keyframes spread across 5000 ms, so each step takes
                    // about 5000 / 9 ≈ 556 ms. The label fades in during the first 556 ms, holds,
                    // and fades out during the last 556 ms.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
                    levelUpdateAnimator.setDuration(5000);
                    levelUpdateAnimator.start();
                    LevelUpdateUtils.updateLevelView(tvLevelUpdate, actionUpdate.getVipRank());
                }
                break;
            case "onAngelBind":
                // Angel bind pushes are ignored until the crown config is present.
                if (angelCrownBean == null)
                    return;
                ActionOnAngelBind bind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnAngelBind.class);
                // The empty-queue check decides who starts playback. Only the first bind while the
                // queue is empty triggers the handler; later binds are appended. Above API 23 it
                // starts at once, otherwise after 5000 ms.
                if (angelAnimList.size() == 0) {
                    angelAnimPlayState = true;
                    angelAnimList.add(bind);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        angelAnimHandler.sendEmptyMessage(0);
                    } else {
                        angelAnimHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                } else {
                    angelAnimList.add(bind);
                }
                break;
            case "onWorld":
                OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
                if (onWorldEvent != null) {
                    // type must be non-null here, because equals is called on it directly. The
                    // later branches compare null-safely.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setUid(String.valueOf(onWorldEvent.uid));
                        loveDayResponse.setContent(onWorldEvent.content);
                        loveDayResponse.setDiamond(onWorldEvent.diamond);
                        loveDayResponse.setRid(String.valueOf(onWorldEvent.rid));
                        // mySelfRoom is true for this room or when the local user holds a seat.
                        // Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            loveDayResponse.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                loveDayResponse.setMySelfRoom(true);
                            } else
                                loveDayResponse.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        loveDayResponse.setRoomType(onWorldEvent.roomType);
                        // Type 99999 marks this entry as a red packet broadcast in the list.
                        loveDayResponse.setType(99999);
                        addQrList(loveDayResponse);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(onWorldEvent));
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {//天使位全服弹幕播报
                        // World angel broadcasts from this room are dropped.
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {//本房间的，过滤掉
                            return;
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setAngelAvatar(onWorldEvent.angelAvatar);
                        loveDayResponse.setTopAvatar(onWorldEvent.topAvatar);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setAngelLevel(onWorldEvent.angelLevel);
                        loveDayResponse.setAngelNickName(onWorldEvent.angelNickName);
                        loveDayResponse.setTopNickName(onWorldEvent.topNickName);
                        loveDayResponse.setAngelGender(onWorldEvent.angelGender);
                        loveDayResponse.setTopGender(onWorldEvent.topGender);
                        addQrList(loveDayResponse);
                    } else if ("confess".equals(onWorldEvent.type)) {//全服告白
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setSendAvatar(onWorldEvent.sendAvatar);
                        loveDayResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse.setContent(onWorldEvent.content);
                        addQrList(loveDayResponse);
                    } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                    } else {
                        // For the remaining world types, events from this room are dropped only
                        // when fly is "activityNormal".
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {//本房间的全服消息需要过滤
                            if ("activityNormal".equals(onWorldEvent.fly)) {
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse.setReceiverName(onWorldEvent.receiverName);
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setName(onWorldEvent.name);
                        if ("activityUnifyNew".equals(onWorldEvent.type)) {
                            // The content map is loaded on demand if it is still empty.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigHelper.getContentMap(this);
                            }
                            String displayText = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                            loveDayResponse.setContent(displayText);
                        } else {
                            loveDayResponse.setContent(onWorldEvent.content);
                        }
                        // A non-empty fly value is copied over and turns jumpAll off.
                        if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                            loveDayResponse.setOnWorldFly(onWorldEvent.fly);
                            loveDayResponse.setJumpAll(false);
                        }
                        addQrList(loveDayResponse);
                    }
                }
                break;
            case "onHeadChange":
                HeadChangeResponse response1 = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = response1.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                            FormatUtil.isNotEmpty(response1.getUid()) &&
                            response1.getUid().equals(chatSpeaker.getUid())) {
                        // Positions 0 to 6 of chatSpeakerList map to iv_mask0 to iv_mask6. Only
                        // the first seat holding the uid is updated.
                        switch (i) {
                            case 0:
                                setAnchorImage(iv_mask0, response1.getHeadType(), headId);
                                break;
                            case 1:
                                setAnchorImage(iv_mask1, response1.getHeadType(), headId);
                                break;
                            case 2:
                                setAnchorImage(iv_mask2, response1.getHeadType(), headId);
                                break;
                            case 3:
                                setAnchorImage(iv_mask3, response1.getHeadType(), headId);
                                break;
                            case 4:
                                setAnchorImage(iv_mask4, response1.getHeadType(), headId);
                                break;
                            case 5:
                                setAnchorImage(iv_mask5, response1.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, response1.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;
            case "onVideoFrameTag":
                HeadChangeResponse response2 = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                if (response2 == null) {
                    return;
                }
                AnchorImageUtils.setVideoFrameData(this, response2, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2, mIvVideoMask3, mIvVideoMask4, mIvVideoMask5, mIvVideoMask6);
                break;
            case "onMultiGift":
                OnMultiGiftBean multiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper notice is posted only after the gift list is loaded and multiType is
                // "1".
                if (giftList != null && "1".equals(multiGiftBean.getMultiType())) {
                    ChatMessage chatMsg = new ChatMessage();
                    chatMsg.setType("xiaozhushou");
                    chatMsg.setMessageType(8);
                    chatMsg.setNickName("趣牵手小助手");
                    chatMsg.setContent(multiGiftBean.getMultContent());
                    updateData(chatMsg);
                }
                ActiveHelper.setMultiGift(this, mActiveDialog, multiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> gifts, String curTag) {
                        curImageTag = curTag;
                        giftList.clear();
                        // A null result restores the saved multi gift list instead of clearing the
                        // panel.
                        if (gifts == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(gifts);
                        }
                        mGiftContainer.setNormalGifts(giftList, allGiftList);
                    }
                });
                break;
            case "onVipCharge":
                VipCharge vipCharge = new Gson().fromJson(message.getBodyJson().toString(), VipCharge.class);
                // Slot 0 is the owner. Only a non-empty vipType sets the flag, and nothing here
                // clears it.
                if (vipCharge.getUid().equals(chatSpeakerList.get(0).getUid())) {
                    if (FormatUtil.isNotEmpty(vipCharge.getVipType())) {
                        ownerIsVip = true;
                    }
                }
                break;
            case "onStop":
                ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                if (!TextUtils.isEmpty(actionStop.getType()) && actionStop.getType().equals("kickMsg")) {
                    leaveRoom();
                } else {
                    // A time of 1 or less shows the message or a plain shutdown notice. Longer
                    // times show the minutes left unless the server sends its own text.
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
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                        }
                    }
                }
                break;
            case "onGiftContinue":
                OnGiftContinueBean continueBean = new Gson().fromJson(message.getBodyJson().toString(), OnGiftContinueBean.class);
                // An empty body is ignored.
                if (continueBean == null) return;
                addGiftContinueToList(continueBean);
                break;

        }
    }

}
