package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener {

    private ObjectAnimator showAnimator, hideAnimator;
    private Handler specialHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;
    private UserPresenter userPresenter;
    private int goodsCount;
    private UserPreferDialog userPreferDialog;
    private static long lastClickTime;
    private static int mMoneyType = 1;
    private boolean tiped;

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private View layout_group1;
    private View layout_group2;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    RelativeLayout layout_user0;
    View layout_user00;
    RelativeLayout layout_user1;
    View layout_user11;
    RelativeLayout layout_user2;
    View layout_user22;

    private View layout_special_gift;

    private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_argo_new;
    }

    private void checkQRList() {
    }


    private void startHandler() {

    }


    // Deducts 20 diamonds per minute; when too few remain, offers a recharge once, then finishes.
    private void speakerExclusive() {
        // Clears any pending tick before scheduling the next one, so repeated calls leave exactly
        // one tick due 60000 ms later.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000);
        }
        int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
        // At 20 or fewer, the first low tick shows the recharge dialog and sets tiped. The next
        // low tick in a row finishes the activity.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(XQArgoRoomNewActivity.this);
                AlertDialog chargeDialog = builder.setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object args) {
                                        if (args instanceof Charge) {
                                            // Without a bound phone, the bind popup is shown and
                                            // no order is created.
                                            if(!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)){
                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + args.toString());
                                            Charge charge = (Charge) args;
                                            goodsCount = charge.getDiamond();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", charge.getId());
                                            map.put("goodsType", "diamond");
                                            // The source comes from the static mMoneyType, which
                                            // is 1 unless changed elsewhere.
                                            map.put("source", mMoneyType);
                                            // A chargeType of 0 creates an order through
                                            // createOrder and 1 through createAliOrder. Any other
                                            // value creates no order, but the trace below is still
                                            // sent.
                                            switch (charge.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this,
                                                    "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                chargeDialog.show();
            } else {
                finish();
            }
        } else {
            // Reset so that a later drop to 20 or fewer shows the dialog again instead of
            // finishing at once.
            tiped = false;
            // Only the locally stored balance is reduced. For example, 100 becomes 80.
            Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", diamond - 20);
        }
        // Sent on every tick, whichever branch ran, including right after finish().
        RoomSocketHandlerHelper.getInstance().exclusiveRequest();
    }

    private void showSpecialGift() {
        // Drops any pending message 1 or 2, so an earlier show or hide cannot fire in the middle
        // of this one.
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void hideGift() {
        // Same reset as in showSpecialGift. Message 2 follows 3 s after the hide animation starts.
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void initSpeakerMuteStatus(ChatSpeaker speaker0, ChatSpeaker speaker1){
        String userId = Preference.getString(XQArgoRoomNewActivity.this, "userId");
        // Acts only on an occupied seat, and only when this user is the owner or is that speaker.
        if(FormatUtil.isNotEmpty(speaker0.getUid()) && (isOwner || userId.equals(speaker0.getUid()))){
            if(speaker0.isSpeakerMute()) {
                // Only the muted icon is set here. An unmuted seat keeps whatever icon it already
                // shows.
                anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(true);
            } else{
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
            }
        }
        // Local audio muting is a single engine-wide flag. When both seats qualify, speaker1's
        // state overrides speaker0's.
        if(FormatUtil.isNotEmpty(speaker1.getUid()) && (isOwner || userId.equals(speaker1.getUid()))){
            if(speaker1.isSpeakerMute()) {
                anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(true);
            } else{
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
            }
        }
    }

    /**
     * Seat 0 has no invite view or mic icon. Seats 1 and 2 go back to the invite state, with their
     * group hidden by alpha 0 so its layout space is kept. Other positions are ignored.
     */
    private void resetSpeakerUi(int position) {
        switch (position) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setupLocalVideoUI(int position, SurfaceView surfaceView){
        // Read before the switch, so position must be a valid index into chatSpeakerList even for
        // seat 0.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(position);
        switch (position){
            case 0:
                layout_user0.removeAllViews();
                // The -1, -1 size makes the surface fill the seat in both dimensions.
                layout_user0.addView(surfaceView, -1, -1);
                layout_user00.setVisibility(View.VISIBLE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Guest seats sync the engine's local audio mute with the speaker's stored state.
                // Seat 0 leaves the mute flag untouched.
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                layout_group1.setAlpha(1f);
                anchor_mic_guest1.setVisibility(View.VISIBLE);
                int resId1 = !chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off;
                ImageUtil.showImg(XQArgoRoomNewActivity.this, resId1, anchor_mic_guest1, false);
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView, -1, -1);
                layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                layout_group2.setAlpha(1f);
                anchor_mic_guest2.setVisibility(View.VISIBLE);
                int resId2 = !chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off;
                ImageUtil.showImg(XQArgoRoomNewActivity.this, resId2, anchor_mic_guest2, false);
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView, -1, -1);
                layout_user22.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupRemoteVideoUI(SurfaceView surfaceView, int position){
        switch (position){
            case 0:
                layout_user0.removeAllViews();
                // Added with default layout params. Unlike the local case, layout_user00 stays
                // hidden.
                layout_user0.addView(surfaceView);
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView);
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1f);
                // Only the owner sees the remote guest's mic icon, and it always shows as on here,
                // whatever the remote mute state is.
                if(isOwner) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(XQArgoRoomNewActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                }
                layout_user11.setVisibility(View.GONE);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView);
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1f);
                if(isOwner) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(XQArgoRoomNewActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                }
                layout_user22.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * lastClickTime is static, so the 500 ms window is shared by every instance of this activity.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();//当前系统时间
        long timeD = time - lastClickTime;//两次点击时间间隔
        if (0 < timeD && timeD < 500) {//双击事件的时间间隔500ms
            return true;//是双击事件
        }
        // Not updated when a click is rejected, so the window is measured from the last accepted
        // click. A zero or negative interval counts as a new accepted click.
        lastClickTime = time;//更新上次点击事件
        return false;
    }

}
