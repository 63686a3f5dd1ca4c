package com.fenrora.quqianshou.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.log.LogUtils;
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
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    private String rid;
    private UserInfoInRoomDialog userInfoInRoomDialog; //个人信息
    /**是否是属于自己的房间**/
    private boolean isOwner;

    /**公屏**/
    private RoomInputView roomInputView;

    private TextView mTvAngelCoronateHint;
    private AnimatorSet coronateAnimator;


    private AlertDialog angelSetDialog;
    private UserPresenter userPresenter;

    @Override
    public void failed(String msg) {

        ToastUtil.show(msg);
    }


    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<Gift> allGiftList;
    private Gift diamondGift;
    private Gift bdGift;

    private String receiverId;
    private MainPageResponse mReceiverResponse;

    private int mCurInitSelectIndex = 0;


    private GiftBoxLayout mGiftContainer;
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String danUrl;
    private String roomType;


    private AlertDialog qlRuleDialog;

    private ArrayList<XQRoomActive> acList;


    private void removeNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != nm) {
            // Clears every notification this app has posted, not only those of this room.
            nm.cancelAll();
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored, and the status bar always gets the light (non-dark) theme.
        super.setStatusBarDarkTheme(false);

    }




    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();

            // mMultiGiftList is cleared in place, not replaced, so anything holding that list sees
            // the new contents. allGiftList and giftList are new lists on every call.
            if (null == mMultiGiftList) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<Gift> value = DataUtil.parseAllGiftData(this);
            for (Gift gift : value) {
                // Gifts with id 100 and 99 are kept in their own fields and never reach the grid
                // lists. Every other gift goes into allGiftList, and only those with show == 1
                // also go into giftList and mMultiGiftList.
                if (gift.getId() == 100) {
                    diamondGift = gift;  //钻石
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

            // A stored JSON gift, when present, replaces the id-100 gift found above. If parsing
            // throws, the parsed one stays.
            String trim = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(trim)) {
                try {
                    Gson gson = new Gson();
                    diamondGift = gson.fromJson(trim, Gift.class);
                } catch (Exception e) {
                }
            }

            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d("AngelActivity", "parseGift: "+e.getMessage());
        }
    }


    private void showRoomChatDialog() {
        // Nothing opens before the room is entered. The owner flag is written to preferences
        // before the chat screen starts.
        if (null == enterRoom) {
            return;
        }
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(), "");
    }


    private void parseDialogUserInfo(Object response) {
        if (response instanceof MainPageResponse) {
            final MainPageResponse mainPageResponse = (MainPageResponse) response;
            // A blacklisted user gets a toast and no dialog.
            if (BlackListHelper.isHasBlackList(this, mainPageResponse.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            mainPageResponse.setOwner(isOwner);
            // The scan starts at index 1, so the entry at index 0 never marks the user as on a
            // speaker seat. The flag is only ever set to true here, never reset.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker cs = chatSpeakerList.get(i);
                if (null != cs && FormatUtil.isNotEmpty(cs.getUid()) && cs.getUid().equals(mainPageResponse.getUid())) {
                    mainPageResponse.setOnSpeaker(true);
                    break;
                }
            }
            mainPageResponse.setRoomType(roomType);
            // One dialog instance is kept and refilled with new data and a new click handler on
            // each call.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(XQArgoRoomAngelActivity.this, R.style.UserPreferDialogStyle);
            }
            mainPageResponse.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(mainPageResponse, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) obj;
                        switch (event.getType()) {
                            case 17001: {
                                //送礼
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                // Opening the gift chooser for a user always starts from the first
                                // selection.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(receiverId);
                                break;
                            }

                            case 9013: {
                                //私聊
                                boolean isMessageNewPage = Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_IS_MESSAGE_NEW");
                                MainPageResponse response = event.getResponse();
                                // The new chat page is used only when the preference flag is set
                                // and the event carries a response. The first avatar is passed, or
                                // null when there is none.
                                if (isMessageNewPage && response != null) {
                                    String string = null;
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        string = response.getAvatar().get(0);
                                    }
                                    ChatRoomNewActivity.startActivityFrom(XQArgoRoomAngelActivity.this, event.getContent(), response.getNickName(), string, response.getGender(), "room", rid, "", false);
                                } else {
                                    DialogHelper.showNormalFragment(XQArgoRoomAngelActivity.this, RoomChatTab5Fragment.newInstance(rid, event.getContent()));
                                }
                                break;
                            }
                            case 17000:
                                //输入文字
                                if (null != roomInputView) {
                                    roomInputView.onEvent(event);
                                }
                                break;
                            case 50002: {
                                //规则
                                if (null != qlRuleDialog) {
                                    qlRuleDialog.show();
                                }
                            }
                            break;
                            case 17010: {
                                //聊天
                                if (null == mainPageResponse.getAvatar() || mainPageResponse.getAvatar().size() <= 0) {
                                    ChatRoomActivity.startActivity(XQArgoRoomAngelActivity.this, mainPageResponse.getUid(), mainPageResponse.getNickName(), null, mainPageResponse.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQArgoRoomAngelActivity.this, mainPageResponse.getUid(), mainPageResponse.getNickName(), mainPageResponse.getAvatar().get(0), mainPageResponse.getGender());
                                }
                                break;
                            }
                            case 17004: {
                                //守护
                                GuardianActivity.start(XQArgoRoomAngelActivity.this, event.getContent());
                                break;
                            }
                            case 70015: {
                                String content = event.getContent();
                                JBActivity.startActivity(XQArgoRoomAngelActivity.this, content);
                            }
                            break;
                            // This local receiverId shadows the field, so this case leaves the
                            // gift receiver unchanged.
                            case 70028: {
                                String receiverId = event.getContent();
                                // This return leaves only onConfirm.
                                if (mainPageResponse == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(receiverId, mainPageResponse);
                                break;
                            }
                            case 17002: {
                                //用户详情
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                        break;
                                    }
                                }
                                // Nothing opens for a blacklisted user.
                                if (BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, event.getContent())) {
                                    return;
                                }
                                String roomId;
                                // Falls back to rid until the room has been entered.
                                if (enterRoom == null) {
                                    roomId = rid;
                                } else {
                                    roomId = enterRoom.getRid();
                                }
                                //roomId:房间id
                                UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, event.getContent(), roomId, "");
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 去加冕
     **/
    private void checkAngelCondition() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null);

        TextView tv_title = dialogView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView item_cancel = dialogView.findViewById(R.id.item_cancel);
        TextView item_enter = dialogView.findViewById(R.id.item_enter);
        tv_title.setVisibility(View.GONE);
        tv_content.setText("本场天使将进行加冕?");
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
            }
        });
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定之前先判断Connector是否还连接着
                boolean connectorIsClose = Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_CONNECTOR_IS_CLOSE");
                if (connectorIsClose) {
                    ToastUtil.show("当前网络异常，请重新点击加冕天使！");
                    return;
                }
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
                mTvAngelCoronateHint.setVisibility(View.VISIBLE);
                coronateAnimator.start();
                // The listener is attached after start() and still fires for this run. The bind
                // request goes out only when the animation ends, after the hint is hidden again.
                coronateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Hidden before binding so the hint never outlasts the animation.
                        mTvAngelCoronateHint.setVisibility(View.GONE);
                        angelBind();
                    }
                });
            }
        });
        // The dialog is built on the first call and reused by later calls, which show that first
        // dialog and its view.
        if (angelSetDialog == null) {
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).create();
        }
        angelSetDialog.show();
    }


    private void angelBind() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object.
            QQSApplication.getClient().request("chat.chatHandler.angelBind", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message response) {
                    Log.d("AngelActivity", "onData:loverMatch== " + response.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(response.getBodyJson().toString(), BaseResponse.class);
                    // Only code 200 counts as bound, reported as event 50006. Any other code posts
                    // 15002 with the parsed error text. Both go out through EventBus, so the
                    // result reaches subscribers, not this callback's caller.
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(50006));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    private void checkActive() {
        String activeContent = Preference.getString(this, "key_active_content");
        // acList is replaced before parsing. Unparsable content leaves it empty, and a failure
        // partway leaves it partial.
        acList = new ArrayList<>();
        try {
            //解析json数组
            JSONArray jsonArray = new JSONArray(activeContent);
            Gson gson = new Gson();
            // 遍历jsonObject数组
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive list = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    // A null entry ends the whole scan. Entries added before it stay in acList,
                    // and later ones are dropped.
                    if (null == list) {
                        return;
                    }
                    // redPacketRain entries are skipped entirely, whatever their time window.
                    if (!TextUtils.equals("redPacketRain", list.getType())) {
                        // Both ends of the window are exclusive. An entry is active only strictly
                        // after startTime and strictly before endTime, both compared with the
                        // current time in milliseconds.
                        if (list.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > list.getStartTime()) {
                            // Each eggNewYear entry overwrites danUrl: set while active, cleared
                            // outside its window. The last such entry in the array decides the
                            // value.
                            if (TextUtils.equals("eggNewYear", list.getType())) {
                                danUrl = list.getUrl();
                            }
                            // An entry with no displayRole goes to everyone. Otherwise it is
                            // filtered by isOwner, so isOwner must be set before this method runs.
                            if (FormatUtil.isNotEmpty(list.getDisplayRole())) {
                                if (isOwner) {
                                    if (DisplayRoleUtil.isOwner(list.getDisplayRole())) {
                                        acList.add(list);
                                    }
                                } else {
                                    if (DisplayRoleUtil.isOther(list.getDisplayRole())) {
                                        acList.add(list);
                                    }
                                }
                            } else {
                                acList.add(list);
                            }
                        } else {
                            if (TextUtils.equals("eggNewYear", list.getType())) {
                                danUrl = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * ASYNC delivery runs off the main thread, so this handler must not touch views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent customEvent) {
        customEvent.getType();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("AngelActivity", "onRestoreInstanceState");
    }

    private void initTop() {
        try {
            View roomGroup = findViewById(R.id.layout_group1);
            ViewGroup.LayoutParams layoutParams = roomGroup.getLayoutParams();
            // Margins apply only under ConstraintLayout params: 5dp on the left and the status bar
            // height on top, so the group sits below the status bar.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = FormatUtil.dip2Pixel(5.0F);
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = ImmersionBar.getStatusBarHeight(this);
                roomGroup.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }
}
