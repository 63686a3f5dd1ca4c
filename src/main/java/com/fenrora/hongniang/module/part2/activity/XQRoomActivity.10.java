/*
 * Drives the two guest seats of a live room. Speaker actions put a user on, or take a user off,
 * seat 0 or seat 1. Each change updates that seat's views, the matching chatSpeakerList slot (seat
 * index plus one) and the Zego audio/video session. When the local user takes a seat, camera and
 * mic permission is checked first, then the preview starts and the user's own stream is published;
 * for anyone else only the slot data and labels change. After a seat change, if both seats hold
 * streams and the local user sits in seat 0, InterestHandler is armed to fetch the other guest's
 * main page after three minutes. Leaving a seat stops streams, clears the slot and cancels those
 * timers, and a bind event plays an SVGA animation with two avatars.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserInterestingDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    private boolean isOwner;
    private String rid;
    private String roomType;
    private ZegoLiveRoom zegoLiveRoom;
    private UserPresenter userPresenter;
    private SVGAParser parser;
    /**
     * JSON object keyed by user id; each value is an array of strings that setSpeakerOn turns into
     * the rank avatar list for that user's seat.
     */
    private JSONObject avatarObject;

    private TextureView anchor_view_guest1;

    private TextureView anchor_view_guest2;

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;

    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;

    private TextView anchor_name_guest11;
    private TextView anchor_name_guest22;

    private View layout_group1;
    private View layout_group2;

    private InterestHandler interestHandler;
    private RecommendHandler recommendHandler;
    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private UserInterestingDialog interestingDialog;

    private SVGAImageView imageView_svga_special;

    /**
     * Guest seat 0 is stored at index 1 and seat 1 at index 2, so every lookup here adds one to
     * the action index; the list must already hold at least three entries.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ActionOnBind onBind;

    private TimeHandler timeHandler;

    /**
     * When non-zero, a local user taking seat 0 goes through checkApplyTag2 instead of
     * checkApplyTag(true).
     */
    private int formNewDialog;

    /**
     * Applicants removed when they take seat 0; only the owner prunes this list.
     */
    private ArrayList<ActionApply> applyMaleList;
    /**
     * Applicants removed when they take seat 1; only the owner prunes this list.
     */
    private ArrayList<ActionApply> applyFemaleList;
    private ActionSpeakerOn mActionSpeakerOn;
    private boolean applyed;//是否已经申请了
    /**
     * Picks which success tracking event setSpeakerOn sends for the local user (1, 2 or 3); any
     * other value sends nothing, and it is reset to 0 after each local sign-on.
     */
    private int pointTag;

    /**
     * Takes the local user onto a seat only when both camera and record-audio permissions are
     * already granted; otherwise it asks for both at once.
     */
    private void request2(ActionSpeakerOn action) {//主播请求开启摄像头麦克风
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setSpeakerOn(action, true);
        } else {//申请权限
            // requestPermissions returns at once and the answer arrives later in a callback, so
            // the pending action is kept in a field instead of being dropped.
            this.mActionSpeakerOn = action;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    /**
     * Routes a speaker-on action: if the user in it is the local user (matched against the stored
     * userId), the permission path is taken; any other user is placed directly with isSelf false.
     */
    private void speakerOn(ActionSpeakerOn action) {
        // 自己上麦时先检查权限
        if (action.getUser().getUid().equals(Preference.getString(XQRoomActivity.this, "userId"))) {
            request2(action);
            return;
        }

        setSpeakerOn(action, false);

    }

    /**
     * Fills seat action.getIndex() (0 or 1) with the action's user; isSelf adds the local side:
     * tracking, mic on, preview and publishing. Indexes other than 0 and 1 change no seat but
     * still reach checkInterestingDialog.
     */
    private void setSpeakerOn(ActionSpeakerOn action, boolean isSelf) {

        if (isSelf) {
            // Each case sends one tracking map built from the stored gender; case 3 passes null
            // where the others pass getDiamondTag().
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015161000000", "直播间页面", "申请相亲-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211200000", "直播间页面", "邀请上麦弹框-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015220000000", "直播间页面", "成功上麦", String.format("%s", Preference.getInt(this, "userGender")), null));
                    break;
                default:
                    break;
            }
            // Clearing the tag keeps a later sign-on from reporting the same source again.
            pointTag = 0;
        }
        if (isSelf) {
            // A seat was granted, so the local "already applied" flag is cleared and the user can
            // apply again later.
            applyed = false;
        }
        switch (action.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1);
                if (isSelf) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.ic_room_mic_on);
                    // A non-zero formNewDialog sends seat 0 through the second apply check; seat 1
                    // always uses checkApplyTag(false).
                    if (formNewDialog != 0) {
                        checkApplyTag2();
                    } else {
                        checkApplyTag(true);
                    }


                    // Order matters: mic on, bind the preview to this seat's TextureView, set the
                    // view mode, then start the preview before publishing, so the local camera
                    // shows in the seat that was just revealed.
                    zegoLiveRoom.enableMic(true);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    // The local slot is filled from stored preferences, not from the action. The
                    // stream id is the user id plus "xq", so user id "1001" publishes as "1001xq",
                    // the same rule used for remote users below.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setSpeakerMute(false);
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));

                    // Publishes under room id rid with flag 0, using the stream id just written
                    // into the slot.
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);

                    chatSpeakerList.set(1, chatSpeaker);

                    // In room type "2" the time handler gets message 0 one second later, and the
                    // exclusive-room handler is cleared and restarted so no earlier queued message
                    // runs alongside the new one.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }

                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                            speakerExclusiveHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // Only the owner sees the mic icon for a remote guest; other viewers keep it
                    // as it was.
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.ic_room_mic_on);
                    }

                    // Remote slot data comes from the action's user, including nickname as stream
                    // name; no stream is started here.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(action.getUser().getUid());
                    chatSpeaker.setStreamId(action.getUser().getUid() + "xq");
                    chatSpeaker.setStreamName(action.getUser().getNickName());
                    chatSpeaker.setStreamAvatar(action.getUser().getAvatar());
                    chatSpeaker.setAge(action.getUser().getAge());
                    chatSpeaker.setCdAge(action.getUser().getCdAge());
                    chatSpeaker.setLocation(action.getUser().getLocation());
                    chatSpeakerList.set(1, chatSpeaker);
                }

                if (action.getUser() != null) {
                    anchor_name_guest1.setText(action.getUser().getNickName());

                    // Builds the info line from whichever parts are present. For example, height
                    // "170", age "25" and location "X" give "170cm 25岁 X"; with no height it
                    // starts at the age.
                    StringBuilder builder = new StringBuilder();

                    if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
                        builder.append(action.getUser().getHeight());
                        builder.append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
                        builder.append(action.getUser().getAge());
                        builder.append("岁 ");
                    }

                    if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
                        builder.append(action.getUser().getLocation());
                    }

                    setContent(anchor_name_guest11, builder.toString());

                    // Rank avatars are read only when avatarObject exists; a missing uid key gives
                    // an empty list. Any JSON error is swallowed, and initRankAvatar is then not
                    // called for this seat.
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> rankAvatarList = new ArrayList<>();
                            JSONArray array = avatarObject.optJSONArray(action.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    rankAvatarList.add(array.getString(i));
                                }
                            }
                            // initRankAvatar is addressed by seat index plus one, the same
                            // numbering as chatSpeakerList.
                            initRankAvatar(action.getIndex() + 1, rankAvatarList);
                        } catch (Exception e) {

                        }
                    }
                }
                setImage(anchor_avatar_guest1, null, action.getUser().getAvatar(), action.getUser().getHeadType(), action.getUser().getHeadId());

                // The owner drops the new speaker from the seat-0 applicant list and refreshes the
                // count. The break right after remove ends the for-each before the changed list is
                // iterated again, and at most one entry is removed.
                if (isOwner) {
                    for (ActionApply actionApply : applyMaleList) {
                        if (actionApply.getUid().equals(action.getUser().getUid())) {
                            applyMaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            // Seat 1 mirrors seat 0 but with no formNewDialog check and no exclusive-room handler
            // restart, and it ends by calling startHandler().
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                if (isSelf) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.ic_room_mic_on);


                    // The mic is enabled before checkApplyTag(false) and before the preview is
                    // bound to the seat-1 view.
                    zegoLiveRoom.enableMic(true);
                    checkApplyTag(false);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    // Same slot rule as seat 0, written to index 2.
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
                    chatSpeaker2.setUid(Preference.getString(this, "userId"));
                    chatSpeaker2.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker2.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker2.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker2.setSpeakerMute(false);
                    chatSpeaker2.setAge(Preference.getString(this, "age"));
                    chatSpeaker2.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker2.setLocation(Preference.getString(this, "userProvince"));

                    zegoLiveRoom.startPublishing(chatSpeaker2.getStreamId(), rid, 0);

                    chatSpeakerList.set(2, chatSpeaker2);
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                } else {

                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.ic_room_mic_on);
                    }

                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
                    chatSpeaker2.setUid(action.getUser().getUid());
                    chatSpeaker2.setStreamId(action.getUser().getUid() + "xq");
                    chatSpeaker2.setStreamName(action.getUser().getNickName());
                    chatSpeaker2.setStreamAvatar(action.getUser().getAvatar());
                    chatSpeaker2.setAge(action.getUser().getAge());
                    chatSpeaker2.setCdAge(action.getUser().getCdAge());
                    chatSpeaker2.setLocation(action.getUser().getLocation());
                    chatSpeakerList.set(2, chatSpeaker2);
                }

                if (action.getUser() != null) {
                    anchor_name_guest2.setText(action.getUser().getNickName());
                    StringBuilder builder = new StringBuilder();

                    if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
                        builder.append(action.getUser().getHeight());
                        builder.append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
                        builder.append(action.getUser().getAge());
                        builder.append("岁 ");
                    }

                    if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
                        builder.append(action.getUser().getLocation());
                    }

                    setContent(anchor_name_guest22, builder.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> rankAvatarList = new ArrayList<>();
                            JSONArray array = avatarObject.optJSONArray(action.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    rankAvatarList.add(array.getString(i));
                                }
                            }
                            initRankAvatar(action.getIndex() + 1, rankAvatarList);
                        } catch (Exception e) {

                        }
                    }
                }
                setImage(anchor_avatar_guest2, null, action.getUser().getAvatar(), action.getUser().getHeadType(), action.getUser().getHeadId());

                // For seat 1 the owner prunes the female applicant list, again stopping after the
                // first match.
                if (isOwner) {
                    for (ActionApply actionApply : applyFemaleList) {
                        if (actionApply.getUid().equals(action.getUser().getUid())) {
                            applyFemaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                startHandler();
                break;
            default:
                break;
        }

        // Runs after every seat change, so the three-minute interest timer is re-armed whenever
        // both seats become filled.
        checkInterestingDialog();
    }

    /**
     * Clears seat action.getIndex() and maps it to chatSpeakerList slot index plus one, so the
     * index must be 0 or 1 or the lookup leaves the slot range.
     */
    private void speakerOff(ActionSpeakerOff action) {
        Log.d("XQRoomActivity===", "speakerOff: " + action.toString());
        ChatSpeaker chatSpeaker = chatSpeakerList.get(action.getIndex() + 1);
        checkHostComment2();
        // The seat's stream is stopped as a remote stream first, whoever owned it.
        zegoLiveRoom.stopPlayingStream(chatSpeaker.getStreamId());
        // If the seat held the local user, publishing and preview stop and the preview view is
        // detached; in room type "2" the user is told they were removed and the activity finishes,
        // though the steps below still run in this call.
        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);
            if ("2".equals(roomType)) {//是专属房间的游戏
                ToastUtil.show(this, "您已经被移出专属房间");
                finish();
            }
        }
        switch (action.getIndex()) {
            case 0:
                // The invite view comes back and the seat group is hidden by alpha 0, not removed,
                // so its views remain for the next sign-on.
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0);
                anchor_mic_guest1.setVisibility(View.GONE);
                // The slot object is reset in place and stored back at the same index.
                chatSpeaker.resetSpeaker();
                chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
                resetSpeakerRank1();
                break;
            case 1:
                // Leaving seat 1 also drops every pending recommendHandler message.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                anchor_mic_guest2.setVisibility(View.GONE);
                chatSpeaker.resetSpeaker();
                chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
                resetSpeakerRank2();
                break;
            default:
                break;
        }

        // Any leave cancels pending interest messages, both the three-minute show and the
        // one-minute hide, since the pair of guests has changed.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Plays the bind animation only when onBind is set; with no bind event the SVGA view is
     * hidden. The parser is created once and reused.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.d("XQRoomActivity===", "onComplete: Anim======");
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

                String manAvatar = onBind.getSendAvatar();
                String womanAvatar = onBind.getReceiveAvatar();

                // Relative avatar paths get a fixed avatar base URL prefixed: "a.jpg" becomes base
                // + "a.jpg", while a value starting with "http" is kept as is and an empty one
                // stays empty.
                if (FormatUtil.isNotEmpty(manAvatar) && !manAvatar.startsWith("http")) {
                    manAvatar = "https://a-cdn.app.example/user/avatar/v1/" + manAvatar;
                }

                if (FormatUtil.isNotEmpty(womanAvatar) && !womanAvatar.startsWith("http")) {
                    womanAvatar = "https://a-cdn.app.example/user/avatar/v1/" + womanAvatar;
                }

                // The sender avatar is passed first and the receiver second to replaceAvatar with
                // the decoded entity.
                replaceAvatar(svgaVideoEntity, dynamicEntity, manAvatar, womanAvatar);
            }

            @Override
            public void onError() {
                Log.d("XQRoomActivity===", "onError: Anim======");
                imageView_svga_special.setVisibility(View.GONE);
                // A decode failure clears the bind event as well as hiding the view, so a later
                // call to showBindAnim hides the view instead of decoding again.
                onBind = null;
            }
        });

    }

    // 0: 显示感兴趣弹框, 1: 关闭感兴趣弹框
    private static class InterestHandler extends Handler {
        /**
         * A static class holding only a weak reference, so delayed messages (up to three minutes)
         * do not keep a finished activity alive; messages that arrive after it is gone or
         * destroyed are ignored.
         */
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Callback for the not-interested request; it keeps a weak reference to the activity and its
     * onData does nothing with the reply.
     */
    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private NotInterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
        }
    }

    /**
     * Runs from InterestHandler message 0. Only when both seats hold streams and the local user is
     * in seat 0 does it ask the presenter for seat 1's main page, with request code 10013.
     */
    private void showInterestDialog() {
        ChatSpeaker chatSpeaker0 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(2);

        if (FormatUtil.isNotEmpty(chatSpeaker0.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
            if (FormatUtil.isNotEmpty(chatSpeaker0.getUid()) && chatSpeaker0.getUid().equals(Preference.getString(this, "userId"))) {
                String toUserId = chatSpeaker1.getUid();
                if (FormatUtil.isNotEmpty(toUserId)) {
                    userPresenter.getMainPage(toUserId, 10013);
                }
            }
        }
    }

    /**
     * Handles message 1: dismisses the dialog only if it exists and is showing, so a repeated or
     * early hide does nothing.
     */
    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    /**
     * Acts only on a MainPageResponse. It creates the dialog and handler lazily, then replaces
     * every pending interest message with a single hide one minute later, so the dialog closes
     * itself after 60000 ms.
     */
    private void showInterestDialog(Object o) {
        if (o instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) o;
            if (interestingDialog == null) {
                interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
            }

            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }

            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(1, 60 * 1000);

            interestingDialog.setDataAndEvent(response, new UserInterestingDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) object;
                        // Dialog events: 17002 opens the user's detail page with the event
                        // content, 17007 sends the not-interested request, and 17008 sends a gift
                        // through sendPreferGift with 26, the content and 2. Other types are
                        // ignored.
                        switch (event.getType()) {
                            case 17002:
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, event.getContent());
                                break;
                            case 17007:
                                postNotInterest();
                                break;
                            case 17008:
                                sendPreferGift(26, event.getContent(), 2);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends an empty JSON object to the "chat.chatHandler.nofeeling" route through the app's
     * socket client; any failure while building or sending is swallowed.
     */
    private void postNotInterest() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient(this).request("chat.chatHandler.nofeeling", object.toString(), new NotInterestHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Arms the interest prompt only for the seat-0 user while both seats have stream ids. Removing
     * earlier messages first keeps a single pending show, due 180000 ms after the latest seat
     * change.
     */
    private void checkInterestingDialog() {
        ChatSpeaker chatSpeaker0 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(2);

        if (FormatUtil.isNotEmpty(chatSpeaker0.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
            if (FormatUtil.isNotEmpty(chatSpeaker0.getUid()) && chatSpeaker0.getUid().equals(Preference.getString(this, "userId"))) {
                if (interestHandler == null) {
                    interestHandler = new InterestHandler(this);
                }
                interestHandler.removeCallbacksAndMessages(null);
                interestHandler.sendEmptyMessageDelayed(0, 3 * 60 * 1000);
            }
        }

    }

}
