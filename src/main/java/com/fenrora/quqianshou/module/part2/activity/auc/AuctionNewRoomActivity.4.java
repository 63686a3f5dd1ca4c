package com.fenrora.quqianshou.module.part2.activity.auc;

import android.graphics.Color;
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
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This screen is an auction room built on the RTC base. It holds the guest seat, the bidding and
 * setting panels, and the anchor's four-tab invite panel.
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView,
        OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
    private static final String TAG;
    private String rid;
    private String roomType;

    private TextView btn_apply_tag;

    private View backView;
    private View layout_online;
    private RecyclerView online_recycler;
    private View online_empty;
    private View btn_close;
    private TextView mTvJpOrInvite;// 点击竞拍、邀请上麦
    private boolean allSelected;

    /**
     * This is an index into titleList and is also used to pick the data source in updateInviteData
     * and the confirm handler.
     */
    private int TITLETAG;
    private View layout_apply;
    private ImageView btn_apply;
    private SettingAuctionLayout mSettingAuctionLayout;// 拍卖设置

    private View layout_fun22;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;

    private View layout_online_all;
    private TextView mTvRightItem;

    private int invitedPos;

    private UserPresenter userPresenter;
    private AuctionBiddingLayoutView mAblvAuctionContainer;// 竞拍中布局
    /**
     * Value 0 allows the anchor to invite from the empty seat, and value 3 allows opening the
     * auction setting.
     */
    private int mAuctionStatus = 0;// 竞拍状态
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private Gift mCurAuctionGift;// 当前竞拍的礼物
    private AuctionConfigBean mAuctionConfigBean;// 竞拍配置
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<ChatMessage> onlineList;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private ArrayList<String> speakerLeaveList;
    private ArrayList<TextView> titleList;

    private void mainVideoScreenData(boolean isPublish, boolean originSpeaker) {
        setGuestSpeakerViewData(isPublish, originSpeaker);

        // Local video and audio are changed only when the current user is the guest speaker on the
        // main screen.
        ChatSpeaker currentSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (FormatUtil.isNotEmpty(currentSpeaker.getUid()) && currentSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            // When publishing, local video is enabled before enableVideo and startPreview. Audio
            // is muted whenever originSpeaker is false.
            rtcEngine().enableLocalVideo(isPublish);
            if (isPublish) {
                updateLocalRoleInfo(true);
                rtcEngine().enableVideo();
                rtcEngine().startPreview();// 开启本地预览
            }
            muteLocalAudioStream(!originSpeaker, currentSpeaker.getUid());
        }
    }

    private void checkApplyTag(boolean isFirstLive) {
        // Room type "2" skips the whole apply-tag and online-count update.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // Gender 2 gets the apply icon without any free-turn counting.
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(this, "diamond");
                // Free turns are 3 minus those used, so 1 used shows "免费上麦2次". Share turns are
                // shown only once free turns run out, as left/total. For example, 5 total and 2
                // used shows "今日免费3/5次".
                int totalFreeTimes = 3;
                int usedFreeTimes = Preference.getInt(this, "speakerFree");
                int leftFreeTimes = totalFreeTimes - usedFreeTimes;
                int totalShareTimes = Preference.getInt(this, "key_speaker_share_count");
                int usedShareTimes = Preference.getInt(this, "speakerShare");
                int leftShareTimes = totalShareTimes - usedShareTimes;
                Log.d(TAG, "checkApplyTag: " + leftShareTimes);
                if (leftFreeTimes > 0) {
                    ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                    btn_apply_tag.setText(String.format("免费上麦%s次", leftFreeTimes));
                } else {
                    if (leftShareTimes > 0) {
                        ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                        btn_apply_tag.setText(String.format("今日免费%s/%s次",
                                leftShareTimes,
                                totalShareTimes));
                    } else {
                        ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                        btn_apply_tag.setVisibility(View.VISIBLE);
                    }
                }
            }
            updateOnlineCount();
        }
    }

    private void initTitleClickEvent(TextView view, int position) {
        view.setOnClickListener(view1 -> {
            // allSelected is reset so the select-all toggle on a new tab always starts by
            // selecting.
            allSelected = false;
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            layout_fun22.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
            }
            titleList.get(position).setBackgroundColor(Color.parseColor("#FF545B"));
            titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));
            // The old tab's background is cleared only when it differs from the new one. Clearing
            // it when the same tab is tapped again would undo the highlight just set.
            if (TITLETAG != position) {
                titleList.get(TITLETAG).setBackgroundColor(0);
            }
            // TITLETAG must be updated before updateInviteData, because that method switches on
            // it.
            TITLETAG = position;
            updateInviteData();
        });
    }

    private void onLineListUpdate() {
        // The iterator's remove is used so entries can be dropped while walking the list without a
        // ConcurrentModificationException. Null entries are kept.
        Iterator<ChatMessage> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage user = iterator.next();
            if (user != null) {
                if (BlackListHelper.isHasBlackList(this, user.getUid())) {
                    iterator.remove();
                }
            }
        }

    }

    private void updateInviteData() {
        if (!aucRoomSpeakerHelper.isAnchor()) {// 非主播不显示邀请列表
            return;
        }
        // TITLETAG selects the tab: 0 is the online list, built locally. Tabs 1 to 3 request
        // nearby, familiar and group users, and the results arrive later through events or the
        // presenter.
        switch (TITLETAG) {
            case 0:
                // Blacklisted users must be removed before the split. Otherwise they would be
                // copied back into onlineList.
                onLineListUpdate();// 移除黑名单中的在线成员
                List list1 = new ArrayList();
                List list2 = new ArrayList();
                for (ChatMessage user : onlineList) {
                    if (user.isSpeakerApply()) {
                        list1.add(user);
                    } else {
                        list2.add(user);
                    }
                }
                // This rebuilds the same list in place so that speaker applicants come first. Each
                // group keeps its relative order. For example, [A, B*, C, D*] becomes [B*, D*, A,
                // C], where * marks an applicant.
                onlineList.clear();
                onlineList.addAll(list1);
                onlineList.addAll(list2);
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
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

    private void getActiveNear() {
        try {
            JSONObject data = new JSONObject();
            data.put("rid", rid);
            data.put("cdAge", Preference.getString(this, "cdAge"));
            data.put("age", Preference.getString(this, "age"));
            data.put("location", Preference.getString(this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + data.toString());
            // The limit is added after the log line, so the logged request does not include it.
            // The reply is handed on as event 11002.
            data.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", data.toString(), message -> {
                Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                EventBus.getDefault().post(new CustomEvent(11002, message));
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(view1 -> {
            // Tab 0 has no confirm action. Every other tab invites only while a seat past slot 0
            // is free.
            switch (TITLETAG) {
                case 1:
                    if (hasPlacePosition()) {
                        inviteActive();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 2:
                    if (hasPlacePosition()) {
                        inviteFamiliar();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 3:
                    if (hasPlacePosition()) {
                        inviteGroupMember();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + inviteList.toString());
        // With nothing selected, the panel is closed instead of sending an empty invite.
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }

    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> speakerList) {
        // Repeated taps within the double-click window are dropped, so no duplicate invite is
        // sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("roomType", roomType);
            JSONArray chinArray = new JSONArray();
            for (String speakerId : speakerList) {
                chinArray.put(speakerId);
            }
            data.put("invitedUids", chinArray);
            Log.d(TAG, "sendInvite: " + data.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", data.toString(), message -> {
                Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Success posts event 16000, and failure posts 15002 carrying the parsed error
                // text.
                if (base.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16000));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(base.getError())));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private boolean hasPlacePosition() {
        boolean hasPlace = true;
        int pos = -1;
        // The scan starts at index 1, so slot 0 never counts as free. A slot is free when its
        // stream id is empty. If the list has one entry or none, the loop never runs and the
        // method returns false.
        for (int i = 1; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {// 查找空着的麦位
            ChatSpeaker speaker = (ChatSpeaker) aucRoomSpeakerHelper.getChatSpeakerList().get(i);
            if (FormatUtil.isEmpty(speaker.getStreamId())) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            hasPlace = false;
        }
        return hasPlace;
    }

    private void changeSpeakerForbid(String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("forbidId", speakerId);
            // The duration is sent as 24 under "forbidId". Success here is judged by an error
            // value of 0, not a code of 200.
            object.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getError() == 0) {
                        // On success, the forbidden speaker's id is posted as event 20014.
                        EventBus.getDefault().post(new CustomEvent(20014, speakerId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void kickCustomer(String speakerId) {
        try {
            JSONObject object = new JSONObject();
            // The kick request reuses the "forbidId" key and the time of 24. Success posts the id
            // as event 20015.
            object.put("forbidId", speakerId);
            object.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20015, speakerId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    private void sendInvite(int invitePos, String speakerId, boolean notTip) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The request always sends index 0. invitePos is only echoed back in the resulting
            // event.
            data.put("index", 0);
            data.put("speakerId", speakerId);
            Log.d(TAG, "sendInvite: " + data.toString());
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getCode() == 200) {
                        // notTip selects event 16003 rather than 16000. Both carry invitePos.
                        if (notTip) {
                            EventBus.getDefault().post(new CustomEvent(16003, invitePos));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(16000, invitePos));
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_close_online_all:
            case R.id.item_close_online_all2:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            // Select-all marks at most the first 10 users. For example, 25 nearby
                            // users gives 10 selected, and 4 users gives all 4. Tapping again
                            // clears every selection, not just those 10.
                            int size = 10;
                            if (nearbyUserList.size() < 10) {
                                size = nearbyUserList.size();
                            }
                            for (int i = 0; i < size; i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            int size = 10;
                            if (familiarUserList.size() < 10) {
                                size = familiarUserList.size();
                            }
                            for (int i = 0; i < size; i++) {
                                familiarUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                familiarUserList.get(i).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
                break;

            case R.id.tv_auctionRoom_jpOrInvite:// 点击竞拍，邀请上麦
                // The action is chosen by the button's visible label. Changing any of these label
                // strings where the text is set will silently disable the matching branch.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    String uid = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
                    // If the current guest is in the leave list, the leave dialog is shown instead
                    // of the bidding panel.
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                        break;
                    }
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else if (mTvJpOrInvite.getText().toString().equals("邀请上麦")) {
                    // The 100 written here comes before opening the invite panel. The first tab is
                    // clicked programmatically so the online list is loaded and highlighted.
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    if (!CommonHelper.isEmpty(titleList)) {
                        titleList.get(0).performClick();
                    }
                } else if (mTvJpOrInvite.getText().toString().equals("我要上麦")) {
                    checkApplyCondition();
                } else if (mTvJpOrInvite.getText().toString().equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;

            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon:
                ChatSpeaker speaker = aucRoomSpeakerHelper.getGuestSpeakers();
                // The auction setting opens only for the guest themselves, only once the config is
                // loaded, and only while mAuctionStatus is 3.
                if (FormatUtil.isNotEmpty(speaker.getUid()) && mAuctionConfigBean != null && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                    if (mAuctionStatus == 3) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;

            case R.id.tv_auctionRoom_rightItem:
                // The labels contain an inner space and are trimmed before comparing. "流 拍" and "成
                // 交" both call auctionMark.
                String item = mTvRightItem.getText().toString().trim();
                if (item.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (item.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (item.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;

            case R.id.rl_auctionRoom_micContainer:
                ChatSpeaker speaker1 = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isEmpty(speaker1.getUid())) {
                    return;
                }
                // Only the guest themselves or the anchor may toggle the guest's mute. The request
                // asks for the opposite of the current mute state.
                if (!speaker1.getUid().equals(Preference.getString(this, "userId")) && !aucRoomSpeakerHelper.isAnchor()) {
                    return;
                }
                AucSocketHelper.muteSeatVip(speaker1.getUid(), !speaker1.isSpeakerMute());
                break;

            case R.id.rl_auctionRoom_haveContainer:
                // The bidding panel opens only when the label reads "点击竞拍" and a gift is set.
                // Otherwise the gift chooser opens with 2.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍") && mCurAuctionGift != null) {
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else {
                    showGiftChoose(2);
                }
                break;

            case R.id.rl_auctionRoom_videoContainer:
                ChatSpeaker speaker2 = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isEmpty(speaker2.getUid())) {
                    return;
                }
                // Only the guest may switch their own video. A status of 0 requests 1, and any
                // other value requests 0.
                if (!speaker2.getUid().equals(Preference.getString(this, "userId"))) {
                    return;
                }
                if (speaker2.getVideoStatus() == 0) {
                    mAuctionHelper.auctionVideoChange(1);
                } else {
                    mAuctionHelper.auctionVideoChange(0);
                }
                break;

            case R.id.rl_auctionRoom_emptyContainer:
                // An empty seat opens the invite panel only for the anchor and only while
                // mAuctionStatus is 0.
                if (aucRoomSpeakerHelper.isAnchor() && mAuctionStatus == 0) {// 主播在未竞拍时邀请嘉宾上麦
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;

            case R.id.rl_auctionRoom_unSpeakerContainer:
                // The anchor leaves the seat through speakerOff. Everyone else goes through the
                // auction helper.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    speakerOff();
                } else {
                    mAuctionHelper.auctionUnSpeaker(0, null);
                }
                break;
            default:
                break;

        }
    }
}
