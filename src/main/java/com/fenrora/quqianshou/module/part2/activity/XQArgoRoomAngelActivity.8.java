package com.fenrora.quqianshou.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.SmallRedPacketView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with an owner slot and six guest seats, each backed by one ChatSpeaker entry and its
 * seat views.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    // --- Private fields ---
    private EnterRoom enterRoom;
    private JSONObject avatarObject;
    /**
     * Index 0 is the owner; indices 1..6 are the guest seats.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private String rid;
    private RelativeLayout mRlRedContainer;
    private ImageView mIvSendHeadImg;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private SmallRedPacketView mSmallPacket;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest66;
    private ArrayList<SpeakerHeartResponse> heartList;
    private ArrayList<ActionApply> applyUserList;
    private String roomType;
    private boolean isOwner;
    private boolean applyed;
    
    private View layout_fun1;
    private View layout_fun2;
    private View layout_fun3;
    private View layout_fun4;
    private View layout_fun5;
    private View layout_fun6;

    private View layout_area1;
    private View layout_area2;
    private View layout_area3;
    private View layout_area4;
    private View layout_area5;
    private View layout_area6;

    private View iv_fun1;
    private View iv_fun2;

    private View iv_fun4;
    private View iv_fun3;

    private View iv_fun6;
    private View iv_fun5;

    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;

    // --- Private methods ---
    private void getRedPacketData(){
        // The whole body runs on the UI thread because it touches views and the countdown. Any
        // exception is printed and the rest is skipped.
        runOnUiThread(() -> {
            try {
                if(null == enterRoom){
                    return;
                }

                HashMap<String, EnterRoom.RedPacket> redPackets = enterRoom.getRedPacket();
                if (redPackets == null || redPackets.size() <= 0) {
                    return;
                }

                Iterator iterator = redPackets.keySet().iterator();
                while (iterator.hasNext()) {
                    OnRedPacketEvent onRedPacket = new OnRedPacketEvent();

                    String redId = (String) iterator.next();
                    // Keys, rid and room type must be decimal integer strings. A
                    // NumberFormatException reaches the outer catch and stops the loop, leaving
                    // only packets added so far.
                    onRedPacket.redPacketId = Integer.parseInt(redId);
                    onRedPacket.rid = Integer.parseInt(rid);

                    onRedPacket.roomType = Integer.parseInt(enterRoom.getRoomType());

                    EnterRoom.RedPacket redPacket = redPackets.get(redId);
                    // With no RedPacket value the event is still added, carrying only ids and room
                    // type.
                    if (redPacket != null) {
                        onRedPacket.uid = redPacket.getUid();
                        onRedPacket.nickName = redPacket.getNickName();
                        onRedPacket.gender = redPacket.getGender();
                        onRedPacket.surplusTime = redPacket.getSurplusTime();
                        onRedPacket.snatchTime = redPacket.getSnatchTime();
                        onRedPacket.avatar = redPacket.getAvatar();
                        onRedPacket.time = redPacket.getTime();
                    }

                    // Entries are appended to whatever mRedPackets already holds.
                    mRedPackets.add(onRedPacket);
                }

                if (mRedPackets.size() > 0) {

                    // Sorts ascending by time, so index 0 is the earliest packet. Only that packet
                    // drives the avatar and the countdown.
                    Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                        @Override
                        public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                            return (int) (o1.time - o2.time);
                        }
                    });

                    mRlRedContainer.setVisibility(View.VISIBLE);
                    ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);

                    // The total countdown is surplusTime plus snatchTime, with snatchTime passed
                    // on its own. For example, surplusTime 30 and snatchTime 10 start a countdown
                    // of 40.
                    mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                    // Style 1 marks that more packets are queued behind the shown one. Style 0 is
                    // used for exactly one.
                    if (mRedPackets.size() > 1) {
                        mSmallPacket.setImageStyle(1);
                    } else {
                        mSmallPacket.setImageStyle(0);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces any existing entry for uid with a fresh array of the given avatar URLs. A null
     * avatarObject, an empty uid, or a null or empty list leaves avatarObject unchanged.
     */
    private void setAvatarRank(String uid, ArrayList<String> avatarList) {

        if (avatarObject != null && FormatUtil.isNotEmpty(uid)) {

            if (avatarList != null && avatarList.size() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String avatarurl : avatarList) {
                        jsonArray.put(avatarurl);
                    }
                    avatarObject.put(uid, jsonArray);
                } catch (Exception e) {
                    Log.d("AngelActivity", "setAvatarRank: error" + e.getMessage());
                }
            }
        }
    }

    private void updateDiamond() {
        // No request is sent while the stored diamond count is 0.
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }

        try {
            JSONObject objParams = new JSONObject();
            // Sends an empty JSON object as parameters. The reply arrives in the callback, not on
            // return.
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", objParams.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String response = message.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(response, OnUpdateDiamond.class);
                    // The stored count is overwritten only when the server reports error 0. Other
                    // responses leave it untouched.
                    if (onUpdateDiamond.getError() == 0) {

                        Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            // Slot 0 is reserved for the room owner. An empty list or a null ownerInfo is caught
            // and only logged.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            chatSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            // Stream ids are the uid plus the "qqs" suffix. The same form is built in
            // setChatSpeaker and setSpeakerOn, so all three must stay in step.
            chatSpeaker.setStreamId(ownerInfo.getUid() + "qqs");
            chatSpeaker.setStreamName(ownerInfo.getNickName());
            chatSpeaker.setGender(ownerInfo.getGender());
            chatSpeaker.setLocation(ownerInfo.getLocation());
            chatSpeaker.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, chatSpeaker);
        } catch (Exception e) {
            Log.d("AngelActivity", "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }

    private void setChatSpeaker(int chatIndex, EnterRoom.Speaker speaker) {
        // A null speaker leaves the slot and views unchanged.
        if (speaker == null) {
            return;
        }
        try {
            // Guest slots are shifted by one because index 0 of chatSpeakerList belongs to the
            // owner. For example, chatIndex 2 fills list index 3 and the guest3 name view.
            int index = chatIndex + 1;
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());
            chatSpeaker.setStreamId(speaker.getUid() + "qqs");
            chatSpeaker.setStreamName(speaker.getNickName());
            chatSpeakerList.set(index, chatSpeaker);
            // Only chatIndex 0..5 has a name view. Other values update the list slot but no view.
            switch (chatIndex) {
                case 0:
                    setContent(anchor_name_guest1, speaker.getNickName());
                    break;

                case 1:
                    setContent(anchor_name_guest2, speaker.getNickName());
                    break;

                case 2:
                    setContent(anchor_name_guest3, speaker.getNickName());
                    break;

                case 3:
                    setContent(anchor_name_guest4, speaker.getNickName());
                    break;

                case 4:
                    setContent(anchor_name_guest5, speaker.getNickName());
                    break;

                case 5:
                    setContent(anchor_name_guest6, speaker.getNickName());
                    break;
            }
        } catch (Exception e) {
            Log.d("AngelActivity", "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    private void setSpeakerOn(int type, boolean isOn, ActionSpeakerOn speakerOn) {
        String streamID = speakerOn.getUser().getUid() + "qqs";
        // type is the seat number 1..6 and is used directly as the chatSpeakerList index. Slot 0
        // holds the owner, so seats line up with guest1..guest6 views.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(type);
        chatSpeaker.setUid(speakerOn.getUser().getUid());
        chatSpeaker.setStreamId(streamID);
        chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
        chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
        chatSpeaker.setAge(speakerOn.getUser().getAge());
        chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
        chatSpeaker.setLocation(speakerOn.getUser().getLocation());
        chatSpeaker.setSpeakerMute(false);

        chatSpeakerList.set(type, chatSpeaker);

        switch (type) {
            case 1:
                // Reset to "0" first so a seat whose new user has no heart entry does not keep the
                // previous user's count. Only the first matching uid is used.
                anchor_name_guest1_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest1_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 2:
                anchor_name_guest2_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest2_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 3:
                anchor_name_guest3_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest3_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 4:
                anchor_name_guest4_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest4_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 5:
                anchor_name_guest5_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest5_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 6:
                anchor_name_guest6_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest6_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;
        }

        if (isOn) {
            // Clears the pending-apply flag once this path puts a user on a seat.
            applyed = false;
            // Apply tags are never checked for room type "2". In other rooms a missing user passes
            // an empty speaker type.
            if (!"2".equals(roomType)) {
                if (speakerOn.getUser() != null) {
                    checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                } else {
                    checkApplyTag(true, "");
                }
            }

            switch (type) {
                case 1:
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.GONE);
                    layout_fun1.setVisibility(View.GONE);

                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_on);

                    // Each seat case hides its fun views, shows its area and both mic icons, then
                    // calls updateLocalRoleInfo(true) and setupLocalVideo with the same seat
                    // number.
                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 2:
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.GONE);

                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 3:
                    layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.GONE);
                    layout_fun3.setVisibility(View.GONE);

                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 4:
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.GONE);
                    layout_fun4.setVisibility(View.GONE);

                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 5:
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.GONE);
                    layout_fun5.setVisibility(View.GONE);

                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 6:
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.GONE);
                    layout_fun6.setVisibility(View.GONE);

                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;
            }
        } else {
            if (speakerOn.getUser() != null && FormatUtil.isNotEmpty(speakerOn.getUser().getUid())) {
                // The uid is parsed as an int for muteRemoteData and updateSeatViewStatus. A
                // non-numeric uid throws NumberFormatException.
                muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
            }
            updateSeatViewStatus(Integer.parseInt(speakerOn.getUser().getUid()), type, false);
        }

        // Name and mask are set only when a user is present. Seat numbers outside 1..6 fall to
        // default and change no view.
        if (speakerOn.getUser() != null) {
            switch (type) {
                case 1:
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask1, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 2:
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask2, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 3:
                    anchor_name_guest3.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask3, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 4:
                    anchor_name_guest4.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask4, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 5:
                    anchor_name_guest5.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask5, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 6:
                    anchor_name_guest6.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask6, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;
                default:
                    break;
            }
        }

        // Runs after the seat's slot in chatSpeakerList is updated, so the refresh sees the new
        // occupant.
        updateAllChatSpeakers();

        //update apply users list
        if (isOwner) {
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(speakerOn.getUser().getUid())) {
                    applyUserList.remove(actionApply);
                    updateOnlineCount();
                    // The break right after remove is required: removing from applyUserList inside
                    // its for-each and then continuing would make the iterator throw
                    // ConcurrentModificationException on the next step.
                    break;
                }
            }
        }
    }

}
