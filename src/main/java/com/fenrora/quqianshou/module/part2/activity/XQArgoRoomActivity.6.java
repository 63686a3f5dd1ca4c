package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private final EffectAnimHelper mEffectAnimHelper;
    private final EffectAnimHelper mEnterBannerAnimHelper;
    private int GIFTUSERINDEX;

    private Gift diamondGift;
    private String goodsPrice;
    private int goodsCount;

    private ImageView avatar_rank_guest11;
    private TextView btn_apply;
    private View layout_apply;
    private TextView btn_apply_tag;
    private ImageView avatar_rank_guest21;
    private String rid;
    private String roomType = "";
    private ArrayList<String> speakerLeaveList;
    private RoomInputView roomInputView;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private EnterRoom enterRoom;

    /**
     * Static, so the value is shared by every instance and outlives a recreated activity. It goes
     * out as "source" on charge orders. onSendGift sets it to 109, so a later charge keeps 109
     * until something resets it.
     */
    private static int mMoneyType = 1;

    private RoomRedPacketHelper roomPacketHelper;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private boolean isForbidSpeak;
    private int formNewDialog;
    private LoveBindHelper loveBindHelper;
    private ChatMessage cardMsg;
    private PermissionHelper permissionHelper;

    private ActionSpeakerOn mActionSpeakerOn;

    private boolean fromBD;

    private boolean showAfterView;

    private boolean mIsExitAutoClickApp = false;

    private GiftHandler giftHandler;

    private GiftContinueHandler mGiftContinueHandler;

    private boolean mGiftContinueShowed;

    private void showQuitDialog() {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));

        CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "提示");
        args.putString("content", ConfigManager.getAppFieldNameByKey( "leave","是否退出本次聚会派对？"));
        args.putString("cancel_content", "取消");
        args.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                commonButtonDialogFragment.dismiss();
                // Runs before finish so the check still sees a live activity.
                checkHostComment();
                finish();
            }

            @Override
            public void onCancel() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                commonButtonDialogFragment.dismiss();
            }
        });
        commonButtonDialogFragment.setArguments(args);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null)
                    roomPacketHelper.onShowSendRedPackage();
            }

            @Override
            public boolean isForbidSpeak() {
                // Recomputed on every query, and the result is also stored in the field.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                // Reads slots 2 and 1, so chatSpeakerList must hold at least three entries or get
                // throws IndexOutOfBoundsException.
                ShareHelper.shareToMiniWX(XQArgoRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                // Quick gifts always go to speaker slot 0. The debounce key joins roomType and the
                // slot, so the 300 ms window is kept per room type and slot. A null diamondGift
                // returns before mMoneyType changes.
                GIFTUSERINDEX = 0;
                if (diamondGift == null) return;
                mMoneyType = 109;
                String sendUid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                // A recipient who has left gets the leave dialog, and nothing is sent.
                if (speakerLeaveList.contains(sendUid)) {
                    showGiftLeaveDialog();
                } else if (diamondGift != null) {
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) return;
                    sendGift(diamondGift);
                    boolean comboBoolean = CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId());
                    CombonHelper.INSTANCE.directSendGift(comboBoolean);
                }
            }
        });
    }

    /**
     * Speaking needs both; every result branch checks camera and audio together.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };

    private void initPagView() {
        RelativeLayout rlContainer = findViewById(R.id.rl_pagView_container);
        // Cleared first so that binding again does not stack a second effect view in the
        // container.
        if (rlContainer.getChildCount() > 0) {
            rlContainer.removeAllViews();
        }
        // Helper for in-room effects. endPlay type 0 moves on to the next queued gift unless
        // showAfterView is set. Type 4 clears mGiftContinueShowed before posting, so the next
        // continuation can show. loveBindHelper sees every end type.
        mEffectAnimHelper.bindBaseData(this, userPresenter, rlContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild implementation, int type) {
                if (implementation == null) return;
                // Type 0 plays its voice with playSound, and every other type with playSounds.
                if (type == 0) {
                    if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                        playSound(implementation.getAnimVoice());
                    }
                } else {
                    if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                        playSounds(implementation.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int type) {
                if (type == 0) {
                    if (!showAfterView && giftHandler != null)
                        giftHandler.sendEmptyMessage(100);
                } else if (type == 4) {
                    mGiftContinueShowed = false;
                    if (mGiftContinueHandler != null)
                        mGiftContinueHandler.sendEmptyMessage(100);
                }
                if (loveBindHelper != null) loveBindHelper.setPagePlayEndState(type, cardMsg);
            }
        }, 0);

        rlContainer = findViewById(R.id.rl_pagView_enter_banner_container);
        if (rlContainer.getChildCount() > 0) {
            rlContainer.removeAllViews();
        }
        // The enter banner has its own helper and container. Its end callback does nothing.
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, rlContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild implementation, int type) {
                if (implementation == null) return;
                if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                    playSounds(implementation.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int type) {
            }
        }, 0);
    }

    /**
     * Scans installed non-system apps on the io scheduler. Any label containing 点击 or 连点 sets the
     * flag. The result is written on the main thread. An exception is only logged, and the value
     * found so far is emitted.
     */
    private void performAccessibilityData() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean isHasAutoApp = false;
            try {
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (PackageInfo packageInfo : packages) {
                    //判断是否为非系统预装的应用程序
                    if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) <= 0) {
                        //第三方应用
                        String label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        if (label.contains("点击") || label.contains("连点")) {
                            isHasAutoApp = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.onNext(isHasAutoApp);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("XQArgoRoomActivity", "Observable ---- >" + aBoolean);
                        mIsExitAutoClickApp = aBoolean;
                    }
                });
    }

    /**
     * Only rooms whose roomType is not "2" show the apply button. Gender 2 gets no tag. Otherwise
     * the tag picks the first that applies: speaker cards, then free tries (3 minus speakerFree),
     * then share credits, then the 20-rose price.
     */
    private void checkApplyTag(boolean isNeedCallBack, String speakerType) {

        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this, "userGender") == 2) {
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);

                int speakerCard = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (speakerCard > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", speakerCard));
                } else {
                    if (!FormatUtil.isEmpty(speakerType) && "card".equals(speakerType)) {

                    } else if (isNeedCallBack) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            if ((3 - Preference.getInt(this, "speakerFree")) > 0) {
                                Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                            } else {
                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                            }
                        }
                    }
                    int dimonds = Preference.getInt(this, "diamond");
                    int freeCount = 3 - Preference.getInt(this, "speakerFree");
                    int userUseCount = Preference.getInt(this, "key_speaker_share_count");
                    // Share credits are the granted count minus the used count. For example,
                    // key_speaker_share_count 3 and speakerShare 1 give the tag 免费2/3次. A zero or
                    // negative result falls through to the rose price.
                    int applyShareCount = userUseCount - Preference.getInt(this, "speakerShare");
                    Log.d("XQArgoRoomActivity", "checkApplyTag: " + applyShareCount);
                    if (freeCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", freeCount));
                    } else if (applyShareCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", applyShareCount, userUseCount));
                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText("玫瑰x20");
                    }
                }
            }
        }
    }

    /**
     * Buying requires a bound phone, else the bind popup opens. goodsCount and goodsPrice are kept
     * for later use. chargeType 0 calls createOrder, 1 calls createAliOrder, and 2 or any other
     * value places no order. The trace is still sent in every case.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object bean) {
                    if (bean instanceof Charge) {
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                        } else {
                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + bean.toString());
                            fromBD = false;
                            Charge charge = (Charge) bean;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();
                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", charge.getId());
                            params.put("goodsType", "diamond");
                            params.put("source", mMoneyType);
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(params);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(params);
                                    break;
                                case 2:
                                    break;
                            }
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * formNewDialog 4 takes one diamond locally, and the trace's last argument tells the two paths
     * apart ("2" versus "1"). Reset to 0 so the deduction happens once per dialog.
     */
    private void checkApplyTag2() {
        if (formNewDialog == 4) {
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
        } else {
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
        }
        formNewDialog = 0;

        // 非计费场景，更新一下状态
        checkApplyTag(false, "");
    }

    /**
     * Each request code resumes a different action once both camera and audio are held: 312
     * speaker-on, 313 apply, 314 and 316 speaker entry, 315 enter room. Permissions are rechecked
     * rather than read from grantResults. A partial grant only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results can arrive after the activity is destroyed, and none of these actions may run
        // then.
        if (isDestroyed()) return;

        switch (requestCode) {
            case 312: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 313: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 314: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 315: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 316: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            default:
                break;
        }
    }

    private void request5() {
        // Does nothing when permissionHelper is null. Only the granted outcome enters the room.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                enterRoom();
            }
        });
    }


    /**
     * One listener on the given view, switched on its own id: the two rank avatars map to slots 1
     * and 2, the third case maps to slot 0, and any other id does nothing. Each slot must exist in
     * chatSpeakerList.
     */
    private void initTopAvatarEvent(View window) {
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                        break;
                    case 2131296539:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
