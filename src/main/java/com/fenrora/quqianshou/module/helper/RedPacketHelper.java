/*
 * Shows a lifecycle-bound red-packet popup, runs a once-per-second countdown, and sends grab and
 * send requests over the Pomelo client. showRedPacket builds the popup and hands its views to
 * countDownTimer, which first shows the remaining time and then swaps it for a pulsing grab
 * button. Tapping the button plays an animation and calls getRedPacket; the parsed reply either
 * fills the popup or, for status "1", starts an HTTP lookup of the packet's records. The fields
 * isAnimRed, isGetPacket, mRedPacketResponse, mDisposableCd and scaleAnimation are shared across
 * popups. onDestroy stops the timer and the pending runnable when the owner is destroyed.
 */
package com.fenrora.quqianshou.module.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GetRedPacketAdapter;
import com.fenrora.quqianshou.module.activity.RedPacketActivity;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse;
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse.RedPacketRecordInfo;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.MyRedPacketAnimation;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RedPacketHelper implements LifecycleObserver {
    /**
     * Built lazily on first use and reused for every popup, so cancelAni stops the pulse wherever
     * it is running.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Used for inflation, preferences and starting RedPacketActivity, and checked with
     * GlideHelper.isActivityDestroy before any popup work.
     */
    private Context mActivity;
    /**
     * True while the grab animation plays. It is cleared by onAnimationEnd or by delayRunnable
     * 1600 ms after the tap. It blocks repeat taps and, together with isGetPacket, lets the
     * countdown post the completion event.
     */
    private boolean isAnimRed = false;
    /**
     * Reset to false by each showRedPacket and set to true as soon as any grab reply arrives,
     * including error replies.
     */
    private boolean isGetPacket = false;
    /**
     * Only one countdown subscription is kept, because countDownTimer disposes the previous one
     * before starting another.
     */
    private Disposable mDisposableCd;
    /**
     * The most recently shown popup, kept so that dismissPop can close it from outside.
     */
    private EasyPopup currentPopUp;
    /**
     * Holds the last parsed grab reply. The countdown writes curTime into it and posts it with
     * EVENT_RED_PACKET_COMPLETE.
     */
    private GetRedPacketResponse mRedPacketResponse;

    /**
     * May be null. In that case no observer is registered and onDestroy never runs by itself.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Fallback that clears the animation lock even if onAnimationEnd never arrives, so the grab
     * button cannot stay blocked.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            isAnimRed = false;
        }
    };

    /**
     * Registers as an observer right away, so the ON_DESTROY cleanup is wired up before any popup
     * or timer exists.
     */
    public RedPacketHelper(Context context, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = context;
        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Does nothing once the activity is gone. Otherwise it stores the KEY_RED_PACKET_DIALOG flag
     * as true before opening RedPacketActivity.
     */
    public void showGetRedPacketTag() {
        if (GlideHelper.isActivityDestroy(mActivity)) {
            return;
        }
        Preference.saveBoolean(mActivity, "KEY_RED_PACKET_DIALOG", true);
        RedPacketActivity.start(mActivity);
    }

    /**
     * Closes only a popup that is still showing. Any exception from dismiss is swallowed, so
     * callers never see a failure here.
     */
    public void dismissPop() {
        try {
            if (currentPopUp != null && currentPopUp.isShowing()) {
                currentPopUp.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears whatever animation the view has, including a finished grab animation, and then starts
     * a pulse. The pulse scales from 1.0 to 1.05 around the center for 500 ms each way, reversing
     * forever.
     */
    private void startAni(ImageView ivQiang) {
        ivQiang.clearAnimation();
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
        }
        ivQiang.startAnimation(scaleAnimation);
    }

    /**
     * Cancels the shared pulse. A null animation means no pulse was ever started, so there is
     * nothing to do.
     */
    private void cancelAni() {
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    /**
     * duration is unboxed for the comparison below, so it must be non-null. Both duration and
     * countdownValue are in seconds, and the grab button becomes available once the remaining time
     * falls to countdownValue.
     */
    public void showRedPacket(Long duration, int countdownValue, OnRedPacketEvent event, CallBack<Boolean> callBack) {
        if (GlideHelper.isActivityDestroy(mActivity)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // This separately inflated view is used only as the anchor for showAtLocation. Every
        // findViewById below goes through easyPopup, so it reaches the popup's own content view.
        View popupView = inflater.inflate(R.layout.layout_red_packet_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(mActivity)
                .setContentView(R.layout.layout_red_packet_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        currentPopUp = easyPopup;
        easyPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        TextView tvSend = easyPopup.findViewById(R.id.tv_redPacket_dialogSend);
        // Gives the send button a transparent background with 4 dp rounded corners and a 1 dp
        // frame.
        tvSend.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT).setAllRoundDp(FormatUtil.Dp2Px(mActivity, 4))
                .setFrameColor(Color.parseColor("#ECE585"))
                .setStrokeWidthDp(FormatUtil.Dp2Px(mActivity, 1))
                .build());
        RelativeLayout rl_redPacket_dialogTop = easyPopup.findViewById(R.id.rl_redPacket_dialogTop);
        ImageView ivRedPacketDialogClose = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        // Tells the caller the popup was closed by passing true before dismissing it.
        ivRedPacketDialogClose.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onCall(true);
            }
            easyPopup.dismiss();
        });
        RecyclerView rvList = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        rvList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts empty and is filled only once a grab reply or the record lookup
        // succeeds.
        GetRedPacketAdapter getRedPacketAdapter = new GetRedPacketAdapter();
        rvList.setAdapter(getRedPacketAdapter);

        RelativeLayout rlCountDownContainer = easyPopup.findViewById(R.id.rl_redPacket_dialogCountDownContainer);
        TextView tvCountDown = easyPopup.findViewById(R.id.tv_redPacket_dialogCountDown);
        ImageView ivQiang = easyPopup.findViewById(R.id.iv_redPacket_dialogQiang);
        ImageView ivHead = easyPopup.findViewById(R.id.iv_redPacket_dialogHead);
        // The avatar, gender and nickname of the sender come straight from the socket event.
        ImageUtil.showCircleImage(
                mActivity,
                ivHead,
                event.avatar,
                event.gender);
        TextView tvSendName = easyPopup.findViewById(R.id.tv_redPacket_dialogSendName);
        tvSendName.setText(event.nickName);
        ImageView ivRedPacketIcon = easyPopup.findViewById(R.id.iv_redPacket_icon);
        TextView tvDialogContent = easyPopup.findViewById(R.id.tv_redPacket_dialogContent);
        TextView tvGetNumber = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView tvGetAllMeiGui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);
        TextView tvDialogDesc = easyPopup.findViewById(R.id.tv_redPacket_dialogDesc);
        RelativeLayout rlRedPacketBottomContainer = easyPopup.findViewById(R.id.rl_redPacket_bottomContainer);
        TextView tvDetailTitle = easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle);

        // Stops a pulse left over from an earlier popup, because scaleAnimation is shared.
        cancelAni();
        // For example, with countdownValue 60, a duration of 30 shows the grab button at once,
        // while a duration of 70 shows the countdown first.
        if (duration <= countdownValue) {
            rlCountDownContainer.setVisibility(View.GONE);
            ivQiang.setVisibility(View.VISIBLE);
            startAni(ivQiang);
        } else {
            rlCountDownContainer.setVisibility(View.VISIBLE);
            ivQiang.setVisibility(View.GONE);
        }
        // From here on, the per-second ticks decide which of the countdown and the grab button is
        // visible.
        countDownTimer(duration, tvCountDown, rlCountDownContainer, ivQiang, countdownValue);

        // Cleared so that a reply belonging to an earlier popup cannot trigger this popup's
        // completion event.
        isGetPacket = false;
        // 抢红包
        ivQiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the grab animation is still running.
                if (!isAnimRed) {
                    cancelAni();
                    MyRedPacketAnimation myRedPacketAnimation = new MyRedPacketAnimation();
                    ivQiang.startAnimation(myRedPacketAnimation);

                    // Rearms the 1600 ms fallback, so only the latest tap schedules the unlock.
                    MainThreadExecutor.removeCallbacks(delayRunnable);
                    MainThreadExecutor.postDelayed(delayRunnable, 1600);

                    myRedPacketAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAnimRed = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the animation ends, the grab button is replaced by the close
                            // and send controls, and the top section slides up by its own height.
                            isAnimRed = false;
                            ivQiang.setVisibility(View.GONE);
                            ivRedPacketDialogClose.setVisibility(View.VISIBLE);
                            tvSend.setVisibility(View.VISIBLE);
                            int height = rl_redPacket_dialogTop.getHeight();
                            AnimUtil.generateTranslationYAnim(rl_redPacket_dialogTop, 0, -height).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // The grab request is sent while the animation is still playing. Its reply
                    // reaches onGetResult on the main thread through getRedPacket.
                    getRedPacket(event.redPacketId, new OnRedPacketListener() {
                        @Override
                        public void onSendResult(BaseResponse baseResponse) {
                        }

                        @Override
                        public void onGetResult(PomeloMessage.Message message) {
                            // Set before parsing, so the countdown treats even an error reply as a
                            // received result.
                            isGetPacket = true;
                            String data = message.getBodyJson().toString();
                            mRedPacketResponse = new Gson().fromJson(data, GetRedPacketResponse.class);
                            if (mRedPacketResponse != null) {
                                // A non-zero error shows a toast, closes the popup and still posts
                                // the completion event carrying the reply.
                                if (mRedPacketResponse.getError() != 0) {
                                    ToastUtil.show(ParseErrorUtil.parseError(mRedPacketResponse.getError()));
                                    easyPopup.dismiss();
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE, mRedPacketResponse));
                                } else {
                                    // Status "1" is handled as a failed grab. The packet's records
                                    // are fetched over HTTP to decide which message to show.
                                    if ("1".equals(mRedPacketResponse.getStatus())) {
                                        Map<String, Object> paramMap = new HashMap<>();
                                        paramMap.put("redPacketId", event.redPacketId);
                                        // The request body is a JSON object holding only
                                        // redPacketId.
                                        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
                                        RequestBody body = RequestBody.create(mediaType, new Gson().toJson(paramMap));
                                        RetrofitHelper.getInstance().create(UserService.class)
                                                .getRedPacketInfoById(body)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<RedPacketRecord>() {
                                                    @Override
                                                    public void onSubscribe(Disposable disposable) {

                                                    }

                                                    @Override
                                                    public void onNext(RedPacketRecord o) {
                                                        if (o != null) {
                                                            if (o.getError() == 0) {
                                                                // If the records already reach the packet's number,
                                                                // the packet is shown as grabbed out, otherwise as
                                                                // expired. For example, with number 10, ten records
                                                                // give the first message and seven give the second.
                                                                if (o.recordList != null && o.recordList.size() >= o.redPacketInfo.number) {
                                                                    ivRedPacketIcon.setImageResource(R.mipmap.icon_red_packet_empty);
                                                                    tvDialogContent.setText("手慢了，红包已抢光");
                                                                } else {
                                                                    ivRedPacketIcon.setImageResource(R.mipmap.icon_red_packet_empty);
                                                                    tvDialogContent.setText("手慢了，红包已过期");
                                                                }
                                                                tvDialogDesc.setText(String.format("%s的全员红包", event.nickName));
                                                                // A null record list is counted as 0 claimed in the
                                                                // header.
                                                                tvGetNumber.setText(String.format("已领取%d/%d", o.recordList == null ? 0 : o.recordList.size(), o.redPacketInfo.number));
                                                                tvGetAllMeiGui.setText(String.format("总玫瑰%d", o.redPacketInfo.diamond));
                                                                // With no record list, only the header texts are
                                                                // filled and the list stays empty.
                                                                if (o.recordList == null) {
                                                                    return;
                                                                }
                                                                // Copies each record into the adapter's item type,
                                                                // carrying over avatar, time, amount, gender and
                                                                // nickname.
                                                                List<RedPacketRecordInfo> recordInfos = new ArrayList<>();
                                                                for (int i = 0; i < o.recordList.size(); i++) {
                                                                    RedPacketRecordInfo redPacketRecordInfo = new RedPacketRecordInfo();
                                                                    redPacketRecordInfo.avatar = o.recordList.get(i).avatar;
                                                                    redPacketRecordInfo.createTime = o.recordList.get(i).createTime;
                                                                    redPacketRecordInfo.diamond = o.recordList.get(i).diamond;
                                                                    redPacketRecordInfo.gender = o.recordList.get(i).gender;
                                                                    redPacketRecordInfo.nickName = o.recordList.get(i).nickName;
                                                                    recordInfos.add(redPacketRecordInfo);
                                                                }
                                                                if (recordInfos.size() > 0) {
                                                                    // The best claim is marked only when the packet is
                                                                    // fully claimed. The strict comparison keeps the
                                                                    // earliest maximum, so amounts [5, 9, 9] mark index
                                                                    // 1.
                                                                    if (recordInfos.size() >= o.redPacketInfo.number) {
                                                                        int diamond = recordInfos.get(0).diamond;
                                                                        int bestIndex = 0;
                                                                        for (int j = 1; j < recordInfos.size(); j++) {
                                                                            if (diamond < recordInfos.get(j).diamond) {
                                                                                diamond = recordInfos.get(j).diamond;
                                                                                bestIndex = j;
                                                                            }
                                                                        }
                                                                        recordInfos.get(bestIndex).isBest = true;
                                                                    }
                                                                    getRedPacketAdapter.setNewData(recordInfos);
                                                                }
                                                            } else {
                                                                // A lookup error shows a toast and closes the popup
                                                                // without posting the completion event.
                                                                ToastUtil.show(ParseErrorUtil.parseError(o.getError()));
                                                                easyPopup.dismiss();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable) {
                                                        // Network failures are only printed, and the popup
                                                        // keeps showing the animation result.
                                                        throwable.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                    }
                                                });
                                    } else {
                                        // On success, the rose icon and the amount are shown, and
                                        // the amount is added to the stored "diamond" count. For
                                        // example, 100 stored plus 7 received saves 107.
                                        ivRedPacketIcon.setImageResource(R.mipmap.icon_red_packet_meigui);
                                        tvDialogContent.setText("玫瑰x" + mRedPacketResponse.diamond);
                                        Preference.saveInt(mActivity, "diamond", Preference.getInt(mActivity, "diamond") + mRedPacketResponse.diamond);
                                        // Without packet info, only the icon and the amount are
                                        // updated.
                                        if (null != mRedPacketResponse.redPacketInfo) {
                                            tvDialogDesc.setText(String.format("%s的全员红包", mRedPacketResponse.redPacketInfo.userNickName));
                                            tvGetNumber.setText(String.format("已领取%d/%d", mRedPacketResponse.redPacketInfo.getNum, mRedPacketResponse.redPacketInfo.number));
                                            tvGetAllMeiGui.setText(String.format("总玫瑰%d", mRedPacketResponse.redPacketInfo.diamond));
                                            List<RedPacketRecordInfo> redPacketRecordInfos = mRedPacketResponse.redPacketRecordInfo;
                                            if (redPacketRecordInfos != null && redPacketRecordInfos.size() > 0) {
                                                // Uses the server's getNum rather than the list size
                                                // to decide whether the packet is fully claimed
                                                // before marking the largest amount.
                                                if (mRedPacketResponse.redPacketInfo.getNum >= mRedPacketResponse.redPacketInfo.number) {
                                                    int diamond = redPacketRecordInfos.get(0).diamond;
                                                    int bestIndex = 0;
                                                    for (int i = 1; i < redPacketRecordInfos.size(); i++) {
                                                        if (diamond < redPacketRecordInfos.get(i).diamond) {
                                                            diamond = redPacketRecordInfos.get(i).diamond;
                                                            bestIndex = i;
                                                        }
                                                    }
                                                    redPacketRecordInfos.get(bestIndex).isBest = true;
                                                }
                                                // The reply's own list is given to the adapter, so
                                                // the isBest flag set above is what the adapter
                                                // shows.
                                                getRedPacketAdapter.setNewData(redPacketRecordInfos);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        // 查看红包记录
        easyPopup.findViewById(R.id.rl_redPacket_centerContainer).setOnTouchListener(new View.OnTouchListener() {
            // These coordinates persist between touch events because the listener object lives as
            // long as the popup.
            float startY;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Swipes count only after the grab animation has revealed the close button. The
                // listener returns true in every case, so this container consumes all of its
                // touches.
                if (ivRedPacketDialogClose.getVisibility() == View.VISIBLE) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录按下时触摸点的Y坐标
                            startY = ev.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // 记录放开时触摸点的Y坐标
                            endY = ev.getRawY();
                            // 判断下拉的距离是否超过50个像素
                            if (endY - startY > 50) {
                                // The details are revealed only once, because after the title
                                // becomes VISIBLE this check fails. For example, a press at y 400
                                // released at y 480 moves 80 px down, which passes the 50 px test.
                                if (tvDetailTitle.getVisibility() == View.INVISIBLE) {
                                    tvDetailTitle.setVisibility(View.VISIBLE);
                                    ivRedPacketIcon.setVisibility(View.GONE);
                                    tvDialogContent.setVisibility(View.GONE);
                                    tvDialogDesc.setVisibility(View.GONE);
                                    int height = rlRedPacketBottomContainer.getHeight();
                                    // Slides the bottom section down by its own height plus 200
                                    // px, clearing room for the record list.
                                    AnimUtil.generateTranslationYAnim(rlRedPacketBottomContainer, 0, height + 200).start();
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the send screen and closes this popup.
                RedPacketActivity.start(mActivity);
                easyPopup.dismiss();
            }
        });
    }

    /**
     * intervalRange emits 0 to duration - 1, the first value at once and then one per second. The
     * previous timer is disposed first so that only one timer updates the shared views and fields.
     */
    private void countDownTimer(final long duration, TextView tvCountDown, RelativeLayout rlCountDownContainer, ImageView ivQiang, int countdownValue) {
        cancelCountDownCd();
        Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets cancelCountDownCd and onDestroy stop the
                        // ticks early.
                        mDisposableCd = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // This is the number of seconds left after the current tick. With duration
                        // 70, tick 0 gives 69 and the last tick gives 0.
                        long curTime = duration - aLong - 1;
                        if (curTime <= countdownValue) {
                            // Completion requires the grab animation to be running and a reply to
                            // be received during the same tick. It stamps the remaining time into
                            // the reply, posts it and stops the timer.
                            if (isAnimRed && isGetPacket) {
                                if (mRedPacketResponse != null) {
                                    mRedPacketResponse.curTime = curTime;
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE, mRedPacketResponse));
                                cancelCountDownCd();
                            } else {
                                // While the grab is open, this range covers six ticks:
                                // countdownValue down to countdownValue - 5. Each of those ticks
                                // shows the button and restarts the pulse.
                                if (curTime >= countdownValue - 5){     // 多余的 处理时间 就不显示倒计时了
                                    rlCountDownContainer.setVisibility(View.GONE);
                                    ivQiang.setVisibility(View.VISIBLE);
                                    startAni(ivQiang);
                                } else if (countdownValue <= 0){    // 如果直接设置为0，直接取消倒计时
                                    cancelCountDownCd();
                                }
                            }
                        } else  {
                            // Before the grab window opens, this shows the time until it starts.
                            // For example, 69 - 60 displays 9 seconds.
                            tvCountDown.setText(FormatUtil.formatTimeInChat((int) (curTime - countdownValue)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * roomId is sent under the key "type". The reply is parsed on the socket callback and
     * delivered on the main thread. Build or request exceptions are only logged, and the listener
     * is never called.
     */
    public void sendRedPacket(int diamond, int roomId, int number, OnRedPacketListener onRedPacketListener) {
        try {
            JSONObject params = new JSONObject();
            params.put("diamond", diamond);
            params.put("type", roomId);
            params.put("number", number);
            QQSApplication.getClient().request("hall.hallHandler.sendRedPacket", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String result = data.getBodyJson().toString();
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);

                    if (onRedPacketListener != null) {
                        // Parsing happens even when there is no listener, but only a non-null
                        // listener is posted to.
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                onRedPacketListener.onSendResult(baseResponse);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Log.d("SendRedPacket", "changeRoomType: " + e.getMessage());
        }
    }

    /**
     * Sends only the packet id. The raw message is forwarded to the listener on the main thread,
     * and parsing is left to the caller. Exceptions are logged and produce no callback.
     */
    public void getRedPacket(int redPacketId, OnRedPacketListener onRedPacketListener) {
        try {
            JSONObject params = new JSONObject();
            params.put("redPacketId", redPacketId);
            QQSApplication.getClient().request("hall.hallHandler.getRedPacket", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onRedPacketListener != null) {
                                onRedPacketListener.onGetResult(data);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("GetRedPacket", "e-->" + e.getMessage());
        }
    }

    /**
     * getRedPacket calls only onGetResult and sendRedPacket calls only onSendResult, so an
     * implementer may leave the other method empty.
     */
    public interface OnRedPacketListener {
        void onGetResult(PomeloMessage.Message data);

        void onSendResult(BaseResponse redPacketId);
    }

    /**
     * Repeat calls do nothing once the subscription is disposed or if none was ever started.
     */
    private void cancelCountDownCd() {
        if (mDisposableCd != null && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        MainThreadExecutor.removeCallbacks(delayRunnable);
        cancelCountDownCd();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
