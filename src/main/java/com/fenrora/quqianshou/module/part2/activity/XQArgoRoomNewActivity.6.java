package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Deprecated room screen with three video slots: slot 0 for the anchor and slots 1 and 2 for the
 * two guests. Socket and app events drive it through onEvent.
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {

    private boolean mIsEnterPush = false;
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private TextView header_title, btn_group_join, anchor_name, anchor_name_guest1, anchor_name_guest2, anchor_name_guest11, anchor_name_guest22;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2, anchor_avatar_type_mask, anchor_avatar_guest1_type_mask, anchor_avatar_guest2_type_mask, iv_mask0, iv_mask1, iv_mask2;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;

    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();

    private View layout_finish, layout_other_room_tip;
    private TextView text_in_finish, btn_apply, btn_apply_tag;
    private RoomInputView roomInputView;
    private GiftBoxLayout mGiftBoxLayout;
    private String roomType = "";
    private UserPresenter userPresenter;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String rid, gid, orderId;
    private boolean applyed;
    private ActionLeave mLeaveMessage;
    private boolean isOwner;
    private boolean inviteHasGroup;
    private ArrayList<ChatMessage> maleList, femaleList;
    private int goodsCount;
    private UserPreferDialog userPreferDialog;
    private String roomName;
    private View layout_group1, layout_group2;

    /**
     * Static, so the charge source set by event 15007 is shared by every instance of this activity
     * and outlives it; it starts at 1.
     */
    private static int mMoneyType = 1;

    private EnterRoom enterRoom;


    /**
     * Runs on the main thread. Each case is keyed by a numeric event type, and most cases assume
     * the views and chatSpeakerList were set up before any event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 15003: {
                layout_finish.setVisibility(View.VISIBLE);
                EnterRoom errorRoom = (EnterRoom) event.object;
                // A suspension error text takes priority; otherwise the last leave message decides
                // between the timeout text and the plain ending text.
                if (errorRoom != null && ParseErrorUtil.parseError(errorRoom.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    if (mLeaveMessage != null) {
                        // getReason() must be non-null, or equals throws before the finish text is
                        // set.
                        if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                            text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                        } else {
                            text_in_finish.setText("聚会结束");
                        }
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            }
            case 15006: {
                // The room is left first; any exception from leaveRoom is swallowed so the finish
                // panel below still appears.
                try {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception e) {
                }
                layout_finish.setVisibility(View.VISIBLE);
                EnterRoom enterRoom2 = (EnterRoom) event.object;
                if (enterRoom2 != null && ParseErrorUtil.parseError(enterRoom2.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    if (mLeaveMessage != null) {
                        if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                            text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                        } else {
                            text_in_finish.setText("聚会结束");
                        }
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            }
            case 9997:
                // Shows the dialog only if it is not already up, so repeated events do not stack
                // it.
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            case 20007: {
                String content = event.getContent();
                // The server's text is used when present; the built-in rose-shortage text is only
                // a fallback. The room closes in both cases.
                if (FormatUtil.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }

            case 13004: {
                layout_finish.setVisibility(View.VISIBLE);
                // event.getTime() is an absolute time in milliseconds; this gives the whole
                // seconds left. For example, 5,400 s gives hour 1 and minute 30, and any leftover
                // seconds are dropped.
                long mTime = (event.getTime() - System.currentTimeMillis()) / 1000L;
                long hour = mTime / 60 / 60;
                long minute = (mTime - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            }

            case 13000: {
                // Reads the enterRoom field, not the event object, so the field must already be
                // set when 13000 arrives or nothing is updated.
                if (this.enterRoom != null) {
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo anchorInfo = enterRoom.getOwnerInfo();
                        gid = anchorInfo.getGid();
                        // inviteHasGroup changes only when this user owns the room; for others it
                        // keeps its previous value.
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner)
                                inviteHasGroup = true;
                            // No join button for the group this user owns.
                            if (gid.equals(Preference.getString(this, "userId"))) {
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                try {
                                    // "key_gids" must hold a JSON array of group ids. If it is
                                    // missing or unparsable, the exception is swallowed and the
                                    // button keeps its previous text and enabled state.
                                    String gids = Preference.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(gids);
                                    boolean joined = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            joined = true;
                                            break;
                                        }
                                    }
                                    if (joined) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            if (isOwner)
                                inviteHasGroup = false;
                        }
                        if (anchorInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + anchorInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + anchorInfo.getNickName());
                        }
                        iv_mask0.setVisibility(View.INVISIBLE);

                        String type = anchorInfo.getHeadType();
                        anchorInfo.getHeadId();
                        AnchorImageUtils.replaceImage(this, type, anchor_avatar_type_mask, iv_mask0);
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        // The anchor uses slot index 0; guests use indices 1 and 2 in the same
                        // helper calls.
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, anchorInfo.getVideoFrameTag(), 0);
                        initRankAvatar(0, anchorInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {
                        // chatSpeakerList must already hold at least three entries: slot 0 for the
                        // anchor, slots 1 and 2 for the guests.
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        // The anchor's slot is always marked muted here, whatever the server sent.
                        chatSpeaker.setSpeakerMute(true);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                        // Stream ids are the uid plus the "qqs" suffix; the guest slots and the
                        // current user's slot use the same form.
                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, chatSpeaker);
                        ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar, chatSpeaker.getStreamAvatar(), chatSpeaker.getGender());
                        setContent(anchor_name, chatSpeaker.getStreamName());

                        AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }

                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        EnterRoom.Speaker girlsBean = null;
                        EnterRoom.Speaker femaleBean2 = null;
                        ArrayList<EnterRoom.Speaker> femaleBeans = enterRoom.getSpeaker();
                        maleList.clear();
                        femaleList.clear();
                        // guest slots 1 and 2 are reset before being refilled
                        for (int i = 1; i < 3; i++) {
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);
                        }

                        // Only a speaker list of exactly one or two entries fills the guest slots.
                        // With three or more entries both slots stay as the fresh empty speakers
                        // set just above.
                        if (femaleBeans.size() == 2) {
                            girlsBean = femaleBeans.get(0);
                            femaleBean2 = femaleBeans.get(1);
                        } else if (femaleBeans.size() == 1) {
                            girlsBean = femaleBeans.get(0);
                        }
                        if (girlsBean != null) {
                            ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar_guest1, girlsBean.getAvatar(), girlsBean.getGender());
                            setContent(anchor_name_guest1, girlsBean.getNickName());
                            StringBuilder buffer = new StringBuilder();
                            if (FormatUtil.isNotEmpty(girlsBean.getHeight())) {
                                buffer.append(girlsBean.getHeight());
                                buffer.append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(girlsBean.getAge())) {
                                buffer.append(girlsBean.getAge());
                                buffer.append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(girlsBean.getLocation())) {
                                buffer.append(girlsBean.getLocation());
                            }
                            setContent(anchor_name_guest11, buffer.toString());
                            initRankAvatar(1, girlsBean.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(girlsBean.getAge());
                            chatSpeaker.setGender(girlsBean.getGender());
                            chatSpeaker.setLocation(girlsBean.getLocation());
                            chatSpeaker.setSpeakerMute(girlsBean.isMute());
                            chatSpeaker.setStreamAvatar(girlsBean.getAvatar());
                            chatSpeaker.setUid(girlsBean.getUid());
                            chatSpeaker.setStreamId(girlsBean.getUid() + "qqs");
                            chatSpeaker.setStreamName(girlsBean.getNickName());
                            chatSpeakerList.set(1, chatSpeaker);

                            AnchorImageUtils.replaceImage(this, girlsBean.getHeadType(), anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, girlsBean.getHeadId(), mIvLeftAvatarFrame);
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            AnchorImageUtils.showVideoFrameBg(XQArgoRoomNewActivity.this, 1, mIvVideoMask1, girlsBean.getVideoFrameTag(), 0);
                        }
                        if (femaleBean2 != null) {
                            ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar_guest2, femaleBean2.getAvatar(), femaleBean2.getGender());
                            setContent(anchor_name_guest2, femaleBean2.getNickName());
                            StringBuilder buffer = new StringBuilder();
                            if (FormatUtil.isNotEmpty(femaleBean2.getHeight())) {
                                buffer.append(femaleBean2.getHeight());
                                buffer.append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(femaleBean2.getAge())) {
                                buffer.append(femaleBean2.getAge());
                                buffer.append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(femaleBean2.getLocation())) {
                                buffer.append(femaleBean2.getLocation());
                            }
                            setContent(anchor_name_guest22, buffer.toString());
                            initRankAvatar(2, femaleBean2.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(femaleBean2.getAge());
                            chatSpeaker.setGender(femaleBean2.getGender());
                            chatSpeaker.setLocation(femaleBean2.getLocation());
                            chatSpeaker.setSpeakerMute(femaleBean2.isMute());
                            chatSpeaker.setStreamAvatar(femaleBean2.getAvatar());
                            chatSpeaker.setUid(femaleBean2.getUid());
                            chatSpeaker.setStreamId(femaleBean2.getUid() + "qqs");
                            chatSpeaker.setStreamName(femaleBean2.getNickName());
                            chatSpeakerList.set(2, chatSpeaker);

                            AnchorImageUtils.replaceImage(this, femaleBean2.getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, femaleBean2.getHeadId(), mIvRightAvatarFrame);
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            AnchorImageUtils.showVideoFrameBg(XQArgoRoomNewActivity.this, 2, mIvVideoMask2, femaleBean2.getVideoFrameTag(), 0);
                        }
                    }

                    // Users whose speakerHide is null or empty are always listed. In room type "2"
                    // every value except "2" is listed. In other room types only "0" is listed.
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage user : enterRoom.getUsers()) {
                            if (FormatUtil.isNotEmpty(user.getSpeakerHide())) {
                                // Compares the room type carried by enterRoom, not the roomType
                                // field.
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(user.getSpeakerHide())) {
                                        addUser(user);
                                    }
                                } else {
                                    if ("0".equals(user.getSpeakerHide())) {
                                        addUser(user);
                                    }
                                }
                            } else {
                                addUser(user);
                            }
                        }
                    }
                }
            }
            break;
            case 14000: {
                // the current user takes guest slot 1 unless the saved gender is 2
                if (Preference.getInt(this, "userGender") != 2) {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0F);
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    speaker.setStreamName(Preference.getString(this, "userName"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speaker);
                    // Integer.parseInt throws NumberFormatException unless UserManager.getUid() is
                    // a numeric string; the video is bound to the same slot index just filled.
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserManager.getUid()));
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0F);
                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    speaker.setStreamName(Preference.getString(this, "userName"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speaker);
                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserManager.getUid()));
                }
                break;
            }
            case 15000:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 16030:
                ToastUtil.show("冻结奖励领取成功");
                // The toast is shown before the throttle check; a fast double click returns from
                // the whole handler and skips only the online reward re-check.
                if (isFastDoubleClick()) return;
                RoomSocketHandlerHelper.getInstance().checkOnlineReward();
                break;
            case 16099:
                // The event object must be a non-null Boolean, or the unboxing cast throws.
                if ((Boolean) event.object) {
                    showInterestDialog();
                } else {
                    hideInterestDialog();
                }
                break;
            case 18014:
                finish();
                break;
            case 16092: {
                parseSendPreferGift(event.getMessage(), event.giftId, event.giftAmount);
                break;
            }
            case 16093:
                // The event object must be a non-null Integer, or the cast throws.
                changeType((Integer) event.object);
                break;
            case 16094:
                parseEnterRoom(event.getMessage());
                break;
            case 16095:
                checkQRList();
                break;
            case 20003:
                // Closes only while the page is visible to the user; otherwise the event is
                // ignored.
                if (visiableToUser) {
                    finish();
                }
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 20000:
                // The dialog from event 9997 is dismissed before re-entering with the same rid and
                // roomType.
                if (alertDialog.isShowing()) alertDialog.dismiss();
                LogUtils.log("XQArgoRoomActivity", "EVENT_ROOM_RE_LOGIN");
                RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
                break;
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                // The charge dialog is set up even when the page is not visible, while the toast
                // above only shows to a visible page.
                if ("玫瑰不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                // A bound phone is required before any order is created; otherwise
                                // the bind popup opens and nothing else runs.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                                Charge charge = (Charge) o;
                                // Remembers the purchased diamond amount before the order exists;
                                // it is not cleared if order creation fails.
                                goodsCount = charge.getDiamond();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", mMoneyType);
                                // Only charge types 0 and 1 create an order; any other type
                                // creates none, but the trace below is still sent.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }

                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;

            case 20076: {
                // Marks that the push flow has started and refreshes the diamond count shown in
                // the gift box; 20077 clears the mark.
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            }
            case 20077:
                mIsEnterPush = false;
                break;

            case 20004: {
                // A payment result is queried only after an order id has been recorded.
                if (FormatUtil.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
            }
            break;

            case 16090:
                updateTimeAndDiamond();
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case 20054: {
                // Only users with saved gender 1 have 20 deducted from the locally stored diamond
                // count.
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
            }
            // Case 20054 has no break and falls through here, so a successful join also disables
            // the button and shows the joined label.
            case 20041: {
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            }
            case 20043: {
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                break;
            }
            case 16091:
                hideCustomDialog();
                break;
            case 15007:
                // The event object must be a non-null Integer, or the unboxing cast throws.
                mMoneyType = ((int) event.object);
                break;
            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                Toast.makeText(this, ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"), Toast.LENGTH_SHORT).show();
                break;
            case 20032: {
                checkApplyTag(false, "");
                // Only a user with saved gender 1 who does not own the room is re-requested into a
                // speaker place.
                if (Preference.getInt(this, "userGender") == 1) {
                    if (!isOwner) {
                        // Open speaker places are 3 minus the saved "speakerFree" count. For
                        // example, speakerFree 1 leaves 2, so a request is made; speakerFree 3 or
                        // more makes none.
                        int speakerCount = 3 - Preference.getInt(this, "speakerFree");
                        boolean applyed = false;
                        // Index 0 is the anchor's slot, so only guest slots 1 and 2 are checked
                        // for the current user's uid. This local flag hides the field of the same
                        // name.
                        for (int j = 1; j < chatSpeakerList.size(); j++) {
                            ChatSpeaker speaker = chatSpeakerList.get(j);
                            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                applyed = true;
                                break;
                            }
                        }
                        if (speakerCount > 0 && !applyed) {
                            request3(false);
                        }
                    }
                }
                break;
            }
            case 40045: {
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            }
            case 40062: {
                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                break;
            }
            case 50008:
                // Passes slot 2's avatar before slot 1's; both guest slots must exist.
                ShareHelper.shareToMiniWX2(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(),
                        userPresenter, rid, roomType, "三人间");
                break;
            case 70019: {
                String content = event.getContent();
                // Acts only when the room owner's uid is on the blacklist. Content "0" means the
                // user left; any other content means the user was removed.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null
                        && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    // Either way the page is closed after the toast.
                    if ("0".equals(content)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            case 70024:
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                    layout_other_room_tip.setVisibility(View.VISIBLE);
                });
                break;
            case 80000:
                RoomHelper.INSTANCE.setAdjustAllConfig(AgoraRtcEngine.INSTANCE.rtcEngine());
                break;

            case 16013: {
                // The message body is parsed as OnlineInfoResponse; event.getMessage() must be
                // non-null.
                parseOnlineRewardCheck(new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class));
                break;
            }

            // Like 16030, the toast always shows, but the reward re-check is throttled; on a fast
            // double click the return leaves onEvent at once.
            case 16014: {
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                if (isFastDoubleClick()) return;
                RoomSocketHandlerHelper.getInstance().checkOnlineReward();
            }
            break;

            case 16007: {
                // Each rank event passes its own code so the parser can tell the six kinds apart.
                parseSpeakerRank(16007, event.getMessage());
                break;
            }
            case 16089: {
                speakerExclusive();
                break;
            }
            case 16008: {
                parseSpeakerRank(16008, event.getMessage());
                break;
            }
            case 16009: {
                parseSpeakerRank(16009, event.getMessage());
                break;
            }
            case 16010: {
                parseSpeakerRank(16010, event.getMessage());
                break;
            }
            case 16011: {
                parseSpeakerRank(16011, event.getMessage());
                break;
            }
            case 16012: {
                parseSpeakerRank(16012, event.getMessage());
                break;
            }

            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }

            case 70016:
                checkApplyTag(false, "");
                break;
        }
    }
}
