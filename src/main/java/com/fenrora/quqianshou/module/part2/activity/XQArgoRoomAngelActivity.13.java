package com.fenrora.quqianshou.module.part2.activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener, OnSendGiftResultListener,RtcEngineEventHandler, CheckReceivedUserInRoom {

    private RoomMsgAdapter adapter;
    View layout_tip,iv_tip_close;
    TextView tv_tip;

    private boolean isOwner;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<ChatMessage> onlineList;
    private ChatAllAdapter allAdapter;
    private ChatInvitePart1NewAdapter part1Adapter;


    private ImageView anchor_view_guest1_invite,anchor_view_guest2_invite,
            anchor_view_guest3_invite,anchor_view_guest4_invite,
            anchor_view_guest5_invite,anchor_view_guest6_invite;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<String> speakerLeaveList;
    private View layout_group2,layout_group3,layout_group4,layout_group5,layout_group6,layout_group7;

    private TextView anchor_guest2_online;
    private View layout_online;

    /**
     * 获取音乐名称
     */
    private String getMusicById(int id) {
        // Reads a cached JSON array and returns the "music" of the first entry whose id matches.
        // Returns null when nothing is stored, nothing matches or parsing fails, because every
        // exception is swallowed. optInt gives 0 for a missing id, so id 0 also matches entries
        // without one.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object.optInt("id") == id) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void showKuZi(ChatMessage message) {
        // The views are looked up on first use and cached in the fields.
        if(layout_tip==null)layout_tip=findViewById(R.id.layout_tip);
        if(tv_tip==null)tv_tip=(TextView)findViewById(R.id.tv_tip);
        if(iv_tip_close==null)iv_tip_close=findViewById(R.id.iv_tip_close);
        if (message.getGiftId() == 69) {
            // Shown only to the room owner or to the gift's receiver, and only for gift id 69.
            if(isOwner || message.getReceiverId().equals(Preference.getString(this,"userId"))){
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(XQArgoRoomAngelActivity.this, "address");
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


    private void updateData(ChatMessage message) {
        // Messages arriving before the adapter exists are dropped, and no event is posted for
        // them.
        if (adapter == null) return;
        adapter.appendData(message);
        //更新礼物帽子
        if (FormatUtil.isNotEmpty(message.getHatType()) && FormatUtil.isNotEmpty(message.getHatHeadId())) {
            ChatMessage giftHat = new ChatMessage();
            giftHat.setMessageType(9);
            giftHat.setAvatar(message.getAvatar());
            giftHat.setReceiverAvatar(message.getReceiverAvatar());
            giftHat.setReceiverGender(message.getReceiverGender());
            giftHat.setGender(message.getGender());
            giftHat.setUid(message.getUid());
            giftHat.setReceiverId(message.getReceiverId());
            giftHat.setReceiverName(message.getReceiverName());
            giftHat.setNickName(message.getNickName());
            giftHat.setHeadId(message.getHatHeadId());
            giftHat.setGiftId(message.getGiftId());
            giftHat.setGiftName(message.getGiftName());
            giftHat.setGiftIcon(message.getGiftIcon());
            giftHat.setHatType(message.getHatType());
            adapter.appendData(giftHat);
        }

        // Scrolling happens after both appends so the hat row is visible too.
        adapter.scrollToBottom();

        // Listeners receive the original message, not the hat copy.
        EventBus.getDefault().post(new CustomEvent(1000003, message));
    }

    private void setImage(ImageView view, String url) {
        // A null url leaves the view unchanged. Paths not starting with "http" are prefixed with
        // Config.CND_AVATAR.
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, view, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, view, true);
            }
        }
    }

    /**
     * Same as setImage except that false is passed to ImageUtil.showImg.
     */
    private void setImageRect(ImageView view, String url) {
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, view, false);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, view, false);
            }
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    private void addUser( ChatMessage otherInfo) {
        // The local user is never added to the online list, but the count is still refreshed.
        if (!otherInfo.getUid().equals(Preference.getString(this, "userId"))) {
            boolean contains = false;
            for (ChatMessage other : onlineList) {
                if (other.getUid().equals(otherInfo.getUid())) {
                    contains = true;
                    break;
                }
            }
            // Duplicates are detected by uid, and the first stored copy is kept rather than
            // replaced.
            if (!contains) {
                onlineList.add(otherInfo);
            }
            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        }
        updateOnlineCount();
    }

    private void addApply(ActionApply applyUserInfo) {
        // Only the owner tracks applications. Blacklisted users are ignored, and an applicant not
        // found in onlineList is dropped without being recorded.
        if (isOwner) {
            if(BlackListHelper.isHasBlackList(this,applyUserInfo.getUid())){
                return;
            }
            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(applyUserInfo.getUid())) {
                    ChatMessage room = onlineList.get(i);
                    room.setSpeakerApply(applyUserInfo.isSpeakerApply());
                    onlineList.set(i, room);
                    part1Adapter.setData(onlineList);
                    // Any earlier application from the same uid is taken out so the new one is
                    // appended at the end.
                    for(int j = 0;j<applyUserList.size();j++){
                        ActionApply apply=applyUserList.get(j);
                        if(apply.getUid().equals(applyUserInfo.getUid())){
                            applyUserList.remove(apply);
                        }
                    }
                    applyUserList.add(applyUserInfo);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ActionApply applyInfo : applyUserList) {
                if (applyInfo.getUid().equals(uid)) {
                    // The break right after remove is required: removing inside a for-each and
                    // then continuing would throw ConcurrentModificationException. Only the first
                    // entry for the uid is removed.
                    applyUserList.remove(applyInfo);
                    break;
                }
            }
        }
        if(speakerLeaveList!=null&&speakerLeaveList.contains(uid)){
            speakerLeaveList.remove(uid);
        }
        if (onlineList != null) {
            for (ChatMessage other : onlineList) {
                if (other.getUid().equals(uid)) {
                    onlineList.remove(other);
                    break;
                }
            }
        }
        if (allAdapter != null&&onlineList!=null) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
        /** 如果是主动上麦用户下线触发离开事件 */
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                // The uid passed to removeVideo is read before resetSpeaker runs, so it is the
                // value the slot held before the reset.
                removeVideo(speaker.getUid(), false, i); //移除远程状态
                switch (i) {
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                        // Alpha 0 hides the slot's group while it keeps its place in the layout,
                        // unlike GONE. Slot i shows guest i's invite icon and hides layout_group
                        // i+1.
                        layout_group2.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank1();
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                        layout_group3.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank2();
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                        layout_group4.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank3();
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                        layout_group5.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank4();
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                        layout_group6.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank5();
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                        layout_group7.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank6();
                        break;

                    default:
                        break;
                }
                break;
            }
        }
        // The owner's invite list is rebuilt only while layout_online is visible.
        if(isOwner){
            if(layout_online.getVisibility()==View.VISIBLE){
                updateInviteData();
            }
        }

    }


    private void updateOnlineCount() {
        if (isOwner) {
            // The count shown is online users minus blacklisted ones. For example, 5 online with 2
            // blacklisted and 2 applications displays "2申请/3在线".
            int totalCount = onlineList.size();
            if (!CommonHelper.isEmpty(onlineList)) {
                for (ChatMessage other : onlineList) {
                    if(BlackListHelper.isHasBlackList(this,other.getUid())){
                        totalCount--;
                    }
                }
                if (totalCount < 0) totalCount = 0;
            }
            anchor_guest2_online.setText(String.format("%d申请/%d在线",applyUserList.size(), totalCount));
        }
    }
}
