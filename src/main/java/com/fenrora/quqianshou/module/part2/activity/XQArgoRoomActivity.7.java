package com.fenrora.quqianshou.module.part2.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Room screen with three mic seats held in chatSpeakerList: index 0 is the host, 1 and 2 are the
 * guests. It handles gift, diamond, invite and recharge taps for those seats.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    /**
     * Static, so the value outlives this activity and carries into later instances. A diamond tap
     * sets it to 109, and goToCharge sends it as the order "source".
     */
    private static int mMoneyType = 1;//充值来源类型
    private UserPresenter userPresenter;
    private ImageView anchor_avatar_guest1, anchor_avatar_guest2, anchor_avatar;
    private RecyclerView online_recycler;
    private String receiverId, roomType = "";


    private GiftBoxLayout mGiftBoxLayout;
    private View backView,btn_close,layout_fun2,layout_online,online_empty;

    private Gift diamondGift;


    private int TITLETAG = 0;//在线列表查看TITLETAG

    private int INVITEGENDER = 0;


    private boolean fromBD;//充值来源
    private UserPreferDialog userPreferDialog;
    private int mClickSendCount = 0;
    private Map<String, Long> timeMap = new HashMap<>();//邀请时间记录，控制邀请频率


    private ArrayList<ChatSpeaker> chatSpeakerList;


    private ArrayList<NearBy.User> maleUserList, femaleUserList;
    private ArrayList<Familiar.User> mailGroupUserList, femailGroupUserList, familiarMaleUserList, familiarFemaleUserList;

    private ArrayList<TextView> titleList;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<String> speakerLeaveList;//麦上离开的列表

    private boolean isOwner;//是否为房主

    private boolean allSelected = false;

    private void initAvatarClickEvent(View anchor_avatar) {
        anchor_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_avatar:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    default:
                }
            }
        });
    }


    private void initShowGiftChooseClickEvent(View anchor_gift) {

        // A hidden user who is not the owner in a private room never gets a listener, so gift taps
        // do nothing.
        if ("2".equals(roomType) && !isOwner) {//私密房非房主
            int userHide = Preference.getInt(this, "userHide");
            if (userHide == 2) {//用户隐身返回  没有赠送礼物权限
                return;
            }
        }

        anchor_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_gift:
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_gift_guest1:
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        showGiftChoose(2);
                        break;
                    default:
                }
            }
        });


    }


    /**
     * 弹出礼物面板
     */
    private void showGiftChoose(int flag) {
     userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015180000000","直播间页面","礼物",null,null));
     
        // Stored before the checks so sendGift, which runs later, targets the same seat. 0–2 are
        // mic seats and any other value means receiverId.
        GIFTUSERINDEX = flag;
        String uid = null;
        boolean error = true;
        if (flag == 0 || flag == 1 || flag == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(flag);
            if (!FormatUtil.isEmpty(chatSpeaker.getUid())) {
                error = false;
                uid = chatSpeaker.getUid();
            }
        } else {
            error = false;
            uid = receiverId;
        }

        if (error) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        // A seat user on the leave list goes through the leave dialog before the profile request.
        if (speakerLeaveList.contains(uid)) {//离开的麦上用户
            showGiftLeaveDialog(uid);
        } else {
            // 10004 is the code used on the gift path. Avatar taps use 10005.
            userPresenter.getMainPage(uid, 10004);
        }
    }

    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    private int GIFTUSERINDEX = 0;

    private void initDiamondClickEvent(View diamond) {
        if ("2".equals(roomType) && !isOwner) {//私密房非房主
            int userHide = Preference.getInt(this, "userHide");
            if (userHide == 2) {//用户隐身返回  没有赠送礼物权限
                return;
            }
        }
        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two guards apply: a general double-click check, then a 300 ms per-key check. The
                // key combines roomType and the seat index, so each seat is throttled on its own.
                if (isFastDoubleClick()) {
                    return;
                }
                switch (v.getId()) {

                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;

                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    default:
                        // Any other view, including the host's diamond button, targets seat 0.
                        GIFTUSERINDEX = 0;
                        break;

                }

                if (diamondGift != null) {
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) {//离开的麦上用户
                        showGiftLeaveDialog();
                    } else {
                        if (diamondGift != null) {
                            if(EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)){
                                return;
                            }
                            sendGift(diamondGift);
                            CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }
            }
        });
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (diamondGift != null) {
                    sendGift(diamondGift);
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
            }
        });
    }

    private String goodsPrice;
    private int goodsCount;

    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof Charge) {
                        // Phone binding is checked before any order is created. Without a bound
                        // phone only the bind popup appears.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this,userPresenter);
                            return;
                        }

                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                        Charge charge = (Charge) o;
                        fromBD = false;
                        // Kept in fields as they stood when this order was placed.
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> parmas = new HashMap<>();
                        parmas.put("goodsId", charge.getId());
                        parmas.put("goodsType", "diamond");
                        parmas.put("source", mMoneyType);
                        // 0 creates a regular order and 1 an Ali order. Other types create none,
                        // but the trace below is still sent.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(parmas);
                                break;
                            case 1:
                                userPresenter.createAliOrder(parmas);
                                break;
                            default:
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1015170000000","直播间页面","玫瑰充值",null,null));
                    }
                }
            });
        }
    }


    /**
     * 发送礼物
     */
    private void sendGift(Gift gift) {
        // Failures, such as a missing seat entry, are only logged, and no gift is sent.
        try {
            ChatSpeaker chatSpeaker;
            if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                chatSpeaker = chatSpeakerList.get(GIFTUSERINDEX);
            } else {
                // An off-seat recipient is wrapped in a fresh ChatSpeaker that carries only the
                // uid.
                chatSpeaker = new ChatSpeaker();
                chatSpeaker.setUid(receiverId);
            }

            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }

            mGiftBoxLayout.sendGift(gift, chatSpeaker);
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "sendGift: " + e.getMessage() + e.getCause() );
        }

    }


    private void initSpeakerOffClickEvent(View speaker_off_star_tag, int i) {
        speaker_off_star_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaker-off buttons are indexed from 0 for guests, so i maps to seat i + 1.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i + 1);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    speakerOff(i, chatSpeaker.getUid());
                }
            }
        });
    }


    private void initConfirmClickEvent(View btn_confirm) {


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TITLETAG picks the list to invite from: 1 active users, 2 familiar, 3 group. 0
                // does nothing.
                switch (TITLETAG) {
                    case 1:
                        // INVITEGENDER 0 targets seat 1 and 1 targets seat 2, matching the
                        // "left"/"right" keys in inviteActive. An occupied seat, one with a stream
                        // id, blocks the invite.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            // Only the private-room owner inviting from the active list is
                            // counted.
                            if (roomType.equals("2") && isOwner) {
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteFamiliar();
                        }
                        break;
                    case 3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteGroup();
                        }
                        break;
                    default:
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (NearBy.User maleUser : femaleUserList) {
                if (maleUser.isSelected()) {
                    memberIds.add(maleUser.getUid());
                }
            }
        } else {
            for (NearBy.User maleUser : maleUserList) {
                if (maleUser.isSelected()) {
                    memberIds.add(maleUser.getUid());
                }
            }
        }
        Log.d("XQArgoRoomActivity", "inviteActive: " + memberIds.toString());
        // An empty selection closes the panel without sending.
        if (memberIds.size() > 0) {
            //私密房限制邀请频率
            if ("2".equals(roomType)) {
                // The interval is read as an int, turned into a string and parsed back to a long,
                // in seconds. With no stored value it is whatever Preference.getInt returns by
                // default.
                String sLimitTime = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL") + "";
                try {
                    if (INVITEGENDER == 0) {//左
                        // The first invite has no "left" entry. Unboxing that null throws, and the
                        // catch below still sends the invite, so the first invite is never
                        // throttled.
                        long lastLeft = timeMap.get("left");
                        long left = System.currentTimeMillis();
                        // Whole seconds, truncated. Example: last at 10,000 ms, now 40,900 ms
                        // gives 30. With a limit of 30 that is not greater, so the invite is held
                        // back.
                        long subTime = (left - lastLeft) / 1000;
                        if (subTime > Long.parseLong(sLimitTime)) {//大于限制时间
                            timeMap.put("left", System.currentTimeMillis());
                            sendInviteFromOutSide(memberIds);
                        } else {
                            // A throttled invite is not sent, but the panel closes and the same
                            // success toast is shown as for a real send.
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    } else {//右
                        // Same first-use rule as the left side: a missing "right" entry throws and
                        // the catch sends the invite.
                        long lastRight = timeMap.get("right");
                        long cur = System.currentTimeMillis();
                        long subTime = (cur - lastRight) / 1000;
                        if (subTime > Long.parseLong(sLimitTime)) {//大于限制时间
                            timeMap.put("right", System.currentTimeMillis());
                            sendInviteFromOutSide(memberIds);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a missing time entry or a bad interval, falls
                    // back to sending without a limit.
                    e.printStackTrace();
                    sendInviteFromOutSide(memberIds);
                }
            } else {
                sendInviteFromOutSide(memberIds);
            }
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroup() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User female : femailGroupUserList) {
                if (female.isSelected()) {
                    memberIds.add(female.getUid());
                }
            }
        } else {
            for (Familiar.User male : mailGroupUserList) {
                if (male.isSelected()) {
                    memberIds.add(male.getUid());
                }
            }
        }
        // With nothing selected the panel just closes.
        if (memberIds.size() > 0) {
            sendInviteFromOutSide(memberIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User female : familiarFemaleUserList) {
                if (female.isSelected()) {
                    memberIds.add(female.getUid());
                }
            }
        } else {
            for (Familiar.User male : familiarMaleUserList) {
                if (male.isSelected()) {
                    memberIds.add(male.getUid());
                }
            }
        }
        // With nothing selected the panel just closes.
        if (memberIds.size() > 0) {
            sendInviteFromOutSide(memberIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //在线列表查看
    private void initTitleClickEvent(TextView text, int position) {
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears "select all" and hides the list, empty view and action
                // buttons until updateInviteData fills them again.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every title's text color is reset, but only the previously active title loses
                // its background.
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                titleList.get(position).setBackgroundColor(Color.parseColor("#FF545B"));
                titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));

                // This runs before TITLETAG is overwritten, so it still points at the old tab.
                // Re-tapping the active tab keeps its highlight.
                if (TITLETAG != position) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = position;
                updateInviteData();
            }
        });
    }

}
