package com.fenrora.quqianshou.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private InterestHandler interestHandler;
    private boolean isOwner;//是否是主持
    private String roomType = "";
    private ArrayList<ActionApply> applyFemaleList;//女生申请队列
    private ArrayList<ActionApply> applyMaleList;//男生申请队列
    private ArrayList<ChatMessage> femaleList;//女生不上麦队列
    private ArrayList<ChatMessage> maleList;//男生不上麦队列
    private ArrayList<ChatMessage> onlineList;//全体在线用户
    private ChatAllAdapter allAdapter;
    private com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter adapter;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private GiftMsgFilterStrategy msgFilterStrategy;
    private View layout_online;
    View layout_tip;
    TextView tv_tip;
    View iv_tip_close;
    private ArrayList<String> speakerLeaveList;

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * messages that arrive after destroy are dropped.
     */
    private static class InterestHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private InterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // What 0 shows the interest dialog and what 1 hides it; any other value is ignored.
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
            }
        }
    }

    /**
     * Shows the gift tip banner, but only for gift id 69. The host always sees it; other users see
     * it only when they are the receiver.
     */
    private void showKuZi(ChatMessage msg) {
        // The tip views are looked up on first use and cached in the fields, so later calls skip
        // findViewById.
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (msg.getGiftId() == 69) {
            if (isOwner) {
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                // Listeners are set again on every matching gift; each replaces the previous one,
                // so repeats do not stack.
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(XQArgoRoomActivity.this, "address");
                    }
                });

                iv_tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                    }
                });
            } else {
                if (msg.getReceiverId().equals(Preference.getString(XQArgoRoomActivity.this, "userId"))) {
                    layout_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                    layout_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_tip.setVisibility(View.GONE);
                            CommonHelper.toHtmlUrl(XQArgoRoomActivity.this, "address");
                        }
                    });

                    iv_tip_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_tip.setVisibility(View.GONE);
                        }
                    });
                }

            }

        }


    }


    /**
     * Gift messages are dropped silently while no filter strategy is set.
     */
    private void updateGiftMessage(ChatMessage msg) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(msg);
        }
    }

    /*
     * Appends a chat message; a message with a hat also gets an extra hat message.
     * */
    private void updateData(ChatMessage chatMessage) {
        // With no adapter, the message is dropped and no CustomEvent is posted either.
        if (adapter == null) {
            return;
        }
        adapter.appendData(chatMessage);
        // The hat entry needs both a hat type and a hat head id. It copies the sender, receiver
        // and gift fields so the adapter can render it alone as message type 9, right after the
        // original.
        if (FormatUtil.isNotEmpty(chatMessage.getHatType()) && FormatUtil.isNotEmpty(chatMessage.getHatHeadId())) {
            ChatMessage hatMessage = new ChatMessage();
            hatMessage.setMessageType(9);
            hatMessage.setAvatar(chatMessage.getAvatar());
            hatMessage.setReceiverAvatar(chatMessage.getReceiverAvatar());
            hatMessage.setReceiverGender(chatMessage.getReceiverGender());
            hatMessage.setGender(chatMessage.getGender());
            hatMessage.setUid(chatMessage.getUid());
            hatMessage.setReceiverId(chatMessage.getReceiverId());
            hatMessage.setReceiverName(chatMessage.getReceiverName());
            hatMessage.setNickName(chatMessage.getNickName());
            hatMessage.setHeadId(chatMessage.getHatHeadId());
            hatMessage.setGiftId(chatMessage.getGiftId());
            hatMessage.setGiftName(chatMessage.getGiftName());
            hatMessage.setGiftIcon(chatMessage.getGiftIcon());
            hatMessage.setHatType(chatMessage.getHatType());
            adapter.appendData(hatMessage);
        }
        adapter.scrollToBottom();
        // Only the original message is posted, never the extra hat message.
        EventBus.getDefault().post(new CustomEvent(1000003, chatMessage));
    }


    private void setContent(TextView textView, String string) {
        textView.setText(string);
    }

    /*
     * @ When new participant joins, update information in user list
     * */
    private void addUser(ChatMessage vo) {
        // The current user is never added to any list, but the counts are still refreshed below.
        if (!vo.getUid().equals(Preference.getString(this, "userId"))) {
            // Gender 2 goes to the female list and every other value goes to the male list.
            if (vo.getGender() == 2) {
                boolean isHas = false;
                // Lists are kept unique by uid, so a repeated join leaves the first entry in
                // place.
                for (ChatMessage user : femaleList) {
                    if (user.getUid().equals(vo.getUid())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    femaleList.add(vo);
                }
            } else {
                boolean isHas = false;
                for (ChatMessage user : maleList) {
                    if (user.getUid().equals(vo.getUid())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    maleList.add(vo);
                }
            }
            boolean isHas = false;
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(vo.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                onlineList.add(vo);
            }
            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        }
        updateOnlineCount();
    }

    /*
     * @ When user applies to be placed on stage, list refresh
     * */
    private void addApply(ActionApply vo) {
        // Only the host keeps the apply queues, and applicants on the black list are ignored.
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, vo.getUid())) {
                return;
            }
            if ("2".equals(roomType)) {
                if (vo.getGender() == 2) {
                    // An earlier entry with this uid is removed so the new application is added at
                    // the end of the queue.
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ActionApply item = applyFemaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyFemaleList.remove(item);
                        }
                    }
                    applyFemaleList.add(vo);
                    for (int i = 0; i < femaleList.size(); i++) {
                        ChatMessage item = femaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            femaleList.remove(item);
                        }
                    }
                    // In room type 2 the applicant is put back into the non-speaker list as a new
                    // entry with speakerApply set, rebuilt from the apply data.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(vo.getAvatar());
                    chatMessage.setNickName(vo.getNickName());
                    chatMessage.setAge(vo.getAge());
                    chatMessage.setLocation(vo.getLocation());
                    chatMessage.setGender(vo.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(vo.getDiamond());
                    chatMessage.setUid(vo.getUid());
                    femaleList.add(chatMessage);
                } else {
                    for (int i = 0; i < applyMaleList.size(); i++) {
                        ActionApply item = applyMaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyMaleList.remove(item);
                        }
                    }
                    applyMaleList.add(vo);
                    for (int i = 0; i < maleList.size(); i++) {
                        ChatMessage item = maleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            maleList.remove(item);
                        }
                    }
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(vo.getAvatar());
                    chatMessage.setNickName(vo.getNickName());
                    chatMessage.setAge(vo.getAge());
                    chatMessage.setLocation(vo.getLocation());
                    chatMessage.setGender(vo.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(vo.getDiamond());
                    chatMessage.setUid(vo.getUid());
                    maleList.add(chatMessage);
                }
            } else {
                // In other room types an application counts only if the uid is already in the male
                // or female list. An unknown uid changes nothing, although the count is still
                // refreshed.
                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage item = maleList.get(i);
                    if (item.getUid().equals(vo.getUid())) {
                        maleList.get(i).setSpeakerApply(vo.isSpeakerApply());
                        for (int j = 0; j < applyMaleList.size(); j++) {
                            ActionApply actionApply = applyMaleList.get(j);
                            if (actionApply.getUid().equals(vo.getUid())) {
                                applyMaleList.remove(actionApply);
                            }
                        }
                        applyMaleList.add(vo);
                        // Stops at the first match, so only the first entry with this uid gets the
                        // flag.
                        break;
                    }
                }
                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage item = femaleList.get(i);
                    if (item.getUid().equals(vo.getUid())) {
                        femaleList.get(i).setSpeakerApply(vo.isSpeakerApply());
                        for (int j = 0; j < applyFemaleList.size(); j++) {
                            ActionApply actionApply = applyFemaleList.get(j);
                            if (actionApply.getUid().equals(vo.getUid())) {
                                applyFemaleList.remove(actionApply);
                            }
                        }
                        applyFemaleList.add(vo);
                        break;
                    }
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * 当有用户取消排麦申请时
     */
    private void addApplyDel(ActionApply vo) {
        // Cancellations are handled only for the host in room type 2; every other case leaves the
        // lists unchanged.
        if (isOwner) {
            if ("2".equals(roomType)) {
                if (vo.getGender() == 2) {
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ActionApply item = applyFemaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyFemaleList.remove(item);
                        }
                    }
                    for (int i = 0; i < femaleList.size(); i++) {
                        ChatMessage item = femaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            femaleList.remove(item);
                        }
                    }
                } else {
                    for (int i = 0; i < applyMaleList.size(); i++) {
                        ActionApply item = applyMaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyMaleList.remove(item);
                        }
                    }
                    for (int i = 0; i < maleList.size(); i++) {
                        ChatMessage item = maleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            maleList.remove(item);
                        }
                    }
                }
                //在线+申请
                updateOnlineCount();
            }
        }
    }

    /**
     * 当有用户退出房间时
     */
    private void removeUser(String userId) {
        // Each list drops at most one entry for the uid. The break right after remove also keeps
        // the for-each iterator from being used on a changed list, which would throw
        // ConcurrentModificationException.
        if (maleList != null) {
            for (ChatMessage item : maleList) {
                if (item.getUid().equals(userId)) {
                    maleList.remove(item);
                    break;
                }
            }
        }
        if (speakerLeaveList != null && speakerLeaveList.contains(userId)) {
            speakerLeaveList.remove(userId);
        }
        if (femaleList != null) {
            for (ChatMessage item : femaleList) {
                if (item.getUid().equals(userId)) {
                    femaleList.remove(item);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ActionApply item : applyMaleList) {
                if (item.getUid().equals(userId)) {
                    applyMaleList.remove(item);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ActionApply item : applyFemaleList) {
                if (item.getUid().equals(userId)) {
                    applyFemaleList.remove(item);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage item : onlineList) {
                if (item.getUid().equals(userId)) {
                    onlineList.remove(item);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }

        //在线+申请
        updateOnlineCount();

        // Starts at 1, so index 0 is never cleared here. Only indexes 1 and 2 are reset; a match
        // at a higher index is left alone.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker item = chatSpeakerList.get(i);
            // A seat counts as taken only when it has both a stream id and a uid.
            if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid())) {
                if (item.getUid().equals(userId)) {
                    if (i == 1) {
                        removeVideo(item.getUid(), false, 1);
                        resetSpeakerRank1();
                        item.resetSpeaker();
                        LogUtils.log("XQArgoRoomActivity", "removeUser---index=1--->" + item.getUid());
                        chatSpeakerList.set(i, item);
                        if (interestHandler != null) {
                            // Clears every pending show and hide message for the interest dialog,
                            // so none fires for a guest who has left.
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                    } else if (i == 2) {
                        removeVideo(item.getUid(), false, 2);
                        resetSpeakerRank2();
                        item.resetSpeaker();
                        LogUtils.log("XQArgoRoomActivity", "removeUser---index=2--->" + item.getUid());
                        chatSpeakerList.set(i, item);
                        if (interestHandler != null) {
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }
        }
        // layout_online is read only for the host, so it must be bound whenever isOwner is true.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * Only the host's labels are updated. The male queue fills anchor_guest1_online and the female
     * queue fills anchor_guest2_online, in the form "applicants申请/online在线".
     */
    private void updateOnlineCount() {
        if (isOwner) {
            if ("2".equals(roomType)) {
                StringBuilder stringBuilder = new StringBuilder();
                // In room type 2, "online" is 0 or 1 depending on whether seat 1 has a stream id
                // (seat 2 for the female label). For example, 3 male applicants and an empty seat
                // 1 give "3申请/0在线". This needs chatSpeakerList to have at least 3 entries.
                stringBuilder.append(applyMaleList.size()).append("申请/").append(FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 0 : 1).append("在线");
                anchor_guest1_online.setText(stringBuilder.toString());
                // The builder is reused, so it is emptied before the second label is written.
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 0 : 1).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());
            } else {
                // In other room types, "online" is the list size minus black-listed uids, never
                // below 0. For example, 5 males with 2 black-listed and 1 applicant give
                // "1申请/3在线".
                int maleSize = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage male : maleList) {
                        if (BlackListHelper.isHasBlackList(this, male.getUid())) {
                            maleSize--;
                        }
                    }
                    if (maleSize < 0) maleSize = 0;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(applyMaleList.size()).append("申请/").append(maleSize).append("在线");
                anchor_guest1_online.setText(stringBuilder.toString());

                int femaleSize = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage female : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, female.getUid())) {
                            femaleSize--;
                        }
                    }
                    if (femaleSize < 0) femaleSize = 0;
                }
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(femaleSize).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());
            }
        }
    }
}
