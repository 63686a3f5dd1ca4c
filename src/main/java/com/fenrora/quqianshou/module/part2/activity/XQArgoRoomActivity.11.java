package com.fenrora.quqianshou.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.ShopEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private ShopEnterView shopEnterView;

    private GiftBoxLayout mGiftBoxLayout;

    private UserPresenter userPresenter;

    private Handler angelHandler;

    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private JSONObject avatarObject;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;

    private View layout_group1;
    private View layout_group2;

    View layout_user11;
    View layout_user22;

    private boolean applyed;
    private int pointTag;

    private ImageView iv_mask1, iv_mask2;

    private int formNewDialog;

    private InterestHandler interestHandler;

    private String roomType = "";

    private TimeHandler timeHandler;
    private boolean isOwner;
    private ImageView mIvLeftAvatarFrame, mIvRightAvatarFrame;
    private RecommendHandler recommendHandler;

    /**
     * Holds the activity weakly so a queued message does not keep it alive. Messages that arrive
     * after the activity is collected or destroyed are dropped.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> reference;

        private TimeHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            // Performs one update per message. Repeating it depends on a new message being sent.
            reference.get().updateTimeAndDiamond();
        }
    }

    private void setSpeakerOn(ActionSpeakerOn speakerOn, boolean local) {
        if (local) {
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015161000000", "直播间页面", "申请聚会-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211200000", "直播间页面", "邀请上麦弹框-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015220000000", "直播间页面", "成功上麦", String.format("%s", Preference.getInt(this, "userGender")), null));
                    break;
            }
            // pointTag is cleared after one trace, so a later speaker-on is not reported again
            // under the same source.
            pointTag = 0;
        }
        if (local) {
            applyed = false;
        }
        switch (speakerOn.getIndex()) {
            case 0:
                // Filling a seat hides its invite view and makes its group fully opaque.
                // speakerOff reverses both.
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);
                if (local) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    // A nonzero formNewDialog takes the checkApplyTag2 path. Otherwise a missing
                    // user is passed to checkApplyTag as an empty speaker type.
                    if (formNewDialog != 0) {
                        checkApplyTag2();
                    } else {
                        if (speakerOn.getUser() != null) {
                            checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                        } else {
                            checkApplyTag(true, "");
                        }
                    }
                    // The existing ChatSpeaker in slot 1 is changed in place and then set back, so
                    // other holders of that object see the change.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the uid with "qqs" appended, e.g. uid "1234" gives stream
                    // id "1234qqs". The remote branch builds it the same way.
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setSpeakerMute(false);
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn---index=1--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    // Remote uids are parsed as ints for muteRemoteData, so a non-numeric uid
                    // throws NumberFormatException here.
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    }
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(speakerOn.getUser().getUid());
                    chatSpeaker.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
                    chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
                    chatSpeaker.setAge(speakerOn.getUser().getAge());
                    chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
                    chatSpeaker.setLocation(speakerOn.getUser().getLocation());
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn--other--index=1--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    layout_user11.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    // Builds the info line from whichever fields are non-empty. Height "170", age
                    // "25" and location "X" give "170cm 25岁 X"; with only an age it is "25岁 ".
                    StringBuilder sb = new StringBuilder();
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, sb.toString());
                    if (avatarObject != null) {
                        try {
                            // A uid with no array in avatarObject still calls initRankAvatar with
                            // an empty list. If reading an element throws, the exception is
                            // swallowed and initRankAvatar is not called for this speaker.
                            ArrayList<String> data = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data.add(jsonArray.getString(i));
                                }
                            }
                            // initRankAvatar takes the 1-based seat number, i.e. index + 1.
                            initRankAvatar(speakerOn.getIndex() + 1, data);
                        } catch (Exception ignored) {

                        }
                    }
                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameUtils.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        AnchorImageUtils.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }
                ImageUtil.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // Removing from the list inside the for-each is only safe because of the break
                    // right after it; without the break the next iteration would throw
                    // ConcurrentModificationException. Only the first apply with a matching uid is
                    // removed.
                    for (ActionApply apply : applyMaleList) {
                        if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(apply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (local) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    checkApplyTag(false, "");
                    // Seat index 1 keeps its data in slot 2. The local guest's stream name is set
                    // from the stored userId.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setSpeakerMute(false);
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn---index=2--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    // In room type "2" the local guest in seat index 1 starts the timer tick one
                    // second after going on mic.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    }
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(speakerOn.getUser().getUid());
                    chatSpeaker.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
                    chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
                    chatSpeaker.setAge(speakerOn.getUser().getAge());
                    chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
                    chatSpeaker.setLocation(speakerOn.getUser().getLocation());
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn--other--index=2--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    layout_user22.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder sb = new StringBuilder();
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, sb.toString());
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> data = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data.add(jsonArray.getString(i));
                                }
                            }
                            initRankAvatar(speakerOn.getIndex() + 1, data);
                        } catch (Exception ignored) {

                        }
                    }
                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AnchorImageUtils.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameUtils.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtil.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());

                if (isOwner) {
                    for (ActionApply apply : applyFemaleList) {
                        if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(apply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                // startHandler runs only when seat index 1 is filled.
                startHandler();
                break;
        }
        // Runs for either seat and for local and remote speakers, so the gift box always sees the
        // updated speaker slots.
        updateAllChatSpeakers();
        checkInterestingDialog();
    }

    private void speakerOn(ActionSpeakerOn message) {
        // The local user's own speaker-on goes through request2; every other user's goes straight
        // to setSpeakerOn with local = false.
        if (message.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            // In room type "2", when the user's gender is not 2, the timer tick is scheduled one
            // second out. Pending exclusive messages are cleared first, so only one exclusive call
            // is queued and it runs at once.
            if ("2".equals(roomType) && UserManager.getGender() != 2) {
                if (timeHandler != null) {
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
                if (speakerExclusiveHandler != null) {
                    speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    speakerExclusiveHandler.sendEmptyMessage(0);
                }
            }
            request2(message);
        } else {
            setSpeakerOn(message, false);
        }
    }

    private void speakerOff(ActionSpeakerOff message) {
        Log.d("XQArgoRoomActivity", "speakerOff: " + message.toString());
        // Seat index n is stored in chatSpeakerList slot n + 1, so index 0 uses slot 1 and index 1
        // uses slot 2. The list must already hold at least three entries.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(message.getIndex() + 1);
        boolean isSelf = false;
        // checkHostComment2 runs before the self check, so it also runs when the activity is about
        // to finish.
        checkHostComment2();
        String currGuestUid = chatSpeaker.getUid();
        String myUid = Preference.getString(this, "userId");
        // A null or empty uid in the slot never counts as self. In room type "2" the activity
        // finishes and returns before removeVideo, so no seat view or speaker slot is reset on
        // that path.
        if (FormatUtil.isNotEmpty(currGuestUid) && currGuestUid.equals(myUid)) {
            isSelf = true;
            if ("2".equals(roomType)) {
                ToastUtil.show("您已经被移出专属房间");
                finish();
                return;
            }
        }
        removeVideo(currGuestUid, isSelf, message.getIndex() + 1);
        switch (message.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                anchor_mic_guest1.setVisibility(View.GONE);
                // The cleared ChatSpeaker object is written back to the same slot so the list and
                // the gift box agree.
                chatSpeaker.resetSpeaker();
                LogUtils.log("XQArgoRoomActivity", "speakerOff---index=1--->" + chatSpeaker.getUid());
                chatSpeakerList.set(message.getIndex() + 1, chatSpeaker);
                resetSpeakerRank1();
                break;
            case 1:
                // Taking seat index 1 off the mic also drops any pending RecommendHandler
                // messages.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                anchor_mic_guest2.setVisibility(View.GONE);
                chatSpeaker.resetSpeaker();
                LogUtils.log("XQArgoRoomActivity", "speakerOff---index=2--->" + chatSpeaker.getUid());
                chatSpeakerList.set(message.getIndex() + 1, chatSpeaker);
                resetSpeakerRank2();
                break;
        }
        updateAllChatSpeakers();
        // Any pending interest dialog show or hide is dropped once a speaker leaves either seat.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * Queues an entry animation. Only an entry added to an empty queue triggers the handler, and
     * only when nothing is on screen. Entries added while one is showing wait for checkAngelList.
     */
    private void addAngelToList(ChatMessage chatMessage) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(chatMessage);
        } else {
            angelList.add(chatMessage);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Hides every entry view, then shows and removes the head of the queue. angelShowed stays true
     * while entries remain and goes false once the queue is empty, which lets addAngelToList start
     * a new run.
     */
    private void checkAngelList() {
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * what 0 shows the interest dialog, what 1 hides it, and any other value is ignored. Messages
     * are dropped once the activity is collected or destroyed.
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
     * Every message, whatever its what value, calls speakerExclusive, unless the activity has been
     * collected or destroyed.
     */
    private static class SpeakerExclusiveHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> reference;

        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().speakerExclusive();
        }
    }

    /**
     * what 60000 leads to changeType(300000), while 300000 and 600000 both lead to
     * changeType(600000). Other values are ignored, and nothing is done once the activity is
     * collected or destroyed.
     */
    private static class RecommendHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 60000:
                    reference.get().changeType(300000);
                    break;
                case 300000:
                case 600000:
                    reference.get().changeType(600000);
                    break;
            }
        }
    }
}
