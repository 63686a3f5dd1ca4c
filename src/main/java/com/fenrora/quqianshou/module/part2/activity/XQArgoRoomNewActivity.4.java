package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {
    private UserPresenter userPresenter;
    /**
     * Static, so every instance shares it. It is sent as the order "source".
     */
    private static int mMoneyType = 1;
    private ImageView avatar_rank_guest11, avatar_rank_guest21;
    private PermissionHelper permissionHelper;
    private String rid;
    private String roomType = "";
    private TextView btn_apply_tag,btn_apply;
    private View layout_apply;
    private RoomInputView roomInputView;
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isForbidSpeak;
    private boolean mIsOpenGiftVoice, mIsExitAutoClickApp = false;
    private int formNewDialog;
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    private int goodsCount;
    private int GIFTUSERINDEX;
    private UserPreferDialog userPreferDialog;
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private RoomThreeGiftHelper roomGiftHelper;
    private ActionSpeakerOn mActionSpeakerOn;
    private final EffectAnimHelper mEffectAnimHelper;
    private RoomRedPacketHelper roomPacketHelper;

    /**
     * 返回请求
     */
    private void backRequest() {
        //点击事件埋点
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null,null));
        //获取弹窗文字
        new AlertDialog.Builder(this)
                .setMessage(ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201100000", "直播间页面", "返回-确认", null,null));
                        dialog.dismiss();
                        // checkHostComment runs before finish() so it still has a live activity.
                        checkHostComment();
                        XQArgoRoomNewActivity.this.finish();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击事件埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201000000", "直播间页面", "返回-取消", null,null));
                dialog.dismiss();
            }
        })
                .create().show();

    }

    /**
     * 互动 键盘工具条回调
     */
    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null){
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // This is recomputed on every call and cached in the field, so the field holds the
                // result of the latest check.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomNewActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                //点击事件埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015120000000", "直播间页面", "分享", null,null));
                // Uses speaker entries 1 and 2, so chatSpeakerList must hold at least three
                // entries before sharing.
                ShareHelper.shareToMiniWX(XQArgoRoomNewActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }


            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                // Index 0 selects the first target before sendGift reads it.
                GIFTUSERINDEX = 0;
                sendGift();
            }

        });
    }

    private void initPagView(){
        RelativeLayout rlPagViewContainer = (RelativeLayout) findViewById(R.id.rl_pagView_container);
        // Clear old children first so calling this again does not stack a second effect view in
        // the container.
        if (rlPagViewContainer.getChildCount() > 0){
            rlPagViewContainer.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, rlPagViewContainer, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return mIsOpenGiftVoice;
            }

            @Override
            public void endPlay(int state) {
                // The card message is read once and given to every helper. It stays null when
                // there is no gift helper.
                ChatMessage cardMsg = null;
                if (roomGiftHelper != null){
                    cardMsg = roomGiftHelper.getCardMsg();
                }

                for (BaseRoomHelper helper : roomHelpers) {
                    helper.setPagePlayEndState(state,cardMsg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);
    }

    private void performAccessibilityData() {
        // The installed-package scan runs on the io thread, and the flag is set on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isHas = false;
                try {
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo packageInfo = packages.get(i);
                        // System apps are skipped, and the loop stops at the first label
                        // containing "点击" or "连点".
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            if (appName.contains("点击") || appName.contains("连点")) {
                                isHas = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only one value is emitted and onComplete is never called.
                emitter.onNext(isHas);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {

                        Log.e("XQArgoRoomActivity", "Observable ---- >" + o);
                        mIsExitAutoClickApp = o;
                    }
                });
    }

    /**
     * Only rooms whose type is not "2" show the apply area. Gender 2 gets a bare label. Anyone
     * else sees speaker cards first, then remaining free applications, then share-earned ones, and
     * finally the paid label.
     */
    private void checkApplyTag(boolean consume, String useTag) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this,"userGender")==2){
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            }else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int i = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (i > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", i));
                } else {
                    // A charge is taken only when consume is true, the tag is empty or anything
                    // but "card", and the stored gender is 1.
                    if (FormatUtil.isEmpty(useTag)||!"card".equals(useTag)){
                        if (consume && Preference.getInt(XQArgoRoomNewActivity.this, "userGender") == 1) {
                            // use a free application while any of the three remain, else charge 20 diamonds
                            int sf = 3 - Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree");
                            if (sf > 0) {
                                Preference.saveInt(XQArgoRoomNewActivity.this, "speakerFree", Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree") + 1);
                            } else {
                                Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - 20);
                            }
                        }
                    }
                    int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                    // This is read again after any charge above, so the label reflects the count
                    // just consumed.
                    int max_free = 3 - Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree");

                    int mians_max = Preference.getInt(XQArgoRoomNewActivity.this, "key_speaker_share_count");
                    // Example: key_speaker_share_count = 2 and speakerShare = 1 give mians = 1,
                    // shown as "免费1/2次". This tier is reached only after all three free
                    // applications are used.
                    int mians = mians_max - Preference.getInt(XQArgoRoomNewActivity.this, "speakerShare");
                    Log.d("XQArgoRoomActivity", "checkApplyTag: " + mians);
                    if (max_free > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", max_free));

                    } else if (mians > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", mians, mians_max));

                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText("玫瑰x20");

                    }
                }
            }

        }


    }

    private void reChargeAction() {

        // Nothing is wired up until the preference dialog exists, so call this after it is
        // created.
        if (userPreferDialog != null)
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        // Without a bound phone, the bind popup is shown and no order is created.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                            return;
                        }
                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                        Charge charge = (Charge) data;
                        // Stored before the order request so the diamond amount of this purchase
                        // is known when the order result comes back.
                        goodsCount = charge.getDiamond();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);
                        // Type 0 uses createOrder and type 1 the Alipay order. Any other type
                        // creates no order, but the trace below still fires.
                        switch (charge.getChargeType()) {
                            case 0: {
                                userPresenter.createOrder(map);
                            }
                            break;
                            case 1: {
                                //支付宝支付
                                userPresenter.createAliOrder(map);
                            }
                            break;
                        }
                        //点击事件埋点
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "爱心充值", null,null));
                    }
                }
            });
    }

    private void checkApplyTag2() {
        // Only form 4 takes one diamond here, and the trace's last argument is "2" for it and "1"
        // otherwise.
        if (formNewDialog == 4) {
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null,"2"));

        } else {
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null,"1"));
        }

        // Reset before refreshing so a second call does not take another diamond. The refresh
        // passes consume = false, so no free or paid charge is applied on top.
        formNewDialog = 0;
        checkApplyTag(false,"");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results can arrive after the activity is gone. Stop here so no socket action or toast
        // runs against a destroyed screen.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 312:
                // Both permissions are checked again instead of reading grantResults, so a partial
                // grant still counts as a denial.
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");

                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 315:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 316:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().goToSpeaker2(this);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    private void request5() {
        // Without a helper the request is dropped silently, and enterRoom is never called from
        // here.
        if (permissionHelper == null) {
            return;
        }
        // Only the granted path is handled, so a denial leaves the user outside the room with no
        // message.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
            }
        });
    }

    private void initTopAvatarEvent(View layout_bottom_control) {
        layout_bottom_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_guest11: {
                        // Avatar guest11 maps to speaker index 1, guest21 to 2, and the guest user
                        // button to 0.
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                    }
                    break;
                    case R.id.avatar_rank_guest21: {
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                    }
                    break;
                    case R.id.btn_guest_user: {
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                    }
                    break;


                }
            }
        });
    }

}
