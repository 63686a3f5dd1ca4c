package com.fenrora.quqianshou.module.part2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.util.helper.MsgActionEvent;
import com.fenrora.quqianshou.util.helper.RoomEnterEffectHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * 房间
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView,
        View.OnClickListener, OnSendGiftResultListener {

    private boolean isOwner;
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPresenter userPresenter;
    private AlertDialog qlRuleDialog;

    private RoomInputView roomInputView;
    private String receiverId;

    private RoomEnterEffectHelper roomEnterEffectHelper;
    private RoomMsgHelper roomMsgHelper;
    private RoomThreeGiftHelper roomGiftHelper;
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    private String roomType = "";

    /**
     * Opens the in-room profile dialog for a fetched user. Anything that is not a MainPageResponse
     * is ignored. Blacklisted users get only a toast and no dialog.
     */
    private void parseDialogUserInfo(Object data) {

        if (!(data instanceof MainPageResponse)) return;
        MainPageResponse pageResponse = (MainPageResponse) data;
        if (BlackListHelper.isHasBlackList(this, pageResponse.getUid())) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        pageResponse.setOwner(isOwner);
        //是否在麦
        boolean onSpeaker = false;
        // A user counts as on the mic only if a speaker entry has a non-empty stream id and a
        // matching uid. A seat entry without a stream does not count.
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getStreamId())
                    && FormatUtil.isNotEmpty(speaker.getUid())
                    && speaker.getUid().equals(pageResponse.getUid())) {
                onSpeaker = true;
                break;
            }
        }
        pageResponse.setOnSpeaker(onSpeaker);
        pageResponse.setRoomType(roomType);
        // The dialog is created once and reused. Each call replaces its data and click handler, so
        // the handler always sees the latest pageResponse.
        if (userInfoInRoomDialog == null) {
            userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);
        }

        // The action list is attached only when the message helper exists. Otherwise the response
        // keeps whatever list it already had.
        if (roomMsgHelper != null) {
            pageResponse.setmList(roomMsgHelper.getActList());
        }

        userInfoInRoomDialog.setDataAndEvent(pageResponse, new UserInfoInRoomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object value) {
                if (value instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) value;
                    switch (event.getType()) {

                        case 17000:

                            if (null != roomInputView)
                                roomInputView.onEvent(event);
                            break;
                        case 17001:
                            // The receiver id and profile are stored before the gift chooser
                            // opens, because onResult later saves the gift result with
                            // mReceiverResponse.
                            receiverId = event.getContent();
                            mReceiverResponse = event.getResponse();
                            showGiftChoose(4);
                            break;
                        case 17002:
                            // A blacklisted target ends the handler without opening the detail
                            // page.
                            if (BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, event.getContent())) {
                                return;
                            } else {
                                UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                            }
                            break;
                        case 17004: {//守护
                            GuardianActivity.start(XQArgoRoomNewActivity.this, event.getContent());
                            break;
                        }
                        case 50002: {
                            if (null != qlRuleDialog) {
                                qlRuleDialog.show();
                            }
                            break;
                        }
                        case 70015: {
                            String account = event.getContent();
                            JBActivity.startActivity(XQArgoRoomNewActivity.this, account);
                            break;
                        }
                        case 17010:
                            // Only the first avatar is passed to the chat screen. With no avatars,
                            // null is passed instead.
                            if (pageResponse != null && pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                                ChatRoomActivity.startActivity(XQArgoRoomNewActivity.this, pageResponse.getUid(), pageResponse.getNickName(), pageResponse.getAvatar().get(0), pageResponse.getGender());
                            } else ChatRoomActivity.startActivity(XQArgoRoomNewActivity.this, pageResponse.getUid(), pageResponse.getNickName(), null, pageResponse.getGender());
                            break;
                        case 70028: {

                            String account = event.getContent();
                            if (pageResponse == null) return;
                            userPresenter.querySingleLoveRank(account, pageResponse);
                            break;
                        }
                    }

                }
            }
        });


    }


    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Room type "1" offers the switch to exclusive mode, and any other value, including the empty
     * default, offers the lobby. Both confirmations send the same roomChange request, so the
     * server decides the new type.
     */
    private void changeRoomType() {
        if ("1".equals(roomType)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RoomSocketHandlerHelper.getInstance().roomChange();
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
                    .create();

            alertDialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RoomSocketHandlerHelper.getInstance().roomChange();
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
                    .create();

            alertDialog.show();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_lsqj://申请离开座位
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sends an empty JSON object as the request body. The reply is ignored, and
                    // any exception is only printed, so the tap never fails visibly.
                    QQSApplication.getClient().request("chat.chatHandler.askForLeave", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message data) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Set only by the send-gift action in the profile dialog. It keeps the last chosen receiver
     * until that action runs again.
     */
    private MainPageResponse mReceiverResponse;

    @Override
    public void onResult(BaseResponse response, Gift selectGift, ChatSpeaker toSpeaker, boolean isPkGift) {
        // The result is saved only when both the response and the chosen gift are present.
        if (response != null && selectGift != null){
            GiftSendResultSaveHelper.saveDBGiftResult(this, response, selectGift, toSpeaker, isPkGift,mReceiverResponse,roomGiftHelper.getAllGiftList());
        }

    }


    @Override
    public void onError(int errorCode) {
        String errorMsg = ParseErrorUtil.parseError(errorCode);
        // Matches on the parsed message text, so a change to that text in ParseErrorUtil stops
        // this branch from running.
        if ("玫瑰不足".equals(errorMsg)) {
            mMoneyType = 101;
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean statusBar) {
        // Ignores the argument and always asks for the non-dark status bar style.
        super.setStatusBarDarkTheme(false);
    }


    /**
     * Static, so the value is shared by all instances and survives after this activity is
     * destroyed.
     */
    private static int mMoneyType = 1;


    private void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the ones for this
            // room.
            mNotificationManager.cancelAll();
        }
    }

    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        // The owner flag is written to preferences before the chat screen is started.
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), "");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs. No room state is written to the bundle.
        super.onSaveInstanceState(outState);
        LogUtils.log("XQArgoRoomActivity", "onSaveInstanceState");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("XQArgoRoomActivity", "onRestoreInstanceState");
    }

    /**
     * Registers a helper once, with list membership decided by equals. The room type is set before
     * observing. The observer is bound to this activity's lifecycle, so it stops delivering when
     * the activity is destroyed.
     */
    private void addRoomHelper(BaseRoomHelper baseRoomHelper) {
        if (!roomHelpers.contains(baseRoomHelper)) {
            baseRoomHelper.setRoomType(roomType);
            baseRoomHelper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent event) {
                    // Routes helper events by type string. Unknown types are ignored, and targets
                    // that are still null are skipped.
                    if (TextUtils.equals(event.getType(), "enter_angle_effect_type")) {
                        if (roomEnterEffectHelper != null)
                            roomEnterEffectHelper.addAngelToList(event.getGiftMsg());
                    } else if (TextUtils.equals(event.getType(), "danmu_type")) {
                        if (roomMsgHelper != null) {
                            roomMsgHelper.sendMsg(event.getGiftMsg());
                        }
                    } else if (TextUtils.equals(event.getType(), "pay_charge_type")) {
                        reChargeAction();
                    } else if (TextUtils.equals(event.getType(), "user_detail_response_type")) {
                        if (roomGiftHelper != null && event.getUserDetail() != null) {
                            roomGiftHelper.parseGiftUserInfo(event.getUserDetail());
                        }
                    }
                }
            });
            roomHelpers.add(baseRoomHelper);
        }
    }

    /**
     * Destroys every registered helper, then empties the list so helpers can be added again later.
     * An empty list returns at once.
     */
    private void clearRoomHelpers() {
        if (roomHelpers.isEmpty()) {
            return;
        }
        for (BaseRoomHelper roomHelper : roomHelpers) {
            roomHelper.onDestroy();
        }
        roomHelpers.clear();
    }


}
