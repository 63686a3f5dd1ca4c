/*
 * Keeps the seats of a room with one owner seat and six guest seats in step with the ZegoLiveRoom
 * SDK: chatSpeakerList records who sits in each seat, and six numbered groups of views show them.
 * Slot 0 of chatSpeakerList is filled from the owner's info, and slots 1 to 6 from the room's
 * speaker list or from a speaker-on event. Each seat's stream id is the user's uid with "xq"
 * appended, so every path here derives the same id for one user. When a speaker-on event arrives,
 * the seat entry is overwritten and its heart total looked up. The SDK then either previews and
 * publishes the local camera or plays the remote stream into that seat's TextureView, and the
 * owner's pending applicant list is pruned.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.FormatUtil;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * The six view groups below are identical apart from their number. The number is the seat: it
     * matches chatSpeakerList slot N in setSpeakerOn and index N-1 in setChatSpeaker. iv_fun,
     * layout_area and layout_fun are toggled together when a seat is taken. Of the two mic icons,
     * only the doubled one (for example anchor_mic_guest11) is ever shown or hidden. The two
     * TextViews hold the nickname and the heart total.
     */
    private View iv_fun1;
    private View layout_area1;
    private View layout_fun1;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest11;
    /**
     * Handed to zegoLiveRoom as the preview target when this client takes seat 1, or as the
     * playback target for another user's stream in seat 1.
     */
    private TextureView anchor_view_guest1;
    private TextView anchor_name_guest1;
    /**
     * Shows seat 1's heart total. It is reset to "0" on every speaker-on event for that seat, then
     * overwritten if heartList has an entry with the same uid.
     */
    private TextView anchor_name_guest1_heart;

    private View iv_fun2;
    private View layout_area2;
    private View layout_fun2;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest22;
    private TextureView anchor_view_guest2;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest2_heart;

    private View iv_fun3;
    private View layout_area3;
    private View layout_fun3;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest33;
    private TextureView anchor_view_guest3;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest3_heart;

    private View iv_fun4;
    private View layout_area4;
    private View layout_fun4;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest44;
    private TextureView anchor_view_guest4;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest4_heart;

    private View iv_fun5;
    private View layout_area5;
    private View layout_fun5;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest55;
    private TextureView anchor_view_guest5;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest5_heart;

    private View iv_fun6;
    private View layout_area6;
    private View layout_fun6;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;
    private TextureView anchor_view_guest6;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest6_heart;

    /**
     * SDK handle used for mic, preview, publishing and playback. setSpeakerOn calls it without a
     * null check, so it must be set before any speaker-on event is handled.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Room id passed as the second argument of startPublishing when this client goes on mic.
     */
    private String rid;
    /**
     * Compared only with "2" in setSpeakerOn: for that value, going on mic skips enableMic and
     * checkApplyTag.
     */
    private String roomType;
    /**
     * Selects the seat layout for remote speakers and whether seated users are removed from
     * applyUserList.
     */
    private boolean isOwner = false;
    /**
     * Cleared in setSpeakerOn when this client goes on mic.
     */
    private boolean applyed = false;
    /**
     * Heart totals keyed by uid. setSpeakerOn searches it linearly and the first matching uid
     * wins, so later duplicates are ignored.
     */
    private ArrayList<SpeakerHeartResponse> heartList;
    /**
     * Maps a uid to a JSONArray of strings written by setAvatarRank; each write replaces that
     * uid's previous array.
     */
    private JSONObject avatarObject;
    /**
     * Pending applicants, pruned in setSpeakerOn when the owner sees one of them seated.
     */
    private ArrayList<ActionApply> applyUserList;
    /**
     * Seat table: slot 0 is the owner and slots 1 to 6 are guest seats. Methods here only get and
     * set entries, never add them, so every slot must already exist.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * Stores rrList as a JSON array under uid in avatarObject. Nothing is written if avatarObject
     * is null, uid is empty per FormatUtil, or the list is null or empty, so an empty list leaves
     * any earlier array for that uid in place. For uid "42" and list ["a","b"], avatarObject gains
     * "42":["a","b"].
     */
    private void setAvatarRank(String uid,ArrayList<String> rrList) {
        if (avatarObject != null && FormatUtil.isNotEmpty(uid) && rrList != null && rrList.size() > 0) {
            try {
                // A new array is filled element by element, so later changes to rrList do not
                // reach the stored JSON.
                JSONArray array = new JSONArray();
                for (String rr:rrList) {
                    array.put(rr);
                }
                avatarObject.put(uid, array);
            } catch (Exception e) {
                // A failure is only logged; the caller gets no signal and avatarObject keeps
                // whatever it held for uid.
                Log.d("XQRoomAngelActivity==", "setAvatarRank: error" + e.getMessage());
            }
        }
    }


    /**
     * Copies the owner's profile into seat 0 and derives its stream id as uid + "xq", so uid 1001
     * gives "1001xq". An empty chatSpeakerList or a null ownerInfo throws; the exception is logged
     * and swallowed, and seat 0 keeps whatever was already set. No view is touched here.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo){
        try {
            // Seat 0 is reserved for the owner; guests start at slot 1.
            ChatSpeaker speaker = chatSpeakerList.get(0);
            speaker.setStreamAvatar(ownerInfo.getAvatar());
            speaker.setStreamId(ownerInfo.getUid()+"xq");
            speaker.setStreamName(ownerInfo.getNickName());
            speaker.setGender(ownerInfo.getGender());
            speaker.setLocation(ownerInfo.getLocation());
            speaker.setUid(ownerInfo.getUid());
            // Puts back the same instance that was read, so the setters above have already changed
            // the list entry.
            chatSpeakerList.set(0, speaker);
        } catch (Exception e){
            Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Fills guest seat index+1 from the room's speaker list, so index 0 lands in slot 1 and seat
     * 1's name label. A null speaker returns before anything changes. Other exceptions, such as a
     * missing slot, are logged and swallowed. Unlike setSpeakerOn, this starts no stream and sets
     * no heart total.
     */
    private void setChatSpeaker(int index, EnterRoom.Speaker speaker){
        if (speaker == null) {
            return;
        }
        try {
            // Shifts past the owner in slot 0; for example, index 2 updates chatSpeakerList slot 3
            // and anchor_name_guest3.
            int innerIndex = index + 1;
            ChatSpeaker temSpeaker = chatSpeakerList.get(innerIndex);
            temSpeaker.setAge(speaker.getAge());
            temSpeaker.setGender(speaker.getGender());
            temSpeaker.setLocation(speaker.getLocation());
            temSpeaker.setSpeakerMute(speaker.isMute());
            temSpeaker.setStreamAvatar(speaker.getAvatar());
            temSpeaker.setUid(speaker.getUid());
            // Same uid + "xq" rule as setOwnerSpeaker and setSpeakerOn, so all three derive one
            // stream id per user.
            temSpeaker.setStreamId(speaker.getUid() + "xq");
            temSpeaker.setStreamName(speaker.getNickName());
            chatSpeakerList.set(innerIndex, temSpeaker);
            // Name labels are set for index 0 to 5 only. Any other index matches no case and
            // changes no view, although its list slot, if present, was already updated.
            switch (index){
                case 0:
                    setContent(anchor_name_guest1,speaker.getNickName());
                    break;
                case 1:
                    setContent(anchor_name_guest2,speaker.getNickName());
                    break;
                case 2:
                    setContent(anchor_name_guest3,speaker.getNickName());
                    break;
                case 3:
                    setContent(anchor_name_guest4,speaker.getNickName());;
                    break;
                case 4:
                    setContent(anchor_name_guest5,speaker.getNickName());;
                    break;
                case 5:
                    setContent(anchor_name_guest6,speaker.getNickName());;
                    break;
            }
        } catch (Exception e){
            Log.d("XQRoomAngelActivity==", "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Seats the user from a speaker-on event in list slot index (1 to 6), which is not shifted
     * like setChatSpeaker's index. Steps run in order: overwrite the ChatSpeaker entry with mute
     * cleared, reset and look up the heart total, start media, set the name label, then prune
     * applicants. With isOn true, this client previews its camera and publishes; otherwise it
     * plays the user's stream into the seat's view. Index 0 matches no per-seat case, so only the
     * list entry and the isOn flags change.
     */
    private void setSpeakerOn(int index, boolean isOn, ActionSpeakerOn data) {
        // Derived once and reused for publishing or playback below; uid 2002 yields "2002xq".
        String streamId = data.getUser().getUid() + "xq";
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        chatSpeaker.setUid(data.getUser().getUid());
        chatSpeaker.setStreamId(streamId);
        chatSpeaker.setStreamName(data.getUser().getNickName());
        chatSpeaker.setStreamAvatar(data.getUser().getAvatar());
        chatSpeaker.setAge(data.getUser().getAge());
        chatSpeaker.setCdAge(data.getUser().getCdAge());
        chatSpeaker.setLocation(data.getUser().getLocation());
        // A freshly seated speaker always starts unmuted, whatever the previous occupant of the
        // slot had.
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(index, chatSpeaker);
        switch (index) {
            case 1:
                // Reset first, so a seat taken over by a new user never keeps the old total when
                // the new uid has no heartList entry.
                anchor_name_guest1_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    // Entries with an empty uid are skipped before equals, and the loop stops at
                    // the first match. For a user with uid "7" and entries for "5" and "7" (total
                    // 30), the label ends at "30".
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest1_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
            case 2:
                // Same reset-then-lookup as seat 1, writing to seat 2's heart label; seats 3 to 6
                // below repeat it with their own labels.
                anchor_name_guest2_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest2_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
            case 3:
                anchor_name_guest3_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest3_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
            case 4:
                anchor_name_guest4_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest4_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
            case 5:
                anchor_name_guest5_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest5_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
            case 6:
                anchor_name_guest6_heart.setText("0");
                // 读取我喜欢价格信息
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse heart = heartList.get(i);
                    if (FormatUtil.isNotEmpty(heart.getUid()) && heart.getUid().equals(data.getUser().getUid())) {
                        anchor_name_guest6_heart.setText(String.format("%s", heart.getTotalAmount()));
                        break;
                    }
                }
                break;
        }
        // True when this client is the user being seated; false when another user's stream is to
        // be shown.
        if (isOn) {
            // Clears the pending-apply flag before any media starts.
            applyed = false;
            // For roomType "2", the mic is not enabled and checkApplyTag is not called, but
            // preview and publishing below still run.
            if (!"2".equals(roomType)) {
                // 打开麦克风推流
                zegoLiveRoom.enableMic(true);
                checkApplyTag(true);
            }
            // 设置UI
            switch (index) {
                case 1:
                    // Shows the seat area, hides both function views, and shows the doubled mic
                    // icon; both mic icons get the mic-on image.
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.GONE);
                    layout_fun1.setVisibility(View.GONE);

                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest11.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    // The preview view was set just above, so setting the mode and calling
                    // startPreview shows the local camera in anchor_view_guest1. Publishing then
                    // starts under the derived stream id in room rid.
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 2:
                    // Seats 2 to 6 repeat seat 1's steps; only the view references differ.
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.GONE);
                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest22.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 3:
                    layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.GONE);
                    layout_fun3.setVisibility(View.GONE);
                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest33.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest3);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 4:
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.GONE);
                    layout_fun4.setVisibility(View.GONE);
                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest44.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest4);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 5:
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.GONE);
                    layout_fun5.setVisibility(View.GONE);
                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest55.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest5);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 6:
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.GONE);
                    layout_fun6.setVisibility(View.GONE);
                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.drawable.ic_room_mic_on);
                    anchor_mic_guest66.setImageResource(R.drawable.ic_room_mic_on);

                    // 预览自己视频
                    zegoLiveRoom.setPreviewView(anchor_view_guest6);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
            }
        } else {
            // Remote speaker: the layout depends on isOwner, but playback runs either way.
            switch (index) {
                case 1:
                    // The owner sees the seat area with iv_fun1 visible and the doubled mic icon
                    // hidden. Everyone else has the seat area hidden, yet playback into
                    // anchor_view_guest1 still starts below, followed by the view mode for that
                    // stream id.
                    if (isOwner) {
                        layout_area1.setVisibility(View.VISIBLE);
                        iv_fun1.setVisibility(View.VISIBLE);
                        layout_fun1.setVisibility(View.GONE);
                        anchor_mic_guest11.setVisibility(View.GONE);

                        anchor_mic_guest1.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest11.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area1.setVisibility(View.GONE);
                    }
                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
                case 2:
                    // Seats 2 to 6 follow seat 1's owner and non-owner layout and its playback,
                    // each with its own views.
                    if (isOwner) {
                        layout_area2.setVisibility(View.VISIBLE);
                        iv_fun2.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        anchor_mic_guest22.setVisibility(View.GONE);

                        anchor_mic_guest2.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest22.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area2.setVisibility(View.GONE);
                    }
                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
                case 3:
                    if (isOwner) {
                        layout_area3.setVisibility(View.VISIBLE);
                        iv_fun3.setVisibility(View.VISIBLE);
                        layout_fun3.setVisibility(View.GONE);
                        anchor_mic_guest33.setVisibility(View.GONE);

                        anchor_mic_guest3.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest33.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area3.setVisibility(View.GONE);
                    }

                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
                case 4:
                    if (isOwner) {
                        layout_area4.setVisibility(View.VISIBLE);
                        iv_fun4.setVisibility(View.VISIBLE);
                        layout_fun4.setVisibility(View.GONE);
                        anchor_mic_guest44.setVisibility(View.GONE);

                        anchor_mic_guest4.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest44.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area4.setVisibility(View.GONE);
                    }

                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
                case 5:
                    if (isOwner) {
                        layout_area5.setVisibility(View.VISIBLE);
                        iv_fun5.setVisibility(View.VISIBLE);
                        layout_fun5.setVisibility(View.GONE);
                        anchor_mic_guest55.setVisibility(View.GONE);

                        anchor_mic_guest5.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest55.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area5.setVisibility(View.GONE);
                    }

                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest5);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
                case 6:
                    if (isOwner) {
                        layout_area6.setVisibility(View.VISIBLE);
                        iv_fun6.setVisibility(View.VISIBLE);
                        layout_fun6.setVisibility(View.GONE);
                        anchor_mic_guest66.setVisibility(View.GONE);

                        anchor_mic_guest6.setImageResource(R.drawable.ic_room_mic_on);
                        anchor_mic_guest66.setImageResource(R.drawable.ic_room_mic_on);
                    } else {
                        layout_area6.setVisibility(View.GONE);
                    }
                    // 拉视频流
                    zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest6);
                    // 设置承载sdk渲染的该view对象的显示模式
                    zegoLiveRoom.setViewMode(1, streamId);
                    break;
            }
        }

        // 麦上人员名称
        if (data.getUser() != null) {
            // Labels exist only for seats 1 to 6, so index 0 sets no name here.
            switch (index) {
                case 1:
                    anchor_name_guest1.setText(data.getUser().getNickName());
                    break;
                case 2:
                    anchor_name_guest2.setText(data.getUser().getNickName());
                    break;
                case 3:
                    anchor_name_guest3.setText(data.getUser().getNickName());
                    break;
                case 4:
                    anchor_name_guest4.setText(data.getUser().getNickName());
                    break;
                case 5:
                    anchor_name_guest5.setText(data.getUser().getNickName());
                    break;
                case 6:
                    anchor_name_guest6.setText(data.getUser().getNickName());
                    break;
            }
        }
        // 申请列表中移除已上麦的用户，并更新人数显示
        if (isOwner) {
            for (ActionApply applyUser : applyUserList) {
                if (applyUser.getUid().equals(data.getUser().getUid())) {
                    // The break right after remove means the for-each iterator is never advanced
                    // after the list changes, so no ConcurrentModificationException arises. A
                    // second entry with the same uid stays in the list.
                    applyUserList.remove(applyUser);
                    // 更新人数
                    updateOnlineCount();
                    break;
                }
            }
        }
    }


}
