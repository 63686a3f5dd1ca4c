package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen for a three-seat live room. It parses the enter-room reply, shows the host's leave
 * state, handles applying for a mic seat and paying for it, and handles leaving the room.
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {
    private RoomThreeGiftHelper roomGiftHelper;
    private RoomSocketHandlerHelper.DialogHandler dialogHandler;
    private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
    private UserPresenter userPresenter;
    private AlertDialog applyDialog;
    private String rid;
    private EnterRoom enterRoom;//进房间接口
    private PermissionHelper permissionHelper;

    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
    private Disposable mDisposable;
    private String roomType = "";
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;

    private boolean mIsLeaving;

    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private UserPreferDialog userPreferDialog;

    private boolean isOwner;
    private boolean isForbidSpeak;//收到禁麦禁言消息
    private int CURRENT_TYPE;

    private int goodsCount;
    private long resumeTime;
    private RoomQjView mRqjvDjsZdc;
    private boolean applyed;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private void parseEnterRoom(PomeloMessage.Message msg) { //进房间
        enterRoom = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.class);
        LogUtils.log("XQArgoRoomActivity", "parseEnterRoom: enterRoom");
        // A positive kick time ends processing here. Only event 13004 with that time is posted,
        // and neither the room nor the leave views are set up.
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("XQArgoRoomActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
            return;
        }
        // Success needs both error and statusCode to be zero. Any other pair posts 15003 with the
        // parsed reply and the room id.
        if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
            // A success reply without owner info is treated as unusable. It returns before the
            // socket-disconnect flag is cleared or the room is initialised.
            if (enterRoom.getOwnerInfo() == null) {
                LogUtils.log("XQArgoRoomActivity", "onData: enterRoom" + msg.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(70024));
                return;
            }
            RoomManager.setSocketDisconnectByRoom(false);
            if (isOwner) {
                //判断主持人是否处于请假
                if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                    // View changes are posted with runOnUiThread, so this method can be called
                    // from a thread other than the UI thread.
                    runOnUiThread(() -> {
                        AskForLeave askForLeave = new AskForLeave();
                        askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                        askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                        countDownTime(askForLeave);
                    });
                }
            } else
                runOnUiThread(() -> {
                    // The text and avatar are shown only while the host's remaining leave time is
                    // positive. Otherwise both are hidden.
                    mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    } else {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    }
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        String avatar = enterRoom.getOwnerInfo().getAvatar();
                        if (TextUtils.isEmpty(avatar)) {
                            // An empty avatar falls back to a default picture chosen by the local
                            // user's own stored gender, not the host's.
                            if (Preference.getInt(this, "userGender") == 1) {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                            } else {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                            }
                        } else if (avatar.startsWith("http")) {
                            Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        } else {
                            // For example, a path "a/b.png" becomes Config.CND_AVATAR + "a/b.png".
                            avatar = Config.CND_AVATAR + avatar;
                            Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        }
                    }
                });
            EventBus.getDefault().post(new CustomEvent(13000));
            // The forbid state is taken from this reply before initRoom runs.
            isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
            initRoom();
            runOnUiThread(() -> {
                OnFaceEffectBean onFaceEffectBean = new OnFaceEffectBean();
                // With no face effects in the reply, the bean keeps its default list, and that
                // default is what initProp receives.
                if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                    onFaceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                }
                singRoomAgoraManager.initProp(onFaceEffectBean.getFaceEffects());
            });
        } else {
            LogUtils.log("XQArgoRoomActivity", "enterRoom error--->" + enterRoom.getError());
            EventBus.getDefault().post(new CustomEvent(15003, enterRoom, rid));
        }
    }

    private void clearView() {
        if (roomGiftHelper != null)
            roomGiftHelper.clear();

        // Seats 0, 1 and 2 are read by index, so a non-null list must hold at least three entries.
        // The index passed on is the seat index. The flag is true only for the local user's own
        // seat, and empty seats are skipped.
        if (chatSpeakerList != null) {
            ChatSpeaker one = chatSpeakerList.get(0);
            ChatSpeaker two = chatSpeakerList.get(1);
            ChatSpeaker three = chatSpeakerList.get(2);
            String userId = Preference.getString(this, "userId");

            if (FormatUtil.isNotEmpty(userId) && userId.equals(one.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 0);
            } else if (FormatUtil.isNotEmpty(one.getUid())) {
                singRoomAgoraManager.speakerOffAction(one.getUid(), false, 0);
            }

            if (FormatUtil.isNotEmpty(userId) && userId.equals(two.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 1);
            } else if (FormatUtil.isNotEmpty(two.getUid())) {
                singRoomAgoraManager.speakerOffAction(two.getUid(), false, 1);
            }

            if (FormatUtil.isNotEmpty(userId) && userId.equals(three.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 2);
            } else if (FormatUtil.isNotEmpty(three.getUid())) {
                singRoomAgoraManager.speakerOffAction(three.getUid(), false, 2);
            }
        }
    }

    private void disconnect() {
        // Seat views are cleared before the media connection is closed.
        clearView();
        singRoomAgoraManager.disconnect();
    }

    private void leaveRoom() {
        // A second call is ignored, so the leave request and the disconnect are sent at most once
        // per instance.
        if (mIsLeaving) return;

        mIsLeaving = true;
        // The subscription is disposed and dropped before leaving, so it cannot fire during or
        // after teardown.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        RoomSocketHandlerHelper.getInstance().leaveRoomRequest();
        disconnect();
    }


    private void request4() {
        // Without a permission helper this does nothing. goToSpeaker is called only after camera
        // and audio are granted.
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * 上报申请埋点，获得相机和录音权限后申请上麦
     */
    private void request3(boolean useDiamond) {
        // The trace is sent before the permission check, so it is recorded even when permission is
        // refused or the helper is null. useDiamond adds "diamond" to the trace, otherwise null.
        userPresenter.traceAll(
                DeviceUtil.getTrackMap(this, "1015160000000",
                        "直播间页面", "申请聚会", String.format("%s", Preference.getInt(this, "userGender")), useDiamond ? "diamond" : null));
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker2(XQArgoRoomNewActivity.this);
            }
        });
    }

    /**
     * Same request as request3 but without the trace.
     */
    private void request33() {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker2(XQArgoRoomNewActivity.this);
            }
        });
    }

    private void checkApplyCondition() {
        // 未绑定手机时弹出绑定手机弹窗
        if (!DeviceUtil.checkPhoneBind(this)) {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        boolean isInMai = false;

        // The loop starts at index 1, so being in seat 0 does not count as already being on the
        // mic.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker over = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(over.getUid()) && over.getUid().equals(Preference.getString(this, "userId"))) {
                isInMai = true;
                break;
            }
        }

        if (isInMai) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        //判断是否被封禁
        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }

        // Users with stored gender 2 apply directly, with no card, free, share or diamond check.
        if (Preference.getInt(this, "userGender") == 2) {
            //女生
            request3(false);
            return;
        }
        int userDiamond = Preference.getInt(this, "diamond");
        // Free applications per day are capped at 3. For example, speakerFree = 1 leaves 2.
        int freeLeft = 3 - Preference.getInt(this, "speakerFree");
        int shareCount = Preference.getInt(this, "key_speaker_share_count");
        // For example, shareCount 5 with speakerShare 5 gives 0, which falls through to the
        // diamond branch.
        int shareLeft = shareCount - Preference.getInt(this, "speakerShare");

        // Order of precedence: speaker card, then free uses, then share uses, then diamonds (20
        // needed).
        if (Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT") > 0) {//有卡的话不判断玫瑰的余额
            request3(false);
        } else if (freeLeft > 0) {
            request3(false);
        } else if (shareLeft > 0) {
            // With share uses left but fewer than 20 diamonds, sharing starts at once with no
            // dialog.
            if (userDiamond < 20) {
                ShareHelper.shareToMiniWX(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            } else {
                // 弹窗选择
                if (applyDialog == null) {
                    View applyLayout = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                    View applyCancel = applyLayout.findViewById(R.id.dialog_apply_cancel);
                    TextView applyTip = applyLayout.findViewById(R.id.tv_share_content);
                    String tip = String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount);
                    applyTip.setText(tip);
                    View applyConfirm = applyLayout.findViewById(R.id.dialog_apply_confirm);
                    View applyClose = applyLayout.findViewById(R.id.dialog_apply_close);

                    applyClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });

                    // The cancel button applies by paying diamonds, while the confirm button
                    // shares instead.
                    applyCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request3(true);
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });

                    applyConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareToMiniWX(XQArgoRoomNewActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });
                    applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(applyLayout).create();
                }
                applyDialog.show();
            }
        } else {

            // No card, free use or share use is left and fewer than 20 diamonds remain, so the
            // charge dialog opens. userPreferDialog must already exist.
            if (userDiamond < 20) {
                ToastUtil.show("玫瑰不足");
                //弹窗充值玫瑰
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object data) {
                        if (data instanceof Charge) {
                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                return;
                            }
                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                            Charge charge = (Charge) data;
                            // The bought amount is kept in goodsCount after the order is created.
                            goodsCount = charge.getDiamond();
                            Map<String, Object> create1 = new HashMap<>();
                            create1.put("goodsId", charge.getId());
                            create1.put("goodsType", "diamond");
                            create1.put("source", 102);

                            // Type 0 and type 1 create orders through different presenter calls.
                            // Any other type creates no order, but the trace below is still sent.
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(create1);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(create1);
                                    break;
                            }
                            userPresenter.traceAll(
                                    DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000",
                                            "直播间页面", "玫瑰充值", null, null));
                        }
                    }
                });
            } else {
                request3(true);
            }
        }
    }

    private void changeType(int type) {
        if (recommendHandler == null) return;
        // The time and type are updated even when no fetch follows.
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        // The main-page fetch happens only for a non-owner and only when seat 2 is occupied.
        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && !isOwner) {
            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
            recommendHandler.sendEmptyMessageDelayed(type, type);
        }
    }

    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            boolean isHasBlackList = BlackListHelper.isHasBlackList(this, ((MainPageResponse) data).getUid());
            // A blacklisted user gets no dialog, and any pending dialog message is left in place.
            if (isHasBlackList) return;

            if (dialogHandler != null) {
                // Pending messages are cleared before the new data is shown, and a fresh one is
                // queued after 10 * 1000 = 10000 ms.
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data2) {
                    if (data2 instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data2;
                        switch (event.getType()) {
                            case 17002:
                                // This relies on enterRoom already being parsed when the dialog is
                                // used.
                                UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                                break;
                            case 17007:
                                // This gift costs 50 diamonds. Below that balance the charge page
                                // opens instead and nothing is sent.
                                if (Preference.getInt(XQArgoRoomNewActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, event.getContent(), 50);
                                break;
                            case 17008:
                                sendPreferGift(34, event.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

}
