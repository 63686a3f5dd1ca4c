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
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.UserQubaoDialog;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Voice-room screen. chatSpeakerList index 0 is the host seat and indexes 1 to 6 are the guest
 * seats; the gift, diamond, speaker-off and mic handlers all index it that way, so the list must
 * hold at least seven entries before any of them fire.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    private Gift diamondGift;
    /**
     * Seat index of the current gift target: 0 for the host, 1 to 6 for guests. The leave-dialog
     * confirm reads it when it fires, not when the dialog opens.
     */
    private int GIFTUSERINDEX;
    private View online_empty;
    private boolean fromBD;
    private View btn_close;


    private String roomType;
    private boolean allSelected;

    private GiftLeaveHintDialog giftLeaveHintDialog;

    private RecyclerView online_recycler;
    private View layout_online, layout_fun22;
    private View backView;
    private ArrayList<TextView> titleList;
    /**
     * Selected invite tab: 0 online, 1 nearby active, 2 familiar, 3 group members. Also used as an
     * index into titleList.
     */
    private int TITLETAG;
    private GiftBoxLayout mGiftContainer;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Seat the open invite panel was opened from.
     */
    private int invitedPos;
    UserQubaoDialog qubaoDialog;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;


    private boolean isOwner;
    /**
     * Uids of speakers who have left; gifting any of them goes through GiftLeaveHintDialog first.
     */
    private ArrayList<String> speakerLeaveList;


    /**
     * Sent as "source" on every charge order. Starts at 1; the diamond click sets it to 109 and
     * nothing shown resets it.
     */
    private int mMoneyType = 1;
    private int mCurInitSelectIndex = 0;
    private String receiverId;

    private void initShowGiftChooseClickEvent(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    case R.id.anchor_gift:
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                }
            }
        });
    }

    /**
     * Opens gift selection for a seat. An empty seat falls back to receiverId, so a gift can still
     * target someone who is not seated.
     */
    private void showGiftChoose(int index) {
        GIFTUSERINDEX = index;
        String uid = chatSpeakerList.get(index).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        // A departed speaker gets the hint dialog first; its confirm makes the same getMainPage
        // call, so the result is handled the same way either way.
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
            return;
        }
        userPresenter.getMainPage(uid, 10004);
    }

    private void showGiftChoose(String uid) {
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
            return;
        }
        userPresenter.getMainPage(uid, 10004);
    }

    /**
     * One dialog is created lazily and reused. Each call replaces its listener, so confirm always
     * uses the uid from the latest call.
     */
    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }


    private void initDiamondClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two throttles: a global double-click guard, then a 300 ms per-key guard below.
                if (XQArgoRoomAngelActivity.isFastDoubleClick()) {
                    return;
                }
                // Any id not listed, including the host's diamond view, targets seat 0.
                switch (view.getId()) {
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                }

                // GIFTUSERINDEX is already updated when this returns, so a later leave-dialog
                // confirm targets this seat.
                if (diamondGift == null) {
                    return;
                }
                // Set before sending, so a charge prompted by a short balance is tagged with this
                // source.
                mMoneyType = 109;
                String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                if (speakerLeaveList.contains(uid)) {
                    showGiftLeaveDialog();
                    return;
                } else {
                    // The key combines room type and seat, so rapid taps on different seats are
                    // not throttled against each other.
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) {
                        return;
                    }
                    sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
            }
        });
    }

    /**
     * Confirm reads diamondGift and GIFTUSERINDEX at confirm time; a tap on another seat before
     * confirming redirects the gift.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });
    }

    /**
     * Gold top-up through UserQubaoDialog. Unlike goToCharge, there is no phone-binding check
     * here.
     */
    private void goToCharge2(){
        if (qubaoDialog==null){
            qubaoDialog = new UserQubaoDialog(this, R.style.UserPreferDialogStyle);
        }
        qubaoDialog.setDataAndEvent("charge", new UserQubaoDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof Charge) {
                    Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());

                    Charge charge = (Charge) obj;
                    // goodsCount and goodsPrice keep the chosen package for use after the order is
                    // created. For example, a package with gold 100 leaves goodsCount = 100.
                    fromBD = false;
                    goodsCount = charge.getGold();
                    goodsPrice = charge.getPrice();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "gold");
                    map.put("source", mMoneyType);

                    int chargeType = charge.getChargeType();
                    // chargeType 0 uses createOrder2 and 1 uses createAliOrder2; any other value
                    // creates no order.
                    switch (chargeType) {
                        case 0:
                            userPresenter.createOrder2(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder2(map);
                            break;
                        default:
                    }
                }
            }
        });

    }
    /**
     * Diamond top-up. It does nothing while userPreferDialog is null, because it is not created
     * here.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof Charge) {
                        Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());
                        // An unbound phone shows the bind popup and creates no order.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)){
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                            return;
                        }
                        Charge charge = (Charge) obj;
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);

                        int chargeType = charge.getChargeType();
                        switch (chargeType) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1:
                                userPresenter.createAliOrder(map);
                                break;
                            default:
                        }
                    }
                }
            });
        }
    }


    /**
     * Without a speaker, one is built from receiverId alone. An empty uid from either source stops
     * with a toast and sends nothing.
     */
    private void sendGift(Gift giftItem, String receiverId, ChatSpeaker chatSpeaker) {
        if (chatSpeaker == null) {
            chatSpeaker = new ChatSpeaker();
            chatSpeaker.setUid(receiverId);
        }
        if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        mGiftContainer.sendGift(giftItem, chatSpeaker);
    }


    private void initSpeakerOffClickEvent(View v, int index) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // speakerOff takes the zero-based guest number while the uid comes from the list
                // slot one higher: view1 gives speakerOff(0) with the uid at index 1.
                switch (view.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }


    /**
     * True when at least one guest seat (index 1 and up) has no stream id. The host seat is never
     * counted, so a list of zero or one entries gives false.
     */
    private boolean hasPlacePosition() {
        boolean hasPlacePosition = false;
        int position = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            hasPlacePosition = true;
        }
        return hasPlacePosition;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 has no confirm action. The other tabs invite only while a guest seat is
                // free.
                switch (TITLETAG) {
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                }
            }
        });
    }

    //附近活跃用户
    private void inviteActive() {
        ArrayList<String> selectList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        Log.d("AngelActivity", "inviteActive: " + selectList.toString());
        // With nothing selected, the panel just closes and no invite is sent.
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> selectList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //群成员
    private void inviteGroupMember() {
        ArrayList<String> selectList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }


    private void initTitleClickEvent(TextView title, int index) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every list view first; each tab's loader decides what to show again.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every title's text color is reset but not its background; only the previously
                // selected tab's background is cleared below. TITLETAG must still hold the old tab
                // at that point.
                for (int i = 0; i < titleList.size(); i++) {
                    TextView view1 = titleList.get(i);
                    view1.setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                TextView cview = titleList.get(index);
                cview.setBackgroundColor(Color.parseColor("#FF545B"));
                cview.setTextColor(getResources().getColor(R.color.color_new_main_white));

                // Reselecting the current tab keeps its highlight and only reloads.
                if (TITLETAG != index) {
                    TextView lview = titleList.get(TITLETAG);
                    lview.setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private ArrayList<ChatMessage> onlineList;
    private ChatInvitePart1NewAdapter part1Adapter;
    private String goodsPrice;
    private int goodsCount;

    private void onLineListUpdate() {
        // Removes blacklisted users through the iterator; removing from the list inside a for-each
        // would throw ConcurrentModificationException. Null entries are kept.
        Iterator<ChatMessage> iOnlineList = onlineList.iterator();
        while (iOnlineList.hasNext()) {
            ChatMessage par1 = iOnlineList.next();
            if (par1 != null && BlackListHelper.isHasBlackList(this, par1.getUid())) {
                iOnlineList.remove();
            }
        }
    }

    private void updateInviteData() {
        // Only the room owner loads invite lists.
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            // The online tab is filtered and shown at once, with the empty view when nothing is
            // left. Tabs 1 to 3 only start a presenter request, and nothing here changes
            // visibility for them.
            case 0:
                onLineListUpdate();
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    //群成员
    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View v, int index) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clicking tab 0 runs the full tab handler, so the panel always opens on the
                // online list with fresh data.
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, index);
            }
        });
    }


    /**
     * Host seat (0) toggles the local stream, the stored state and the icon here. A guest seat
     * goes through muteMic with its zero-based guest number (seat 3 gives muteMic(2, ...)) and
     * leaves the stored flag unchanged.
     */
    private void changeMicStatus(ImageView imageView, int index) {
        ChatSpeaker speaker = chatSpeakerList.get(index);
        boolean isSpeakerMute = !speaker.isSpeakerMute();
        chatSpeakerList.set(index, speaker);
        if (index != 0) {
            muteMic(index - 1, isSpeakerMute);
        } else {
            speaker.setSpeakerMute(isSpeakerMute);
            rtcEngine().muteLocalAudioStream(isSpeakerMute);
            if (isSpeakerMute) {
                imageView.setImageResource(R.mipmap.ic_room_mic_off);
            } else {
                imageView.setImageResource(R.mipmap.ic_room_mic_on);
            }
        }
    }
}
