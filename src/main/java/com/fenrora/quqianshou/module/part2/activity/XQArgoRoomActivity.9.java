package com.fenrora.quqianshou.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.XQRoomListAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RewardDialog;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * xq的房间界面
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private View backView, layout_group1, layout_group2;
    private RoomInputView roomInputView;
    // 房间数据
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;
    private boolean fromBD;
    // 男女集合
    private ArrayList<ChatMessage> maleList, femaleList;
    private ArrayList<NearBy.User> maleUserList, femaleUserList;   //在线男、女用户
    // 房间在线数据
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<XQList.RoomList> xqRoomList;
    /**
     * 座位
     */
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private TextView btn_title4, anchor_name, anchor_name_guest1,
            anchor_name_guest11, anchor_name_guest2, anchor_name_guest22,
            header_title, btn_group_join, btn_apply, btn_apply_tag;
    private View layout_online, layout_other_room_tip;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2, iv_mask0, iv_mask1, iv_mask2,
            anchor_avatar_type_mask, anchor_avatar_guest1_type_mask, anchor_avatar_guest2_type_mask,
            mIvAvatarFrame, mIvLeftAvatarFrame, mIvRightAvatarFrame, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2;
    private ChatAllAdapter allAdapter;
    private XQRoomListAdapter xqRoomListAdapter;
    // 用户偏好弹窗
    private UserPreferDialog userPreferDialog;
    private int groupType; //2已经是群成员,3没有成为群成员
    private boolean applyed; //是否已经申请交友
    private String orderId, goodsPrice;
    private int goodsCount;
    // 充值去向
    private static int mMoneyType = 1;
    /**
     * 倒计时handler
     */
    private Handler redHandler;
    private GiftHandler giftHandler;
    private RewardDialog rewardDialog;
    private GiftBoxLayout mGiftBoxLayout; // 礼物弹窗
    private boolean mIsEnterPush = false;
    private UserPresenter userPresenter;
    private RedPacketView redPacketView;
    /**
     * roomType starts as an empty string, so the "2" checks fail until event 1000000 sets it.
     */
    private String roomType = "", gid, rid, roomName;

    /**
     * The handler holds the activity only through a WeakReference, so a queued message does not
     * keep a closed activity alive. checkSendGiftList runs only while the activity is still
     * reachable and not destroyed.
     */
    private static class GiftHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> reference;

        private GiftHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Events are delivered on the main thread, so every case may touch views directly. Each case
     * is chosen by the numeric event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        String content;

        switch (event.getType()) {
            case 9997:
                // The dialog is shown only if it is not already showing, so repeated events do not
                // stack it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case 13000:
                // EVENT_CAHT_ROOM_NOTIFY
                if (enterRoom != null) {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY 执行开始");
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            //显示群和退出群
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.VISIBLE);
                            }
                            // When the owner's group id equals the current user's own id, the join
                            // button is hidden.
                            if (gid.equals(Preference.getString(XQArgoRoomActivity.this, "userId"))) {
                                //刚好在本群中
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                // key_gids is read as a JSON array of group id strings. Finding
                                // gid in it sets groupType 2 and otherwise 3, matching the field's
                                // meaning. If the stored value cannot be parsed, the exception is
                                // swallowed and the button stays visible with whatever text and
                                // enabled state it had before.
                                try {
                                    String string = Preference.getString(XQArgoRoomActivity.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(string);
                                    boolean isexit = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            isexit = true;
                                            break;
                                        }
                                    }
                                    if (isexit) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        groupType = 3;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            //隐藏群和退出群
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.GONE);
                            }
                        }
                        if (ownerInfo.getGender() == 2) {
                            //女
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        iv_mask0.setVisibility(View.INVISIBLE);
                        String headType = ownerInfo.getHeadType();
                        ownerInfo.getHeadId();
                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        String videoFrameTag = ownerInfo.getVideoFrameTag();
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, videoFrameTag, 0);
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    // Slot 0 of chatSpeakerList always holds the room owner and slots 1 and 2 hold
                    // the two guest seats, so the list must already have at least three entries
                    // before this event arrives. The stream id is the uid with "qqs" appended; for
                    // example, uid "1024" gives stream id "1024qqs".
                    if (enterRoom.getOwnerInfo() != null) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        chatSpeaker.setSpeakerMute(false);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, chatSpeaker);
                        ImageUtil.showCircleImage(this, anchor_avatar, chatSpeaker.getStreamAvatar(),
                                chatSpeaker.getGender());
                        setContent(anchor_name, chatSpeaker.getStreamName());
                        AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }

                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        //麦位置数据
                        ArrayList<EnterRoom.Speaker> speakers = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null, speaker2 = null;
                        maleList.clear();
                        femaleList.clear();
                        // Only the guest seat entries 1 and 2 are replaced with fresh ChatSpeaker
                        // objects before refilling. This stops a seat that has emptied since the
                        // last notify from keeping its old uid, and the owner entry in slot 0 is
                        // left alone.
                        for (int i = 1; i < 3; i++) {
                            //只清除公麦数据
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);
                        }

                        // Seats are filled only when the speaker list has exactly one or two
                        // entries. The first speaker goes to seat 1 and the second to seat 2.
                        if (speakers.size() == 2) {
                            speaker1 = speakers.get(0);
                            speaker2 = speakers.get(1);
                        } else if (speakers.size() == 1) {
                            speaker1 = speakers.get(0);
                        }

                        if (speaker1 != null) {
                            ImageUtil.showCircleImage(this, anchor_avatar_guest1, speaker1.getAvatar(), speaker1.getGender());
                            setContent(anchor_name_guest1, speaker1.getNickName());
                            // The info line joins height, age and location, skipping any part that
                            // is empty. For example, height "175", age "28" and location
                            // "Shanghai" give "175cm 28岁 Shanghai", and an empty age gives "175cm
                            // Shanghai".
                            StringBuilder sb = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker1.getHeight())) {
                                sb.append(speaker1.getHeight() + "cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getAge())) {
                                sb.append(speaker1.getAge() + "岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getLocation())) {
                                sb.append(speaker1.getLocation());
                            }
                            setContent(anchor_name_guest11, sb.toString());
                            initRankAvatar(1, speaker1.getRankAvatars());
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(speaker1.getAge());
                            chatSpeaker.setGender(speaker1.getGender());
                            chatSpeaker.setLocation(speaker1.getLocation());
                            chatSpeaker.setSpeakerMute(speaker1.isMute());
                            chatSpeaker.setStreamAvatar(speaker1.getAvatar());
                            chatSpeaker.setUid(speaker1.getUid());
                            chatSpeaker.setStreamId(speaker1.getUid() + "qqs");
                            chatSpeaker.setStreamName(speaker1.getNickName());
                            LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY---index=1--->" + chatSpeaker.getUid());
                            chatSpeakerList.set(1, chatSpeaker);
                            String headType = speaker1.getHeadType();
                            AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, speaker1.getHeadId(), mIvLeftAvatarFrame);
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            String videoFrameTag = speaker1.getVideoFrameTag();
                            AnchorImageUtils.showVideoFrameBg(this, 1, mIvVideoMask1, videoFrameTag, 0);
                        }
                        if (speaker2 != null) {
                            ImageUtil.showCircleImage(this, anchor_avatar_guest2, speaker2.getAvatar(), speaker2.getGender());
                            setContent(anchor_name_guest2, speaker2.getNickName());
                            StringBuilder sb = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker2.getHeight())) {
                                sb.append(speaker2.getHeight() + "cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getAge())) {
                                sb.append(speaker2.getAge() + "岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getLocation())) {
                                sb.append(speaker2.getLocation());
                            }
                            setContent(anchor_name_guest22, sb.toString());
                            initRankAvatar(2, speaker2.getRankAvatars());
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(speaker2.getAge());
                            chatSpeaker.setGender(speaker2.getGender());
                            chatSpeaker.setLocation(speaker2.getLocation());
                            chatSpeaker.setSpeakerMute(speaker2.isMute());
                            chatSpeaker.setStreamAvatar(speaker2.getAvatar());
                            chatSpeaker.setUid(speaker2.getUid());
                            chatSpeaker.setStreamId(speaker2.getUid() + "qqs");
                            chatSpeaker.setStreamName(speaker2.getNickName());
                            LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY---index=2--->" + chatSpeaker.getUid());
                            chatSpeakerList.set(2, chatSpeaker);
                            String headType = speaker2.getHeadType();
                            AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, speaker2.getHeadId(), mIvRightAvatarFrame);
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            String videoFrameTag = speaker2.getVideoFrameTag();
                            AnchorImageUtils.showVideoFrameBg(this, 2, mIvVideoMask2, videoFrameTag, 0);
                        }
                    }
                    // A user with an empty speakerHide value is always added. In room type "2"
                    // every value except "2" is added, and in any other room type only "0" is
                    // added.
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(chatMessage.getSpeakerHide())) {
                                        addUser(chatMessage);
                                    }
                                } else {
                                    if ("0".equals(chatMessage.getSpeakerHide())) {
                                        addUser(chatMessage);
                                    }
                                }
                            } else {
                                addUser(chatMessage);
                            }

                        }
                    }
                }
                LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY 执行完毕");
                break;

            // The dialog shown by event 9997 is dismissed before the room is entered again.
            case 20000:
                // EVENT_ROOM_RE_LOGIN
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtils.log("XQArgoRoomActivity", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;

            // Exceptions from leaveRoom are swallowed so that the gift box is still hidden
            // afterwards.
            case 15006:
                //房间执行权限错误
                try {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception e) {
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;

            case 15003:
                mGiftBoxLayout.giftBoxUiShow(false);
                break;

            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;

            case 14000:
                // EVENT_GO_SPEAKER
                if (Preference.getInt(this, "userGender") != 2) {
                    if ("2".equals(roomType)) {
                        //不能操作1麦位
                        return;
                    }
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    // The local user's own profile from preferences fills the seat before
                    // updateLocalRoleInfo(true). setupLocalVideo must get the same index as the
                    // list slot just written.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "EVENT_GO_SPEAKER--index=1--uid--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    //女声上麦成功
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "EVENT_GO_SPEAKER--index=2--uid--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                }
                break;

            case 15000:
                if (event.getMessage() != null) {
                    ToastUtil.show(ParseErrorUtil.parseError(event.getMessage()));
                }
                break;

            // The toast appears only while the screen is visible to the user, but the recharge
            // prompt opens whenever the content is "玫瑰不足", whether the screen is visible or not.
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    // 弹出充值选择
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup opens and nothing else in this handler runs.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                                Charge charge = (Charge) o;
                                // goodsCount and goodsPrice are kept in fields from the chosen
                                // Charge before the order request goes out.
                                fromBD = false;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", mMoneyType);
                                int chargeType = charge.getChargeType();
                                // chargeType 0 creates an order through createOrder and 1 through
                                // createAliOrder. Any other value creates no order, but the trace
                                // call below still runs.
                                if (chargeType == 0) {
                                    userPresenter.createOrder(map);
                                } else if (chargeType == 1) {
                                    userPresenter.createAliOrder(map);
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,
                                        "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;

            case 70001:
                showGiftChoose(0); //普通充值
                break;

            // Content "onMultiGift" returns before parseGift, so a batch gift event parses nothing
            // here.
            case 70002:
                content = event.getContent();
                if ("onMultiGift".equals(content)) {
                    //批量赠送礼物
                    return;
                }
                parseGift();
                break;

            // Message 0 is posted to redHandler after 15000 ms, that is 15 seconds. Nothing is
            // scheduled while the handler is null.
            case 70011:
                if (redHandler != null) {
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;

            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                ToastUtil.show(ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;

            case 70016:
                checkApplyTag(false, "");
                break;

            case 16000:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;

            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;

            case 16004:
                backView.setVisibility(View.GONE);
                break;

            case 15005:
                ToastUtil.show(event.getContent());
                break;

            case 16007:
            case 16008:
            case 16009:
            case 16010:
            case 16011:
            case 16012:
                parseSpeakerRank(event.getType(), event.getMessage());
                break;

            // This block applies only to male non-owner users. The free count is 3 minus
            // speakerFree; for example, speakerFree 1 gives 2 and request3(false) is called, while
            // speakerFree 3 or more gives 0 or less and nothing is requested.
            case 20032:
                checkApplyTag(false, "");
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    //当前为男性用户
                    int free = 3 - Preference.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    // The loop starts at 1 so the owner slot is never counted. The request is also
                    // skipped when the user already sits in seat 1 or 2.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (free > 0 && !isSpeaker) {
                        request3(false);
                    }
                }

                break;

            // The paid result is queried only when an order id is known.
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            // An empty content falls back to the default removal text. The activity closes in
            // either case.
            case 20007:
                content = event.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;

            // Every online entry whose uid matches the event content is marked forbidden, and the
            // adapter is refreshed in place. The event content must not be null.
            case 20014:
                for (ChatMessage chatMessage : onlineList) {
                    if (event.getContent().equals(chatMessage.getUid())) {
                        chatMessage.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                ToastUtil.show("该用户已被禁言");
                break;

            // Only the first matching online entry is marked, and the list is passed to the
            // adapter again through setData. The event content must not be null.
            case 20015:
                ToastUtil.show("该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;

            // Both user lists are cleared first, so a null result leaves them empty and
            // activeUserData still runs.
            case 11002:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                maleUserList.clear();
                femaleUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null) {
                    //筛选掉在黑名单里的人
                    for (Iterator<NearBy.User> iterator = nearBy.getUserList().iterator(); iterator.hasNext(); ) {
                        NearBy.User user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(this, user.getUid())) {
                            iterator.remove();
                        }
                    }

                    for (NearBy.User user : nearBy.getUserList()) {
                        // Only gender 2 goes to the female list; every other value, including 0,
                        // goes to the male list.
                        if (user.getGender() != 2) {
                            maleUserList.add(user);
                        } else {
                            femaleUserList.add(user);
                        }
                    }
                }
                activeUserData();
                break;

            case 13002:
                // The room list is cleared before the result check. A response with a nonzero code
                // or error therefore shows an empty list rather than the previous one.
                XQList xqList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                xqRoomList.clear();
                if (xqList.getCode() == 0 && xqList.getError() == 0) {
                    Log.d("XQArgoRoomActivity", "onData: " + xqList.getRoomList());
                    xqRoomList.addAll(xqList.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;

            // The activity closes only while it is visible to the user.
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;

            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;

            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                break;

            // Only male users (gender 1) have their cached diamond balance lowered by 20 here. For
            // example, 100 becomes 80.
            case 20054:
                if (Preference.getInt(this, "userGender") == 1) {
                    //男用户
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;

            case 13004:
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;

            case 70024:
                runOnUiThread(() -> layout_other_room_tip.setVisibility(View.VISIBLE));
                break;

            // Setting the flag also refreshes the diamond count in the gift box. Event 20077
            // clears the flag without a refresh.
            case 20076:
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;

            case 20077:
                mIsEnterPush = false;
                break;

            case 31007:
                // The field is read once into a local before the null and showing checks.
                RewardDialog dialog2 = rewardDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;

            case 16030:
                ToastUtil.show("冻结奖励领取成功");
                checkOnlineReward();
                break;
            case 16013:
                parseOnlineRewardCheck(new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class));
                break;
            case 16014:
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            // The room is left before the activity finishes.
            case 18014:
                leaveRoom();
                finish();
                break;
            case 40062:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 40045:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case 50008:
                shareToMiniWX2("");
                break;
            // 领取红包
            case 50007:
                // Any running red packet animation is cleared before the reward is shown. Message
                // 0 then makes the gift handler run checkSendGiftList without delay.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            //检测到轮播图红点消除
            case 70012:
                checkActive();
                break;
            // The room is left only when the owner's uid is in the local blacklist. Content "0"
            // shows the exit text and any other value shows the removal text.
            case 70019:
                // 房主在黑名单中则离开房间
                content = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null
                        && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(content)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            case 70021:
                goToCharge();
                break;
            case 70022:
                content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            case 80000:
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            // event.object must be a RoomBean, or the cast throws ClassCastException. The room
            // type is kept as a string, for example 2 becomes "2", so it can be compared with the
            // string checks used in other cases.
            case 1000000:
                RoomBean roomBean = (RoomBean) event.object;
                roomType = roomBean.getRoomType() + "";
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;
            default:
                break;
        }
    }
}
