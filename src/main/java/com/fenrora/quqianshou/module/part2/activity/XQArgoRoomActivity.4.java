package com.fenrora.quqianshou.module.part2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private EnterRoom enterRoom;
    private String rid;
    private String gid;

    private String roomType = "";

    private UserPresenter userPresenter;

    //麦上用户列表
    private ArrayList<ChatSpeaker> chatSpeakerList;
    //房间用户列表
    private ArrayList<ChatMessage> onlineList;

    private ArrayList<XQRoomActive> acList;
    private UserInfoInRoomDialog userInfoInRoomDialog;

    private AlertDialog qlRuleDialog;

    private boolean isOwner;

    private GiftBoxLayout mGiftBoxLayout;

    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> mMultiGiftList;//批量赠送礼物列表
    private MainPageResponse mReceiverResponse;
    private String receiverId;
    /*玫瑰不足时记录的类型*/
    private static int mMoneyType = 1;

    private RoomInputView roomInputView;

    private Gift diamondGift;
    private Gift bdGift;

    private String danUrl;


    @Override
    protected void setStatusBarDarkTheme(boolean b) {
        // The argument is ignored. This screen always passes false to the base class, whatever the
        // caller asks for.
        super.setStatusBarDarkTheme(false);
    }

    /**
     * Opens the gift box for the user in info. Input that is not a MainPageResponse is ignored.
     * Any exception, including a null enterRoom or a non-numeric room type in Integer.parseInt, is
     * caught, and then no gift box is shown.
     */
    private void parseGiftUserInfo(Object info) {
        if (info instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) info;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                boolean boolGiftboxMultipleModeIsShow = Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                if (boolGiftboxMultipleModeIsShow) {
                    // Multiple mode needs both the stored flag and a receiver who holds a speaker
                    // seat. Otherwise the single-receiver box is used.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList,receiverId,
                                3,Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                                CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(),
                                response.getGender(),
                                3);
                    }
                } else {
                    mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                            CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(),
                            response.getGender(),
                            3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the in-room profile dialog. A blacklisted user only gets a toast, and no dialog is
     * created or updated.
     */
    private void parseDialogUserInfo(Object s) {
        if (s instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) s;
            if(BlackListHelper.isHasBlackList(this,response.getUid())){
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            boolean isSpeaker = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker user = chatSpeakerList.get(i);
                // Seats with an empty stream id or uid are skipped, so a user counts as a speaker
                // only on a filled seat.
                if ((!FormatUtil.isNotEmpty(user.getStreamId())) || (!FormatUtil.isNotEmpty(user.getUid()))) {
                    continue;
                }
                if (user.getUid().equals(response.getUid())) {
                    isSpeaker = true;
                    break;
                } else {
                    isSpeaker = false;
                }
            }
            response.setOnSpeaker(isSpeaker);
            response.setRoomType(roomType);
            // The dialog is created once and reused. Each call replaces its data and click
            // handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(response, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data;
                        switch (event.getType()) {
                            case 17000:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(event);
                                }
                                break;

                            case 9013://点击私聊按钮
                                MainPageResponse onChatRoomResponse = event.getResponse();
                                // The new chat screen is used only when its preference is on and
                                // the event carries a response. Every other case falls back to the
                                // fragment.
                                if (Preference.getBoolean(XQArgoRoomActivity.this, "KEY_IS_MESSAGE_NEW") && onChatRoomResponse != null) {
                                    ChatRoomNewActivity.startActivityFrom(XQArgoRoomActivity.this,
                                            event.getContent(),onChatRoomResponse.getNickName(),
                                            onChatRoomResponse.getAvatar() == null || onChatRoomResponse.getAvatar().size() <= 0 ? null: onChatRoomResponse.getAvatar().get(0),
                                            onChatRoomResponse.getGender(),"room",rid,"",false);
                                } else {
                                    DialogHelper.showNormalFragment(XQArgoRoomActivity.this,
                                            RoomChatTab5Fragment.newInstance(rid, event.getContent()));
                                }

                                break;

                            case 17001: //送礼物操作
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                showGiftChoose(4);
                                break;

                            case 17002://点击查看详情按钮

                                boolean onS = false;
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker user = chatSpeakerList.get(i);
                                    if ((!FormatUtil.isNotEmpty(user.getStreamId())) || (!FormatUtil.isNotEmpty(user.getUid()))) {
                                        continue;
                                    }
                                    if (user.getUid().equals(event.getContent())) {
                                        onS = true;
                                        break;
                                    }
                                }

                                // Blacklisted users get no detail page and no message.
                                if(BlackListHelper.isHasBlackList(XQArgoRoomActivity.this,event.getContent())){
                                    return;
                                }

                                String rids;
                                // The room id from the intent is used until enterRoom has arrived.
                                if (enterRoom == null) {
                                    rids = rid;
                                } else {
                                    rids = enterRoom.getRid();
                                }

                                UserDetailPageActivity.startActivity(XQArgoRoomActivity.this,
                                        event.getContent(),rids, "");

                                break;
                            case 17004:
                                GuardianActivity.start(XQArgoRoomActivity.this,event.getContent());
                                break;

                            case 17010://点击房内聊天按钮操作
                                // This uses the profile this dialog was opened for, not the
                                // event's response.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQArgoRoomActivity.this, response.getUid(),  response.getNickName(),  response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQArgoRoomActivity.this, response.getUid(),  response.getNickName(),  null, response.getGender());
                                }
                                break;

                            case 70015:
                                String url = event.getContent();
                                JBActivity.startActivity(XQArgoRoomActivity.this,url);
                                break;

                            case 70028:
                                String uid = event.getContent();
                                if (response == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(uid, response);
                                break;

                            case 50002:

                                event.getLoverApplys();
                                // Nothing is shown while qlRuleDialog has not been built.
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }

                                break;

                        }
                    }
                }
            });


        }
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(s);
    }


    /**
     * Rebuilds the gift lists. Id 100 goes to diamondGift and id 99 to bdGift, and neither enters
     * any list. For ids 99, 100, 5 (show 1) and 6 (show 0): allGiftList = [5, 6], giftList = [5],
     * mMultiGiftList = [5].
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                // The multi list is cleared in place rather than replaced, so repeated calls don't
                // duplicate entries.
                mMultiGiftList.clear();
            }
            for (Gift gift : DataUtil.parseAllGiftData(this)) {
                if (gift.getId() == 100) {
                    diamondGift = gift;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                } else {
                    allGiftList.add(gift);
                    if (gift.getShow() == 1) {
                        giftList.add(gift);
                        mMultiGiftList.add(gift);
                    }
                }
            }

            // A stored JSON gift replaces the id-100 gift from the list. If parsing fails, the
            // list's gift is kept.
            String heart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heart)) {
                try {
                    Gson gson = new Gson();
                    diamondGift = gson.fromJson(heart, Gift.class);
                } catch (Exception e) {

                }
            }

            // If anything above throws, this line is skipped and the gift box keeps its previous
            // gifts.
            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "parseGift: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_room_lsqj:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The request body is empty and the reply is ignored.
                    QQSApplication.getClient().request("chat.chatHandler.askForLeave", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void groupJoin() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gid);
            // The reply is handled by JoinDataHandler, which holds this activity only weakly.
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", jsonObject.toString(), new JoinDataHandler(XQArgoRoomActivity.this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "groupJoin: error");
        }
    }

    private void removeNotification() {
        // This cancels every notification this app has posted, not only those for this room.
        NotificationManager cancel = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancel != null) {
            cancel.cancelAll();
        }
    }

    @Override
    public void onResult(BaseResponse result, Gift gift, ChatSpeaker receiverInfo, boolean isBatch) {
        // A reply without a result or a gift is dropped and nothing is saved.
        if (result == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, result, gift, receiverInfo, isBatch,mReceiverResponse, allGiftList);
    }

    @Override
    public void onError(int error) {
        // The match is on the parsed message text, so a change to that text stops mMoneyType from
        // being set.
        if ("玫瑰不足".equals(ParseErrorUtil.parseError(error))) {
            mMoneyType = 101;
        }
    }
    @Override
    public boolean isInRoomByUid(ChatSpeaker receiverInfo) {
        // The room owner and the current user always count as present, even when the online list
        // is empty. receiverInfo must not be null.
        if (enterRoom != null) {
            if (enterRoom.getOwnerInfo() != null) {
                if (TextUtils.equals(receiverInfo.getUid(), enterRoom.getOwnerInfo().getUid())) {
                    return true;
                }
            }
        }

        if (TextUtils.equals(receiverInfo.getUid(), UserManager.getUid())) {
            return true;
        }

        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }

        for (ChatMessage user : onlineList) {
            // TextUtils.equals treats two null uids as equal.
            if (TextUtils.equals(user.getUid(), receiverInfo.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        // This returns the id this screen was given, which can differ from enterRoom's id.
        return rid;
    }


    /**
     * This is a static class with a weak reference, so a pending socket reply does not keep a
     * closed activity alive. Replies that arrive after the activity is destroyed are dropped.
     */
    private static class ChangeRoomTypeHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQArgoRoomActivity roomActivity) {
            weakReference = new WeakReference<>(roomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only failures are reported, through event 15002. A successful change posts nothing
            // here.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private static class JoinDataHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private JoinDataHandler(XQArgoRoomActivity roomActivity) {
            weakReference = new WeakReference<>(roomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error 0 and code 200. Any other reply is reported as a failure.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(20054));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    // mMoneyType is static, so this value outlives the activity. A later
                    // insufficient-roses error in onError overwrites it with 101.
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void changeRoomType() {
        // Type "1" offers the exclusive conversion. Any other value, including the initial empty
        // string, offers the hall conversion. Both dialogs send the same empty request, and
        // neither can be dismissed without choosing.
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            roomChange();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })

                    .setCancelable(false)
                    .create()
                    .show();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            roomChange();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    private void roomChange() {
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.change", jsonObject.toString(), new ChangeRoomTypeHandler(XQArgoRoomActivity.this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "changeRoomType: ");
        }
    }

    /**
     * Rebuilds acList from the stored activity JSON. A missing or malformed value throws inside
     * the try, which leaves acList empty.
     */
    private void checkActive() {
        String acObj = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray arrayObj = new JSONArray(acObj);
            Gson gson = new Gson();
            for (int index = 0; index < arrayObj.length(); index++) {
                JSONObject each = arrayObj.optJSONObject(index);
                if (each != null) {
                    XQRoomActive object = gson.fromJson(each.toString(), XQRoomActive.class);
                    // A null parse ends the loop, so entries after it are not read.
                    if (object == null) {
                        break;
                    }
                    // redPacketRain entries are skipped before the time check, so they never touch
                    // acList or danUrl.
                    if (TextUtils.equals("redPacketRain", object.getType())) {
                        continue;
                    }

                    // Both bounds are strict. An activity is live only when startTime < now <
                    // endTime.
                    if (object.getEndTime() > System.currentTimeMillis()
                            && System.currentTimeMillis() > object.getStartTime()
                    ) {

                        // danUrl follows the last eggNewYear entry read. It is set when that entry
                        // is live and cleared when it is not, whatever its display role.
                        if (TextUtils.equals("eggNewYear", object.getType())) {
                            danUrl = object.getUrl();
                        }
                        // An empty display role shows the activity to everyone. Otherwise owners
                        // and other users are filtered separately.
                        if (FormatUtil.isNotEmpty(object.getDisplayRole())) {
                            if (isOwner) {
                                if (DisplayRoleUtil.isOwner(object.getDisplayRole())) {
                                    acList.add(object);
                                }
                            } else {
                                if (DisplayRoleUtil.isOther(object.getDisplayRole())) {
                                    acList.add(object);
                                }
                            }
                        } else {
                            acList.add(object);
                        }

                    } else {
                        if (TextUtils.equals("eggNewYear", object.getType())) {
                            danUrl = null;
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }


    //显示房内聊天弹窗
    private void showRoomChatDialog() {
        // Nothing opens until enterRoom has arrived.
        if (enterRoom == null) {
            return;
        }
        // The owner flag is written to preferences before the chat screen is started.
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(), "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("XQArgoRoomActivity", "onRestoreInstanceState");
    }

}
