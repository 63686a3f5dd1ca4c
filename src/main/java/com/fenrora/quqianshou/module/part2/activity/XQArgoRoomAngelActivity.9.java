package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with six guest seats, numbered 1 to 6 in the view names and in chatSpeakerList. Seat
 * events carry a 0-based index, so index n belongs to seat n + 1.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    /**
     * Starts at 1; onError switches it to 101.
     */
    private int mMoneyType = 1;
    private MainPageResponse mReceiverResponse;
    private GiftBoxLayout mGiftContainer;
    private JSONObject avatarObject;
    private EnterRoom enterRoom;
    private String rid;
    private PermissionHelper permissionHelper;
    /**
     * request2 asks for both together, and onRequestPermissionsResult requires both to be granted.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private boolean isOwner;
    private List<ActionOnAngelBind> angelAnimList;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<Gift> allGiftList;
    private ActionSpeakerOn mActionSpeakerOn;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;
    private View iv_fun1;
    private View iv_fun2;
    private View iv_fun3;
    private View iv_fun4;
    private View iv_fun5;
    private View iv_fun6;
    private View layout_area1;
    private View layout_area2;
    private View layout_area3;
    private View layout_area4;
    private View layout_area5;
    private View layout_area6;
    private View layout_fun1;
    private View layout_fun2;
    private View layout_fun3;
    private View layout_fun4;
    private View layout_fun5;
    private View layout_fun6;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    View layout_user11;
    View layout_user22;
    View layout_user33;
    View layout_user44;
    View layout_user55;
    View layout_user66;


    /**
     * 更新麦位的显示状态与麦克风图标
     *
     * @param receivedUserId 麦位上的用户id
     * @param seatIndex      麦位序号
     * @param needDelayShow  为false时直接显示麦位用户布局
     */
    private void updateSeatViewStatus(int receivedUserId, int seatIndex, boolean needDelayShow) {
        // Stays false when no entry matches both uid and position, so an unknown speaker is drawn
        // with the mic on. If several entries match, the last one decides.
        boolean isSpeakerClose = false;
        for (ChatSpeaker chatSpeaker : chatSpeakerList) {
            // The position check uses indexOf, which returns the first entry equal to this one. A
            // match therefore needs the seat number to equal the list position, so seat 3 reads
            // only chatSpeakerList.get(3).
            if (("" + receivedUserId).equals(chatSpeaker.getUid()) && seatIndex == chatSpeakerList.indexOf(chatSpeaker)) {
                isSpeakerClose = chatSpeaker.isSpeakerMute();
            }
        }

        // Only seats 1 to 6 are handled; any other value changes no view. Owners get the function
        // button and both mic images set from the mute state. Other users only see the second mic
        // icon, whose image is not refreshed here.
        switch (seatIndex) {
            case 1:
                if (isOwner) {
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.VISIBLE);
                    layout_fun1.setVisibility(View.GONE);
                    anchor_mic_guest11.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    layout_area1.setVisibility(View.GONE);
                }
                // With needDelayShow true the user layout keeps its current visibility, so the
                // caller that passed true must show it later.
                if(!needDelayShow) layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (isOwner) {
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    anchor_mic_guest22.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    layout_area2.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user22.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (isOwner) {
                   layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.VISIBLE);
                    layout_fun3.setVisibility(View.GONE);
                    anchor_mic_guest33.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    layout_area3.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user33.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (isOwner) {
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.VISIBLE);
                    layout_fun4.setVisibility(View.GONE);
                    anchor_mic_guest44.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    layout_area4.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user44.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (isOwner) {
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.VISIBLE);
                    layout_fun5.setVisibility(View.GONE);
                    anchor_mic_guest55.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    layout_area5.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user55.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (isOwner) {
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.VISIBLE);
                    layout_fun6.setVisibility(View.GONE);
                    anchor_mic_guest66.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    layout_area6.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user66.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Call after every change to chatSpeakerList so the gift box works from the current seats.
     */
    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * 根据speaker更新连麦麦位的显示与否
     */
    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isLocalUser) {
        // The event index is 0-based while seats and chatSpeakerList positions are 1-based. For
        // example, index 0 shows seat 1, makes layout_group2 opaque and hides
        // anchor_view_guest1_invite. The parseRoomTopAvatar keys keep the 0-based index,
        // "speaker0" to "speaker5".
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group2.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        // Avatars are looked up by the speaker's uid. A missing or empty array
                        // still calls initRankAvatar with an empty list. Any exception while
                        // building the list, including one from a null user, skips initRankAvatar
                        // for this seat.
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                // This runs outside the try, so it needs its own null check on the user.
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker0", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group3.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker1", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group4.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker2", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group5.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker3", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group6.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker4", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group7.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker5", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result can arrive after the activity is destroyed, and its views must not be touched
        // then.
        if (isDestroyed()) return;
        // Each code reads both permissions from the system, not from grantResults. 312 resumes
        // seat setup for mActionSpeakerOn, 313 calls applySpeaker and 314 calls goToSpeaker. If
        // either permission is missing, the settings hint is shown instead.
        switch (requestCode) {
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) setInitSpeakerOn(mActionSpeakerOn, true);
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
        }
    }

    /**
     * Asks for camera and microphone, then sets up the seat as the local user once they are
     * granted.
     */
    private void request2(final ActionSpeakerOn actionSpeakerOn) {
        // With no permissionHelper the request is dropped and the seat is never set up.
        if (null == permissionHelper) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(actionSpeakerOn, true);
            }
        });
    }

    /**
     * 连麦响应逻辑
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {

        // Only the local user has to hold camera and microphone permission before taking a seat.
        // For that user the seat is set up only from the grant callback. Other users' seats are
        // set up at once with isLocalUser false.
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);

        } else {
            setInitSpeakerOn(actionSpeakerOn, false);
        }

    }

    /**
     * 下麦，下主播
     */
    private void speakerOff(ActionSpeakerOff actionSpeakerOff) {
        Log.d("AngelActivity", "speakerOff: " + actionSpeakerOff.toString());

        // Any exception, such as an index outside the list, silently skips the rest of this block.
        try {
            // The uid is read before resetSpeaker clears the entry, so removeVideo still receives
            // the departing user. The list position is index + 1, the same offset setInitSpeakerOn
            // uses.
            String user_uid = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1).getUid();

            String localUid = Preference.getString(this, "userId");

            // isLocal is true only for a non-empty uid equal to the stored local user id.
            removeVideo(user_uid, FormatUtil.isNotEmpty(user_uid) && user_uid.equals(localUid), actionSpeakerOff.getIndex() + 1);//下麦 ，或者下主播

            switch (actionSpeakerOff.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    // Alpha 0 hides the seat group while it keeps its place in the layout;
                    // setInitSpeakerOn sets it back to 1.
                    layout_group2.setAlpha(0);

                    ChatSpeaker chatSpeaker1 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker1.resetSpeaker();
                    // resetSpeaker changes the entry in place, and set writes that same object
                    // back to the same position.
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker1);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker2.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker2);
                    resetSpeakerRank2();

                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    ChatSpeaker chatSpeaker3 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker3.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker3);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    ChatSpeaker chatSpeaker4 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker4.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker4);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    ChatSpeaker chatSpeaker5 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker5.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker5);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    ChatSpeaker chatSpeaker6 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker6.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker6);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception e) {

        }



        // Runs even when the block above failed, so the gift box always gets the list as it now
        // stands.
        updateAllChatSpeakers();
    }

    /**
     * 保存送礼结果
     */
    @Override
    public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker speaker, boolean isAllUser) {
        // Nothing is saved unless both the response and the gift are present. The speaker and the
        // remaining arguments are passed on unchecked.
        if (baseResponse == null || gift == null) return;
        GiftSendResultSaveHelper.saveDBGiftResult(this, baseResponse, gift, speaker, isAllUser, mReceiverResponse, allGiftList);
    }

    /**
     * 送礼失败
     */
    @Override
    public void onError(int code) {
        String errorMsg = ParseErrorUtil.parseError(code);
        // Matches only this exact text from ParseErrorUtil. mMoneyType then changes from 1 to 101,
        // and nothing here sets it back. Any other error code leaves it unchanged.
        if ("玫瑰不足".equals(errorMsg)) {
            mMoneyType = 101;
        }
    }

    @Override
    public boolean isInRoomByUid(ChatSpeaker speaker) {
        // The owner and the local user count as present even when onlineList is null or empty.
        // Everyone else must appear in onlineList by uid. TextUtils.equals treats two null uids as
        // equal.
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        } else if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) return false;
        boolean isInRoom = false;
        for (ChatMessage message : onlineList) {
            if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                isInRoom = true;
                break;
            }
        }
        return isInRoom;
    }


    @Override
    public String getRoomId() {
        return rid;
    }


    /**
     * 检查判断是否播放送玫瑰动画
     */
    private void checkAngelAnimList() {
        // Only the first queued entry is shown. This method does not remove it, so calling again
        // with the list unchanged shows the same entry.
        if (angelAnimList != null && angelAnimList.size() > 0) {
            showAngelAnim(angelAnimList.get(0));
        }
    }

}
