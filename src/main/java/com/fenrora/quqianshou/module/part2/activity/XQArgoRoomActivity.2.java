package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler , CheckReceivedUserInRoom {

    private String rid;
    private String roomType = "";
    private boolean isOwner;
    private boolean isInvited;

    private int GIFTUSERINDEX;

    private UserPresenter userPresenter;

    private boolean fromNotification;
    /**
     * 1000 * 60 = 60000 ms, one minute.
     */
    private final int mDurationTime = 1000 * 60;

    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
        // A blacklisted room shows a toast and returns before any intent is built, so nothing is
        // started.
        if(BlackListHelper.isHasBlackList(context,rid)){
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if(fromNotification){
            if(userPresenter!=null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1028100000000","系统通知-唤醒",null,null,null));
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false upward, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    private final LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 111) {
                checkClickEvent();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }, this);

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

    }

    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private boolean mIsVersionUpdate = false;

    /**
     * No looper is given, so this binds to the constructing thread's looper; any message, whatever
     * its what, finishes the activity.
     */
    private Handler mDjsTimeOutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    //--------------------------------------- 甜蜜红包、礼物系统

    private GiftAfterView giftAfterView;

    /**
     * 红包雨
     */
    private RedPacketView redPacketView;

    /**
     * 任务倒计时
     */
    private CountDownView roomTaskView;

    /**
     * 任务倒计时文字
     */
    private TextView tv_task_time;

    private int redRainCount;

    /**
     * 重新播放红包雨
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // Each replay lowers redRainCount by one; the view is hidden and its animators cleared
            // before the rain restarts.
            redRainCount --;
            redPacketView.redRain();
        }
    };

    // --------------------------------------- 特效组件

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);

    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);

    private UserPreferDialog userPreferDialog;
    //--------------------------------------- 礼物数据

    /**
     * 充值来源
     */
    private static int mMoneyType = 1;

    private ArrayList<Gift> giftList;
    private int goodsCount;
    private String goodsPrice;
    private String orderId;

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(giftAfterView!=null)
                giftAfterView.updateView(90,giftList);
        }
    };

    // 壁咚弹窗引导的充值完成后上报
    private void postDot(){
        // fromBD is cleared first so one completed charge is reported only once.
        if(fromBD){
            fromBD = false;
            long currentTime = System.currentTimeMillis();
            long lastNewBieChargeTime = Preference.getLong(this,"new_bie_time");

            int timeGap = FormatUtil.differentDays(new Date(currentTime),new Date(lastNewBieChargeTime));
            String newBieChargeState;
            // State "2" when differentDays returns a positive gap, otherwise "1", which also
            // covers zero and negative gaps.
            if(timeGap>0)
                newBieChargeState = "2";
            else
                newBieChargeState = "1";

            userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1027100000000","壁咚礼物-充值",null,String.format("%s",Preference.getInt(this,"userGender")),newBieChargeState));
        }
    }

    /**
     * 壁咚
     */
    private BDDialog bdDialog;
    private boolean bdShowed;
    private Gift bdGift;
    private boolean fromBD;
    private Handler bdHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 没有玫瑰且未弹过时，弹一次壁咚礼物
            if (Preference.getInt(XQArgoRoomActivity.this, "diamond") == 0 && !bdShowed){
                int timeRatio = new Random().nextInt(10);
                if(bdHandler!=null)
                    bdHandler.removeCallbacksAndMessages(null);
                // Marked shown before the dialog is built, so the wall gift pops at most once per
                // activity instance even if later messages arrive.
                bdShowed = true;
                if (bdDialog == null)
                    bdDialog = new BDDialog(XQArgoRoomActivity.this, R.style.UserPreferDialogStyle);

                long currentTime = System.currentTimeMillis();
                long lastNewBieChargeTime = Preference.getLong(XQArgoRoomActivity.this,"new_bie_time");

                int timeGap = FormatUtil.differentDays(new Date(currentTime),new Date(lastNewBieChargeTime));
                String newBieChargeState;
                if(timeGap>0)
                    newBieChargeState = "2";
                else
                    newBieChargeState = "1";
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1027000000000","壁咚礼物",null,String.format("%s",Preference.getInt(XQArgoRoomActivity.this,"userGender")),newBieChargeState));
                // Checked after the trace call but before the dialog is wired up, so a destroyed
                // activity still reports the popup but never shows it.
                if(isDestroyed()){
                    return;
                }
                bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int time) {
                        if(isDestroyed()){
                            return;
                        }
                        // Diamonds are read again at click time, because a charge made while the
                        // dialog was open can change the count.
                        int diamond = Preference.getInt(XQArgoRoomActivity.this, "diamond");
                        if ( diamond >= 1) {
                            bdDialog.dismiss();
                            // Reset to 0 ahead of sendGift so no earlier recipient selection
                            // carries into this send.
                            GIFTUSERINDEX = 0;
                            sendGift(bdGift);
                        } else {
                            ToastUtil.show("玫瑰不足");
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        if(!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)){
                                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this,userPresenter);
                                            return;
                                        }

                                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + object.toString());
                                        // fromBD is set before the order is created, so postDot
                                        // reports this charge once payment completes; the
                                        // bind-phone early return above leaves it unset.
                                        fromBD = true;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        // mMoneyType is static, so every instance reports the same
                                        // charge source.
                                        map.put("source", mMoneyType);
                                        // Only charge type 0 goes to createOrder and type 1 to
                                        // createAliOrder; any other type creates no order, yet
                                        // fromBD, goodsCount and goodsPrice stay set from this
                                        // choice.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * 礼物消息过滤
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage message) {
            updateData(message);
        }
    });

    private int taskSecond;

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // INVISIBLE rather than GONE keeps the task views' space in the layout while the
            // countdown resets.
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // 60 * 5 = 300 seconds, a five-minute task countdown restarted after every reset.
            taskSecond = 60 * 5;
            showCountDown();
        }
    };

    private Handler speakerHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkToDialog();
        }
    };
    private boolean mIsLeaving = false;


    /**
     * 1 * 1000 * 60 = 60000 ms, the same one minute as mDurationTime.
     */
    private int CURRENT_TYPE = 1 * 1000 * 60;
    private boolean isSendUpdateInfo = true;


    /**
     * Any message turns isSendUpdateInfo back on, so the flag acts as a throttle that a delayed
     * message lifts.
     */
    private Handler mUpdateActiveHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSendUpdateInfo = true;
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj must be a Map<String, String>; the cast is unchecked and fails only when
                // PayResult reads it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" asks for the payed result, and only while orderId is set; any
                // other status clears orderId so a later result query cannot pick up the dropped
                // order.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if(FormatUtil.isNotEmpty(orderId))
                        userPresenter.getAliPayedResult(orderId);
                }
                else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    private View layout_special_gift;

    private String roomName;

    /**
     * Bound to the looper of the thread that constructs the activity; what 0 shows the special
     * gift, 1 hides it, 2 removes its layout from view.
     */
    private Handler specialHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    showSpecialGift();
                    break;
                case 1:
                    hideGift();
                    break;
                case 2:
                    layout_special_gift.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
