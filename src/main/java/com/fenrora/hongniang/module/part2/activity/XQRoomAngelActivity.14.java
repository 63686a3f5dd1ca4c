/*
 * Logs into the live-video room and, once the login succeeds, replays the stored chat history,
 * posts the local entry messages and connects the audio/video stream of each occupied seat.
 * loginRoom records the start time and, for non-owners, schedules a delayed handler message, then
 * does all remaining work in the asynchronous login callback. That callback reads the room
 * snapshot in enterRoom and the seat list chatSpeakerList, so both must be filled before loginRoom
 * is called. For each seat with a stream id, the stream is published from the local camera if it
 * belongs to the current user and played into that seat's view otherwise; initSpeakerStatus
 * applies the same choice to a single view.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import java.util.ArrayList;

public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * Video surfaces for the seats: anchor_view shows seat index 0 and anchor_view_guestN shows
     * seat index N (1 to 6) of chatSpeakerList.
     */
    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4, anchor_view_guest5, anchor_view_guest6;
    /**
     * Invite placeholders, one per guest seat, hidden in loginRoom once that seat has a stream.
     */
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    /**
     * Two mic icons per guest seat (N and NN); a muted seat gets the mic-off image on both, and
     * only the NN icon is made visible on the current user's own seat.
     */
    private ImageView anchor_mic_guest1, anchor_mic_guest11, anchor_mic_guest2, anchor_mic_guest22, anchor_mic_guest3, anchor_mic_guest33, anchor_mic_guest4, anchor_mic_guest44, anchor_mic_guest5, anchor_mic_guest55, anchor_mic_guest6, anchor_mic_guest66;
    /**
     * Per-seat views hidden when the seat belongs to the current user.
     */
    private View iv_fun1, iv_fun2, iv_fun3, iv_fun4, iv_fun5, iv_fun6;
    /**
     * Seat containers shifted by one from the guest index: layout_group2 belongs to guest seat 1
     * and layout_group7 to guest seat 6. Their alpha is set to 1 when the seat is occupied.
     */
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    /**
     * Per-seat areas shown only on the current user's own seat, with guest seat N matching
     * layout_areaN.
     */
    private View layout_area1, layout_area2, layout_area3, layout_area4, layout_area5, layout_area6;

    /**
     * Decides whether loginRoom schedules the delayed message; only non-owners get it.
     */
    private boolean isOwner;
    private String rid;            // 房间ID
    /**
     * Wall-clock millis taken at the start of loginRoom; 0 until the first login attempt.
     */
    private long kbTime = 0;
    /**
     * Room snapshot read in the login callback for owner info and history records; if it or its
     * owner info is null, the callback stops before showing messages or connecting streams.
     */
    private EnterRoom enterRoom;

    /**
     * SDK instance used for room login, previewing, publishing, playing and mic control; it must
     * be created before loginRoom runs.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * The list index is the seat position: index 0 is the main seat shown in anchor_view and
     * indexes 1 to 6 are the guest seats. Only indexes 0 to 6 are handled when streams are
     * connected.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;    // 麦位列表

    /**
     * Starts the room login; all message and stream setup happens later, in the callback, and only
     * when stateCode is 0.
     */
    private void loginRoom() {
        // Taken before the login request, so it marks when the attempt began, not when it
        // finished.
        kbTime = System.currentTimeMillis();

        // 不是房主时发送延时消息
        if (!isOwner) {
            // Posts an empty message with what=0 to bdHandler, to be delivered after 60 × 1000 =
            // 60000 ms.
            bdHandler.sendEmptyMessageDelayed(0, 60 * 1000L);
        }

        // The SDK room id is the fixed prefix "prodQqs" joined with rid, so rid "88" logs into
        // "prodQqs88". The second argument, 1, is passed unchanged to the SDK.
        zegoLiveRoom.loginRoom("prodQqs" + rid, 1, new IZegoLoginCompletionCallback() { //开始登录房间
            @Override
            public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
                // Any non-zero stateCode skips everything below and only logs the code in the else
                // branch.
                if (stateCode == 0) { // 房间登录成功
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion:登录房间成功 roomId == " + rid + " and length==" + zegoStreamInfos.length);
                    // This guard comes before the history and stream loops, so a null snapshot
                    // leaves the room with no messages and no streams connected.
                    if (enterRoom == null || enterRoom.getOwnerInfo() == null) {
                        return;
                    }

                    // 显示历史记录数据
                    if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                        // History records are shown in list order, each re-typed as 2 before
                        // updateData, so it treats them differently from live messages.
                        for (ChatMessage chatMessage : enterRoom.getRecords()) {
                            chatMessage.setMessageType(2);
                            updateData(chatMessage);
                        }
                    }

                    // 开始进入房间
                    ChatMessage message = new ChatMessage();
                    // A bare type-1 message goes through updateData after the history and before
                    // the entry message, marking the start of the session.
                    message.setMessageType(1);
                    updateData(message);

                    /**
                     * 进入房间成功
                     */
                    // 如果是隐身，则不用增加入场信息
                    int hide = Preference.getInt(XQRoomAngelActivity.this, "userHide");
                    // A stored userHide of 2 means the user is hidden, and no entry message is
                    // built or added to the angel list.
                    if (hide != 2) {
                        // 入场信息处理
                        ChatMessage enter_message = new ChatMessage();
                        enter_message.setMessageType(7);
                        // The entry message is filled from the local user's saved preferences;
                        // values not present in preferences fall back to whatever Preference
                        // returns by default.
                        enter_message.setUid(Preference.getString(XQRoomAngelActivity.this, "userId"));
                        enter_message.setNickName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                        enter_message.setAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                        enter_message.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));
                        enter_message.setAngelLevel(Preference.getString(XQRoomAngelActivity.this, "key_angel_level"));
                        enter_message.setLoverName(Preference.getString(XQRoomAngelActivity.this, "key_lover_name"));
                        enter_message.setGuardName(Preference.getString(XQRoomAngelActivity.this, "key_guard_name"));
                        enter_message.setVipType(Preference.getString(XQRoomAngelActivity.this, "key_vip_tag"));
                        enter_message.setHeadType(Preference.getString(XQRoomAngelActivity.this, "key_head_tag"));
                        enter_message.setBlessLevel(Preference.getString(XQRoomAngelActivity.this, "key_bless_tag"));

                        // Kept in locals because they are used twice: once on the message and once
                        // in the angel-list test below.
                        int spoofLevel = Preference.getInt(XQRoomAngelActivity.this, "key_spoof_level");
                        int laborLevel = Preference.getInt(XQRoomAngelActivity.this, "key_labor_level");
                        enter_message.setSpoofLevel(spoofLevel);
                        enter_message.setLaborLevel(laborLevel);

                        // The head and entrance effect ids are set only when DataUtil returns a
                        // non-null effect, so a missing effect leaves that id unset on the
                        // message.
                        ConfigResponse.EffectShop headData = DataUtil.getHeadData(XQRoomAngelActivity.this);
                        ConfigResponse.EffectShop enterData = DataUtil.getEnterData(XQRoomAngelActivity.this);
                        if (headData != null) {
                            enter_message.setHeadId(headData.getEffectId());
                        }
                        if (enterData != null) {
                            enter_message.setEnterId(enterData.getEffectId());
                        }
                        // The entry message is shown before the angel-list check, so the user
                        // always sees their own entry when not hidden.
                        updateData(enter_message);

                        // 添加到天菜列表
                        if (FormatUtil.isNotEmpty(enter_message.getEnterId()) ||
                                spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                            // Added when the user has an entrance effect id, a spoof level of
                            // exactly 1 or 2, or any labor level above 0. For example, spoofLevel
                            // 3 with laborLevel 0 and no enterId is not added.
                            addAngelToList(enter_message);
                        }
                    }

                    // 开始开始初始化 连接播流
                    for (int i = 0; i < chatSpeakerList.size(); i++) {
                        // Seats are walked by index so that the index picks the view in the
                        // switch; an empty stream id means an empty seat and is skipped.
                        String streamId = chatSpeakerList.get(i).getStreamId();
                        Log.d("XQRoomAngelActivity==", "onLoginCompletion: streamId==" + streamId);

                        if (FormatUtil.isNotEmpty(streamId)) {
                            // Indexes above 6 match no case and are ignored.
                            switch (i) {
                                case 0:
                                    // 如果是自己的流，就推流
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        // Main seat: the own-stream test strips every "xq" from
                                        // the stream id before comparing it with the stored
                                        // userId, so "xq1001" matches user "1001". The own stream
                                        // is previewed in anchor_view and published under the room
                                        // rid. The main seat does not update mic icons or call
                                        // enableMic.
                                        zegoLiveRoom.setPreviewView(anchor_view);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    } else {
                                        // Another user's stream is played into anchor_view, and
                                        // view mode 1 is set for that stream id.
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    }
                                    break;
                                case 1:
                                    // Guest seat 1: an occupied seat hides its invite placeholder
                                    // and makes its container layout_group2 fully opaque before
                                    // the stream starts.
                                    anchor_view_guest1_invite.setVisibility(View.GONE);
                                    layout_group2.setAlpha(1f);
                                    // The branches are reversed from case 0: remote streams are
                                    // played and the own stream is previewed and published, but
                                    // the result is the same.
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    // Icons are only switched to mic-off here; an unmuted seat
                                    // keeps whatever image its icons already show.
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest1.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest11.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // For the user's own seat, the own-seat controls are shown and
                                    // the microphone is enabled or disabled to match the seat's
                                    // mute flag: muted gives enableMic(false).
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area1.setVisibility(View.VISIBLE);
                                        iv_fun1.setVisibility(View.GONE);
                                        anchor_mic_guest11.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 2:
                                    // Guest seat 2, same steps as seat 1 with the view, icons and
                                    // layouts numbered for seat 2; its container is layout_group3.
                                    anchor_view_guest2_invite.setVisibility(View.GONE);
                                    layout_group3.setAlpha(1f);
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest2.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest22.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // Own guest seat 2: shows layout_area2, hides iv_fun2 and
                                    // syncs the mic with the mute flag.
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area2.setVisibility(View.VISIBLE);
                                        iv_fun2.setVisibility(View.GONE);
                                        anchor_mic_guest22.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 3:
                                    // Guest seat 3, same steps with the seat-3 views; its
                                    // container is layout_group4.
                                    anchor_view_guest3_invite.setVisibility(View.GONE);
                                    layout_group4.setAlpha(1f);
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest3);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest3.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest33.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // Own guest seat 3: shows layout_area3, hides iv_fun3 and
                                    // syncs the mic.
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area3.setVisibility(View.VISIBLE);
                                        iv_fun3.setVisibility(View.GONE);
                                        anchor_mic_guest33.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 4:
                                    // Guest seat 4, same steps with the seat-4 views; its
                                    // container is layout_group5.
                                    anchor_view_guest4_invite.setVisibility(View.GONE);
                                    layout_group5.setAlpha(1f);
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest4);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest4.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest44.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // Own guest seat 4: shows layout_area4, hides iv_fun4 and
                                    // syncs the mic.
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area4.setVisibility(View.VISIBLE);
                                        iv_fun4.setVisibility(View.GONE);
                                        anchor_mic_guest44.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 5:
                                    // Guest seat 5, same steps with the seat-5 views; its
                                    // container is layout_group6.
                                    anchor_view_guest5_invite.setVisibility(View.GONE);
                                    layout_group6.setAlpha(1f);
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest5);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest5);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest5.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest55.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // Own guest seat 5: shows layout_area5, hides iv_fun5 and
                                    // syncs the mic.
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area5.setVisibility(View.VISIBLE);
                                        iv_fun5.setVisibility(View.GONE);
                                        anchor_mic_guest55.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 6:
                                    // Guest seat 6, the last index handled; its container is
                                    // layout_group7.
                                    anchor_view_guest6_invite.setVisibility(View.GONE);
                                    layout_group7.setAlpha(1f);
                                    if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest6);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest6);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest6.setImageResource(R.drawable.ic_room_mic_off);
                                        anchor_mic_guest66.setImageResource(R.drawable.ic_room_mic_off);
                                    }

                                    // Own guest seat 6: shows layout_area6, hides iv_fun6 and
                                    // syncs the mic.
                                    if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        layout_area6.setVisibility(View.VISIBLE);
                                        iv_fun6.setVisibility(View.GONE);
                                        anchor_mic_guest66.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // Failure is only logged; no retry is made and the handler message posted
                    // earlier stays scheduled.
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion: " + "登录房间失败, stateCode ==" + stateCode);
                }
            }
        });
    }

    /**
     * Connects one stream to the given view using the same own-or-remote test as loginRoom, but it
     * leaves the seat layouts, mic icons and mic state unchanged.
     */
    private void initSpeakerStatus(TextureView view, int priority, String streamId) {
        // 如果为空，就直接退出
        if (FormatUtil.isEmpty(streamId)) {
            // An empty stream id means the seat is empty, so nothing is played or published.
            return;
        }

        // 别人的流就拉流，自己的流就推流
        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
            // The stream id, with every "xq" removed, is compared with the stored userId: a
            // different user is played into view with mode 1, and the current user is previewed in
            // view and published under rid.
            zegoLiveRoom.startPlayingStream(streamId, view);
            zegoLiveRoom.setViewMode(1, streamId);
        } else {
            zegoLiveRoom.setPreviewView(view);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            zegoLiveRoom.startPublishing(streamId, rid, 0);
        }
    }

}
