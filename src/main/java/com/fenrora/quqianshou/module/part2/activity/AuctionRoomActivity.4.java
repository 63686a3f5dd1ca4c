package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG;
    private UserPresenter userPresenter;

    private RecyclerView online_recycler;
    private ChatInvitePart1NewAdapter part1Adapter;
    private View layout_online, layout_fun22, layout_online_all, btn_close;

    private ArrayList<TextView> titleList;
    private View online_empty;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<Familiar.User> familiarUserList;
    private ChatInvitePart3Adapter part3Adapter;
    private ArrayList<NearBy.User> nearbyUserList;
    private ChatInvitePart2Adapter part2Adapter;
    private ArrayList<Familiar.User> groupUserList;

    private int TITLETAG = 0;
    private boolean allSelected;
    private View backView;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private int invitedPos;
    private boolean isOwner;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private Gift mCurAuctionGift;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;
    private ImageView mIvTopRoomMic;
    private SettingAuctionLayout mSettingAuctionLayout;
    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;
    private String rid;
    private String roomType;
    private ArrayList<String> speakerLeaveList;
    private List<EnterRoom.Speaker> speakerRanks;
    private boolean mOwnerMic = false;
    private int mCurInitSelectIndex = 0;
    private int mAuctionStatus = 0;
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);

    /**
     * Only the owner refreshes the invite panel. Tab 0 is rebuilt here from local data. Tabs 1 to
     * 3 only send a request, and their results come back as events.
     */
    private void updateInviteData() {
        if (!isOwner) return;
        switch (TITLETAG) {
            case 0:
                onLineListUpdate();
                ArrayList<ChatMessage> temp1 = new ArrayList<>();
                ArrayList<ChatMessage> temp2 = new ArrayList<>();
                // This is a stable split: users who applied to speak go first, and both groups
                // keep their order. For example, [A, B(apply), C, D(apply)] becomes [B, D, A, C].
                // Copying into temp lists first is needed because onlineList is cleared before
                // refilling.
                for (ChatMessage m : onlineList) {
                    if (m.isSpeakerApply()) temp1.add(m);
                    else temp2.add(m);
                }
                onlineList.clear();
                onlineList.addAll(temp1);
                onlineList.addAll(temp2);
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);

                // Show the empty-state view instead of the list when nothing is left after the
                // rebuild.
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }

                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    //附近人列表
    private void getActiveNear() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("rid", rid);
            mJsonObject.put("cdAge", Preference.getString(this, "cdAge"));
            mJsonObject.put("age", Preference.getString(this, "age"));
            mJsonObject.put("location", Preference.getString(this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + mJsonObject.toString());
            // The limit is added after the log line, so the logged request does not show it.
            mJsonObject.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                    // The response is not parsed here. It is handed on as event 11002 with the raw
                    // message.
                    EventBus.getDefault().post(new CustomEvent(11002, message));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    //群成员列表
    private void getGroupMember() {
        // 10052 tags the result so the presenter's callback can tell it apart from the familiar
        // list (10051).
        userPresenter.getRoomGroupMember(0, 10052);
    }

    //亲密列表（加入直播间）
    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    /**
     * Only tabs 1 to 3 have a confirm action. On tab 0 a tap does nothing. Each tab first checks
     * that a non-owner seat is free.
     */
    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(v -> {
            switch (TITLETAG) {
                case 1:
                    if (hasPlacePosition()) inviteActive();
                    else ToastUtil.show("麦上有人");
                    break;
                case 2:
                    if (hasPlacePosition()) inviteFamiliar();
                    else ToastUtil.show("麦上有人");
                    break;
                case 3:
                    if (hasPlacePosition()) inviteGroupMember();
                    else ToastUtil.show("麦上有人");
                    break;
            }
        });
    }

    //邀约附近人上麦
    private void inviteActive() {
        // Only selected users are sent. With nothing selected the panel just closes and no request
        // is made.
        ArrayList<String> temp = new ArrayList<>();
        for (NearBy.User m : nearbyUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + temp.toString());
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //邀约亲密上麦
    private void inviteFamiliar() {
        ArrayList<String> temp = new ArrayList<>();
        for (Familiar.User m : familiarUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //邀约群成员上麦
    private void inviteGroupMember() {
        ArrayList<String> temp = new ArrayList<>();
        for (Familiar.User m : groupUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> temp) {
        // Repeat taps inside the double-click window are dropped, so the invite is sent at most
        // once per tap burst.
        if (isFastDoubleClick()) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String a : temp) {
                array.put(a);
            }
            mJsonObject.put("invitedUids", array);
            Log.d(TAG, "sendInvite: " + mJsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // This handler treats code 200 as success. The forbid and kick handlers check
                    // getError() == 0 instead.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16000));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //除房主麦位外是否还有空麦位
    private boolean hasPlacePosition() {
        // The scan starts at 1 because slot 0 is the owner's seat. A seat with an empty stream id
        // counts as free. A list with zero or one entry gives false.
        int index = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }


    private AuctionConfigBean mAuctionConfigBean;



    private void changeSpeakerForbid(String handRaiseId) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("forbidId", handRaiseId);
            // The fixed duration 24 is sent for every forbid.
            mJsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20014, handRaiseId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }


    private void kickCustomer(String uid) {
        try {
            JSONObject mJsonObject = new JSONObject();
            // The kick request reuses the "forbidId" key for the target uid.
            mJsonObject.put("forbidId", uid);
            mJsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20015, uid));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void sendInvite(int type, int index, String uid, boolean autoSpeaker) {
        if (isFastDoubleClick()) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            // The request always sends index 0. The caller's index is carried only in the posted
            // event.
            mJsonObject.put("index", 0);
            mJsonObject.put("speakerId", uid);
            Log.d(TAG, "sendInvite: " + mJsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        // autoSpeaker picks event 16003 instead of 16000. Both events carry the
                        // same index.
                        if (autoSpeaker) EventBus.getDefault().post(new CustomEvent(16003, index));
                        else EventBus.getDefault().post(new CustomEvent(16000, index));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }

                }
            });

        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.item_close_online_all2:
            case R.id.item_close_online_all:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon: {
                // Slot 1 is the auction seat, so chatSpeakerList must hold at least two entries
                // here. Settings open only for the user in that seat, once the config is loaded
                // and mAuctionStatus is 3.
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(speaker.getUid()) && mAuctionConfigBean != null
                        && speaker.getUid().equals(Preference.getString(this, "userId")) && mAuctionStatus == 3) {
                    mSettingAuctionLayout.bindData(mAuctionConfigBean);
                }
                break;
            }
            case R.id.iv_auctionRoom_topRoomMic:
                if (!isOwner) return;
                if (rtcEngine() != null) {
                    // mOwnerMic true means muted. The new value is pushed in this order: the RTC
                    // engine, the seat layout, the top mic icon, then the rank mute request.
                    mOwnerMic = !mOwnerMic;
                    rtcEngine().muteLocalAudioStream(mOwnerMic);
                    mArsmlContainer.ownerMicData(mOwnerMic);
                    setMyTopMicUI(mOwnerMic);
                    setOwnerMicData(mOwnerMic);
                }
                break;
            case R.id.iv_giftVoice_switch:
                // The volume is set from the value before the toggle. mIsOpenGiftVoice is then
                // reloaded from what saveGiftVoice stored.
                LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
                LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
                mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
                break;
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            // Select-all marks at most the first 10 users. For example, 25 nearby
                            // users leaves 20 to 25 unselected. Deselect clears every entry.
                            // allSelected is shared by tabs 1 and 2.
                            int num1 = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int j = 0; j < num1; j++) {
                                nearbyUserList.get(j).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int j = 0; j < nearbyUserList.size(); j++) {
                                nearbyUserList.get(j).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            int num2 = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int j = 0; j < num2; j++) {
                                familiarUserList.get(j).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int j = 0; j < familiarUserList.size(); j++) {
                                familiarUserList.get(j).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
                break;
            case R.id.layout_finish:
                finish();
                break;
            case R.id.rl_auctionRoom_emptyContainer:
                if (isOwner && mAuctionStatus == 0) {
                    // Opening the panel sets invitedPos to 100 and selects the first tab.
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;
            case R.id.rl_auctionRoom_haveContainer:
                // These branches compare the shown label text. Any change to the label strings in
                // the layout code must be matched here.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍") && mCurAuctionGift != null) {
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                    break;
                }
                mCurInitSelectIndex = 0;
                showGiftChoose(1);
                break;
            case R.id.rl_auctionRoom_micContainer: {
                ChatSpeaker speaker = chatSpeakerList.get(1);
                // Nothing happens on an empty auction seat. Only the seated user or the owner may
                // toggle its mic.
                if (FormatUtil.isEmpty(speaker.getUid())) return;
                if (!speaker.getUid().equals(Preference.getString(this, "userId")) && !isOwner) return;
                // With no ranks, seat 0 is muted through muteMic. A seated user found in the ranks
                // goes through auctionRankMute, keyed by the uid parsed as an int, so a
                // non-numeric uid throws here.
                if (CommonHelper.isEmpty(speakerRanks)) {
                    mAuctionHelper.muteMic(0, !speaker.isSpeakerMute());
                    break;
                }
                boolean inRank = false;
                for (EnterRoom.Speaker rank : speakerRanks) {
                    if (rank.getUid().equals(speaker.getUid())) {
                        inRank = true;
                        break;
                    }
                }
                if (inRank) mAuctionHelper.auctionRankMute(Integer.parseInt(speaker.getUid()), !speaker.isSpeakerMute());
                else mAuctionHelper.muteMic(0, !speaker.isSpeakerMute());
                break;
            }
            case R.id.rl_auctionRoom_unSpeakerContainer:
                // The owner removes the speaker through speakerOff. Anyone else leaves seat 0
                // through the helper, and its callbacks do nothing.
                if (isOwner) {
                    speakerOff();
                    break;
                }
                mAuctionHelper.auctionUnSpeaker(0, new AuctionRoomHelper.OnAuctionListener() {
                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
            case R.id.rl_auctionRoom_videoContainer: {
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (FormatUtil.isEmpty(speaker.getUid())) return;
                if (!speaker.getUid().equals(Preference.getString(this, "userId"))) return;
                // Only the seated user may switch video. A status of 0 turns it on, and any other
                // value turns it off.
                if (speaker.getVideoStatus() == 0) mAuctionHelper.auctionVideoChange(1);
                else mAuctionHelper.auctionVideoChange(0);
                break;
            }
            case R.id.tv_auctionRoom_jpOrInvite: {
                String text = mTvJpOrInvite.getText().toString();
                if (text.equals("点击竞拍")) {
                    String uid = chatSpeakerList.get(1).getUid();
                    // If the seated user is in the leave list, a confirm dialog is shown first.
                    // The bid panel opens only on confirm.
                    if (speakerLeaveList.contains(uid)) showGiftLeaveDialog();
                    else mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else if (text.equals("邀请上麦")) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    if (!CommonHelper.isEmpty(titleList)) {
                        titleList.get(0).performClick();
                    }
                } else if (text.equals("我要上麦")) {
                    checkApplyCondition();
                } else if (text.equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            }
            case R.id.tv_auctionRoom_rightItem: {
                String s = mTvRightItem.getText().toString().trim();
                // The labels include an inner space. "流 拍" and "成 交" both end in the same
                // auctionMark call.
                if (s.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (s.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (s.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;
            }
            case R.id.tv_auctionRoom_topMore:
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Slot 0 is the top seat. Only its mute flag and the top icon change here, with no RTC call.
     */
    public void setMyTopMicUI(boolean mute) {//顶部是自己的麦
        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
        chatSpeaker.setSpeakerMute(mute);
        chatSpeakerList.set(0, chatSpeaker);
        mIvTopRoomMic.setImageResource(mute ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
    }

    public void setOwnerMicData(boolean mute) {
        // The owner id is taken from the room id. It is parsed before the empty check, so a
        // non-numeric rid throws even when there are no ranks.
        int ownerId = Integer.parseInt(enterRoom.getRid());
        if(CommonHelper.isEmpty(speakerRanks)) return;
        boolean have = false;
        for (EnterRoom.Speaker speaker : speakerRanks) {
            if(ownerId == Integer.parseInt(speaker.getUid())) {
                have = true;
                break;
            }
        }

        // A rank mute is sent only when the owner holds a rank entry. Otherwise only local state
        // was changed.
        if(have) mAuctionHelper.auctionRankMute(ownerId, mute);
    }

    private void showGiftLeaveDialog() {
        // One dialog is created lazily and reused. Each call replaces its confirm listener.
        if(giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                mAblvAuctionContainer.bindData(mCurAuctionGift);
            }
        });
    }
}
