/*
 * Holds the launch parameters of a room screen and the main-thread Handlers that drive its timed
 * UI. The static starters put rid, roomType, isOwner, isInvited and optionally roomName into an
 * Intent; parseIntent reads them back, and onNewIntent reads them again when the running instance
 * is reused. Each Handler reacts to delayed messages. They rotate an activity banner, count down
 * two side labels, hide overlays after a delay, repeat a red packet rain, and retry a gift dialog
 * every minute while the stored diamond balance is zero. mHandler turns a payment result into an
 * order query, and the gift-dialog purchase path sets fromBD, which postDot later reads once for
 * tracking.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Room parameters filled from Intent extras by parseIntent and onNewIntent; they are null or
     * false when the extra is absent.
     */
    private String roomName;
    private String rid;
    private String roomType;
    private boolean isOwner;
    private boolean isInvited;
    private boolean fromNotification;

    /**
     * Reset to 0 just before the gift from the dialog flow is sent through sendGift.
     */
    private int GIFTUSERINDEX;
    /**
     * Started on every acChangeHandler tick without a null check, so both must be assigned before
     * that handler gets its first message.
     */
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ImageView image_dan;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private TextView tv_jd_left;
    private TextView tv_jd_right;
    private View layout_special_gift;

    /**
     * Puts no roomName extra, so parseIntent leaves roomName null for rooms opened this way.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner,
                                     boolean isInvited){
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String rid, String roomType, boolean isOwner,
                                     boolean isInvited, String roomName){
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fits) {
        super.setFitsSystemWindows(false);
    }

    /**
     * getBooleanExtra defaults each flag to false, so a missing "fromNotification" counts as a
     * normal launch.
     */
    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first: the reads below go through getIntent(), which would otherwise
        // still return the Intent that started the activity.
        setIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

        // The presenter may not exist yet, so the notification-wakeup trace is skipped rather than
        // dereferencing null.
        if(fromNotification && userPresenter != null){
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000",
                    "系统通知-唤醒", null, null, null));
        }

        removeNotification();
    }

    private UserPresenter userPresenter;
    private BDDialog bdDialog;
    /**
     * Once true, bdHandler never opens the dialog again for this activity instance.
     */
    private boolean bdShowed;
    private Gift bdGift;

    /**
     * One-shot tracking for a recharge started from the dialog flow: clearing fromBD first means a
     * second call sends nothing. If FormatUtil.differentDays reports a positive difference between
     * now and "new_bie_time", newBieFlag is 0 and the last track field is "2"; otherwise it is
     * "1".
     */
    private void postDot(){
        if(fromBD){
            fromBD = false;
            long newBieTimes = Preference.getLong(this, "new_bie_time");
            int newBieFlag = FormatUtil.differentDays(new Date(System.currentTimeMillis()),
                    new Date(newBieTimes)) > 0? 0:1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000",
                    "壁咚礼物-充值", null, String.format("%s", Preference.getInt(this, "userGender")),
                    newBieFlag != 0? "1":"2"));
        }
    }

   /**
    * Does nothing when acList is null or empty. An entry other than "eggNewYear" or "slot" ends
    * the rotation, because only those two cases queue the next tick 5000 ms later.
    */
   private Handler acChangeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if(acList != null && acList.size() > 0){

               acXAnimator.start();
               acYAnimator.start();

               // Incremented before indexing, so with acType at 0 and a list of two entries, the
               // first tick shows index 1 and the next shows index 0 (2 % 2).
               acType++;

               String ac = acList.get(acType%acList.size());
               switch (ac){
                   case "eggNewYear":
                       ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_ac_dan,
                               image_dan, false);
                       acChangeHandler.sendEmptyMessageDelayed(0, 5000);
                       break;
                   case "slot":
                       ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_ac_cj,
                               image_dan, false);
                       acChangeHandler.sendEmptyMessageDelayed(0, 5000);
                       break;
               }
           }
        }
    };

   private Handler eggHandler = new Handler(Looper.getMainLooper()){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           hitEgg();
       }
   };

    /**
     * A single counter shared by the left chain (what 0) and the right chain (what 1); if both
     * chains run, each message decrements it, so it falls twice per second.
     */
    private int countDown;

    private Handler countHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The value is decremented before it is shown, so starting at 3 the label reads 2,
            // then 1, and the third message hides it and swaps the image.
            countDown--;

            if(countDown > 0) {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 1:
                        tv_jd_right.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
            }else{
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_left_ss2,
                                image_jd_left, false);
                        break;
                    case 1:

                        tv_jd_right.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_right_ss2,
                                image_jd_right, false);
                        break;
                }
            }
        }
    };

    private Handler freeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Either branch finishes the activity; only the event code differs, 60014 for what 1
            // and 60013 for everything else.
            if(msg.what == 1){
                EventBus.getDefault().post(new CustomEvent(60014));
            }else{
                EventBus.getDefault().post(new CustomEvent(60013));
            }
            finish();
        }
    };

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
            // The label is recomputed each second from the stored "key_new_user_time". An empty
            // string ends the loop and hands control to checkApplyTag(false).
            String leftTime = FormatUtil.formatLeftTime(Preference.getLong(XQRoomActivity.this, "key_new_user_time"));
            btn_apply_tag.setText(leftTime);

            if(FormatUtil.isNotEmpty(leftTime)){
                inviteCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                checkApplyTag(false);
            }
        }
    };

    private MaoziView maoZiView;

    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(maoZiView != null){
                // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private UserPreferDialog userPreferDialog;
    /**
     * fromBD, goodsPrice and goodsCount are set from the Charge chosen in the gift-dialog recharge
     * path; orderId is checked by mHandler before querying the payment result.
     */
    private boolean fromBD;
    private String goodsPrice;
    private String orderId;
    private int goodsCount;

    private TreeView treeView;

    private Handler laborHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(treeView != null){
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private RedPacketView redPacketView;
    private int redRainCount;
    private Handler redHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message ends one round of the rain: the view is hidden and its animators
            // cleared, then redRain runs again with the count lowered by one.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();

            redRainCount--;
            redRain();
        }
    };

    private GiftAfterView giftAfterView;
    private ArrayList<Gift> giftList;
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(giftAfterView != null){
                // Refreshes the after-gift view with a fixed 90 and the current giftList.
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler bdHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Acts only while the stored "diamond" balance is exactly 0 and the dialog has not
            // been shown yet; any other state drops the message without queueing a retry.
            if(Preference.getInt(XQRoomActivity.this, "diamond") == 0){
                if(!bdShowed) {
                    // shown with a one-in-ten chance, otherwise retried after a minute
                    if (new Random().nextInt(10) == 5){
                        if(bdHandler != null){
                            // Clears any pending retry so it cannot fire after the dialog is
                            // shown.
                            bdHandler.removeCallbacksAndMessages(null);
                        }

                        bdShowed = true;

                        if(bdDialog == null) {
                            bdDialog = new BDDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                        }

                        long newBieTimes = Preference.getLong(XQRoomActivity.this, "new_bie_time");
                        int newBieFlag = FormatUtil.differentDays(new Date(System.currentTimeMillis()),
                                new Date(newBieTimes)) > 0? 0:1;
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1027000000000",
                                "壁咚礼物", null, String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")),
                                newBieFlag != 0? "1":"2"));

                        // Checked after the trace but before wiring the callbacks, so a destroyed
                        // activity does not get a dialog listener attached.
                        if(isDestroyed())return;

                        bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int op) {
                                if(isDestroyed())return;

                                // With a balance below 1, the charge chooser opens instead of
                                // sending the gift; userPreferDialog must already be created here.
                                if(Preference.getInt(XQRoomActivity.this, "diamond") < 1) {
                                    ToastUtil.show(XQRoomActivity.this, "玫瑰不足");
                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object object) {

                                            if (object instanceof Charge) {
                                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());

                                                fromBD = true;
                                                Charge charge = (Charge) object;
                                                goodsCount = charge.getDiamond();
                                                goodsPrice = charge.getPrice();
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("goodsId", charge.getId());
                                                map.put("goodsType", "diamond");
                                                map.put("source", 1);

                                                // chargeType 0 goes to createOrder and 1 to
                                                // createAliOrder; any other value builds the map but
                                                // places no order.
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
                                }else{
                                    bdDialog.dismiss();
                                    // Enough balance: the dialog is closed, the index is reset and
                                    // bdGift is sent with false.
                                    GIFTUSERINDEX = 0;
                                    sendGift(bdGift, false);
                                }
                            }
                        });
                    }else{
                        // The queue is cleared before the one-minute retry, so at most one retry
                        // is pending.
                        if(bdHandler != null){
                            bdHandler.removeCallbacksAndMessages(null);
                            bdHandler.sendEmptyMessageDelayed(0, 60000);
                        }
                    }
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only what 1 is handled; msg.obj must hold the String map that PayResult
                    // parses.
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success status alone does nothing without a stored orderId; the order
                        // is queried only when orderId is non-empty.
                        if(FormatUtil.isNotEmpty(orderId)){
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(XQRoomActivity.this, "取消支付");
                    }
                    break;
            }
        }
    };

    private int acType;
    private ArrayList<String> acList;
    private TextView btn_apply_tag;

    /**
     * Bound to Looper.myLooper(), the looper of the thread that builds the activity, rather than
     * naming the main looper like the other handlers. It dispatches 0 to showSpecialGift, 1 to
     * hideGift and 2 to hiding layout_special_gift.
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
