/*
 * Runs a timed prize-catch screen with a horizontally auto-scrolling strip of prize items. A press
 * checks the locally stored "diamond" balance against cost times count, then asks YuanDanHelper to
 * catch. A successful "hall.hallHandler.catchDoll" reply updates the stored balance and starts the
 * grab animation, and the helper later calls back onSelect and onShowResult. One LifecycleHandler
 * drives the 10 ms scroll runnable, the 300 ms lamp blink and the restoring of the hidden item.
 * Presenter results (record marquee, payment orders and results) and EventBus events are handled
 * here too. initView registers with EventBus and starts sound and animations, and onDestroy
 * unregisters and releases them.
 */
package com.fenrora.quqianshou.module.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.YuanDanWawaAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.PumpkinGiftHelper;
import com.fenrora.quqianshou.module.common.CommonDialogActivity;
import com.fenrora.quqianshou.module.helper.YuanDanHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.CatchDollrecordResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.YdWawaResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.CustomYdPopup;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the helper, popup, presenter and animation callback interfaces, so catch results,
 * grab-animation steps, popup choices and network results all return to this activity.
 */
public class YuanDanActivity extends BaseActivity implements View.OnClickListener, YuanDanHelper.OnYuanDanSelectListener, CustomYdPopup.OnYdSelectListener, UserView, PumpkinGiftHelper.OnSvgaAnimResultCallBack {
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";
    /**
     * Message codes for mHandler: SHOW_WAWA_VISIBLE restores the item hidden by onSelect, and the
     * two lamp codes re-post each other every 300 ms.
     */
    private static final int SHOW_WAWA_VISIBLE = 1;
    private static final int SHOW_YUANDAN_DENGDAI_ONE = 2;
    private static final int SHOW_YUANDAN_DENGDAI_TWO = 3;

    /**
     * Record page index, bumped before each EVENT_CJ_MORE request, so the first such request asks
     * for page 1.
     */
    private int mIndex = 0;
    private RecyclerView mRvWawa;
    private YuanDanWawaAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mTvPress;
    private ImageView mIvLaShen;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ImageView mIvZhuaWw;
    private TextView mTvSingleHeart;
    private TextView mTvSingleCount;
    private ImageView mIvYuanDanDengDai;
    private LinearLayout mLlYuanDanGouzi;
    /**
     * Adapter position hidden in onSelect and shown again when SHOW_WAWA_VISIBLE arrives 300 ms
     * later.
     */
    private int mGoneGiftPosition;
    /**
     * Window x range of the hook layout, measured lazily in onSelect; a value of 0 means it has
     * not been measured yet.
     */
    private int mGouziWidthStart;
    private int mGouziWidthEnd;
    private List<String> mItems;
    /**
     * Last reply with error 0 or not; onShowResult reads its gift record total.
     */
    private YdWawaResponse mYdWawaResponse;
    private CustomYdPopup mCustomPopup;
    /**
     * Time of the last press that passed the balance check, used for the 2000 ms throttle in
     * clickZhuaWawa.
     */
    private long mCurClickTime = 0L;
    /**
     * Cost per catch (30, 100 or 200, set by updateGift) and catches per press (set by
     * selectData); their product is what a press deducts.
     */
    private int mCurNeedHeartNumber = 30;
    private int mCurPressCount = 1;
    private ImageView mIvHandTag;
    private ImageView mIvYuanVoice;
    private MarqueeView mMarqueeView;
    /**
     * Money type read from the intent (default 1) and only passed on to the recharge dialog.
     */
    private int mMontyType = 1;
    private UserPreferInCJDialog mUserPreferInCJDialog;
    /**
     * Built during field initialisation, so it receives the activity's lifecycle object before
     * onCreate runs.
     */
    private PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);
    /**
     * Purchased amount reported through getGoodCounts, added to the stored balance when a pay
     * result arrives.
     */
    private int mGoodsCount;
    /**
     * Set by the pay-success push event; when true, the pay-result handler leaves the stored
     * balance unchanged.
     */
    private boolean mIsEnterPush = false;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, YuanDanActivity.class);
        intent.putExtra(PARAMS_MONEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        // Falls back to 1 when the launcher passed no type.
        mMontyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_yuan_dan;
    }

    private ObjectAnimator mObjectAnimator;

    @Override
    public void initView() {
        // Must be matched by the unregister in onDestroy, otherwise EventBus keeps a reference to
        // this activity.
        EventBus.getDefault().register(this);
        mBaseUserPresenter.attachView(this);
        playBackGroundSound();
        mRvWawa = findViewById(R.id.rv_yuanDan_wawa);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRvWawa.setLayoutManager(mLayoutManager);
        mTvPress = findViewById(R.id.tv_yuanDan_press);
        mTvPress.setOnClickListener(this);
        mIvLaShen = findViewById(R.id.iv_yuanDan_lashen);
        mIvLeft = findViewById(R.id.iv_yuanDan_left);
        mIvRight = findViewById(R.id.iv_yuanDan_right);
        mIvZhuaWw = findViewById(R.id.iv_yuanDan_zhuaWw);

        findViewById(R.id.view_noScroll_rv).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_singleHua).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_count).setOnClickListener(this);
        mTvSingleHeart = findViewById(R.id.tv_yuanDan_singleHeart);
        mTvSingleCount = findViewById(R.id.tv_yuanDan_singleCount);
        findViewById(R.id.iv_yuanDanHeader_back).setOnClickListener(this);
        findViewById(R.id.tv_yuanDan_right).setOnClickListener(this);
        mIvYuanDanDengDai = findViewById(R.id.iv_yuanDan_dengdai);
        mLlYuanDanGouzi = findViewById(R.id.ll_yuanDan_gouZi);
        findViewById(R.id.iv_yuanDan_wenHao).setOnClickListener(this);
        mIvHandTag = findViewById(R.id.iv_yuanDan_handTag);
        mIvYuanVoice = findViewById(R.id.iv_yuanDan_voice);
        mIvYuanVoice.setOnClickListener(this);
        mMarqueeView = findViewById(R.id.marqueeView_yuanDan);

        //设置属性动画
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHandTag, "translationY", 0
                , FormatUtil.Dp2Px(this, 15), 0);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        //开启动画
        mObjectAnimator.start();

        //灯闪动
        mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);

        //微信注册
        regToWxNew();

        // Loads the recent catch records; the answer arrives in success as CATCH_DOLL_RECORD and
        // fills the marquee.
        mBaseUserPresenter.catchDollrecord();

        //数据初始化
        mItems = new ArrayList<>();
        mItems.add("one");
        mAdapter = new YuanDanWawaAdapter(this, mItems);
        mRvWawa.setAdapter(mAdapter);

        // Starts the self-reposting scroll loop, 4 px every 10 ms.
        mHandler.postDelayed(scrollRunnable, 10);
    }

    private MediaPlayer mBackMediaPlayer;

    /**
     * Records that onStop, not the user's mute button, paused the music, so onResume restarts only
     * that case.
     */
    private boolean mPausedOnStop = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single scroll chain alive; without it, the chain posted in
        // initView plus this one would double the speed.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.postDelayed(scrollRunnable, 10);
        // Music muted by the user stays paused because the flag was never set for it.
        if (mPausedOnStop && mBackMediaPlayer != null) {
            mBackMediaPlayer.start();
        }
        mPausedOnStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the scroll loop while hidden; onResume starts it again.
        mHandler.removeCallbacks(scrollRunnable);
        if (mBackMediaPlayer != null && mBackMediaPlayer.isPlaying()) {
            mBackMediaPlayer.pause();
            mPausedOnStop = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_yuanDanHeader_back://back
                finish();
                break;
            case R.id.tv_yuanDan_press://press
                // The first press hides the hint hand and drops its animator for good; later
                // presses skip this block.
                if (mIvHandTag.getVisibility() == View.VISIBLE) {
                    if (mObjectAnimator != null) {
                        mObjectAnimator.cancel();
                        mObjectAnimator = null;
                    }
                    mIvHandTag.setVisibility(View.GONE);
                }
                // The hint is hidden before the throttle check, so even a rejected press removes
                // it.
                clickZhuaWawa();
                break;
            case R.id.iv_yuanDan_voice://声音
                if (mBackMediaPlayer != null) {
                    // Toggles playback and swaps the icon to match; nothing happens if the player
                    // was never created.
                    if (mBackMediaPlayer.isPlaying()) {
                        mIvYuanVoice.setImageResource(R.mipmap.icon_yuandan_voice_close);
                        mBackMediaPlayer.pause();
                    } else {
                        mIvYuanVoice.setImageResource(R.mipmap.icon_yuandan_voice_play);
                        mBackMediaPlayer.start();
                    }
                }
                break;
            case R.id.iv_yuanDan_wenHao:
                CommonDialogActivity.start(this, 6);
                break;
            case R.id.rl_yuanDan_count://单次次数
                // The boolean picks the count list (true) or the cost list (false), and the chosen
                // value returns through selectData.
                mCustomPopup = CustomYdPopup.create(this, true, this).apply();
                mCustomPopup.showAtAnchorView(view, 1, 0, 0, -30);
                break;
            case R.id.rl_yuanDan_singleHua://单次花费
                mCustomPopup = CustomYdPopup.create(this, false, this).apply();
                mCustomPopup.showAtAnchorView(view, 1, 0, 0, -30);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores presses within 2000 ms of the last accepted one. The timestamp moves only after the
     * balance check passes, so a short balance opens the recharge dialog on every tap. Example:
     * cost 100, count 3 needs 300; a balance of 250 opens czDialog.
     */
    private void clickZhuaWawa() {
        long gapTime = System.currentTimeMillis() - mCurClickTime;
        if (gapTime > 2000) {
            int curCount = Preference.getInt(this, "diamond");
            if (curCount < mCurNeedHeartNumber * mCurPressCount) {
                //不够
                czDialog();
                return;
            }
            mCurClickTime = System.currentTimeMillis();
            YuanDanHelper.catchDollYd(this, mCurNeedHeartNumber, mCurPressCount, this);
        }
    }

    /**
     * Runs on the main thread and handles the three message codes; returning false lets default
     * handling proceed.
     */
    private LifecycleHandler mHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_WAWA_VISIBLE:
                    // The hidden item is looked up again by position, so it must still be laid out
                    // 300 ms later.
                    mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.VISIBLE);
                    break;
                case SHOW_YUANDAN_DENGDAI_ONE:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.icon_yuandan_dengdai_one);

                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);
                    break;
                case SHOW_YUANDAN_DENGDAI_TWO:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.icon_yuandan_dengdai_two);

                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_ONE, 300);
                    break;
            }
            return false;
        }
    }, this);

    /**
     * Called by the grab animation to hide the strip item closest to the hook, so it looks picked
     * up, then shows it again after 300 ms.
     */
    @Override
    public void onSelect() {
        // The hook's bounds are measured once, from its window x and its visible width
        // (rect.right).
        if (mGouziWidthStart == 0 || mGouziWidthEnd == 0) {
            int[] ns = new int[2];
            mLlYuanDanGouzi.getLocationInWindow(ns);
            Rect rect = new Rect();
            mLlYuanDanGouzi.getLocalVisibleRect(rect);
            mGouziWidthStart = ns[0];
            mGouziWidthEnd = mGouziWidthStart + rect.right;
        }

        // An even difference means an odd number of visible items, so the middle one is taken:
        // first 3, last 7 gives difference 4 and position 5.
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        int dReduction = last - first;
        if (dReduction % 2 == 0) {
            mGoneGiftPosition = first + dReduction / 2;
        } else {
            // With an even number of visible items, two items share the middle: first 3, last 6
            // gives items 4 and 5.
            int sharpIndex = first + (dReduction / 2);
            int rightIndex = sharpIndex + 1;
            int[] aNs = new int[2];
            View leftView = mLayoutManager.findViewByPosition(sharpIndex);
            leftView.getLocationInWindow(aNs);
            int bNs = aNs[0];
            int cNs = 0;

            View rightView = mLayoutManager.findViewByPosition(rightIndex);
            int[] ns = new int[2];
            rightView.getLocationInWindow(ns);
            Rect rect = new Rect();
            rightView.getLocalVisibleRect(rect);
            int[] nss = new int[2];
            nss[0] = ns[0] + rect.right;
            cNs = nss[0];

            // Compares how far the left item's left edge sits before the hook start with how far
            // the right item's right edge sits past the hook end. A larger left overhang picks the
            // right item.
            int aReduction = mGouziWidthStart - bNs;
            int bReduction = cNs - mGouziWidthEnd;
            if (aReduction > bReduction) {
                mGoneGiftPosition = rightIndex;
            } else {
                mGoneGiftPosition = sharpIndex;
            }
        }

        mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.GONE);

        mHandler.sendEmptyMessageDelayed(SHOW_WAWA_VISIBLE, 300);
    }

    @Override
    public void onShowResult() {
        // Shows the result dialog only after a reply has been parsed.
        if (mYdWawaResponse != null) {
            YuanDanHelper.rewardResultDialogFlash(this, mCurPressCount, mYdWawaResponse.getGiftRecordTotal(), mItems.get(0), this);
        }
    }

    @Override
    public void onCatchDollSuccess(Object object) {
        if (object instanceof PomeloMessage.Message) {
            PomeloMessage.Message message = (PomeloMessage.Message) object;
            // Only replies on the catch route are handled; other routes are ignored.
            if (message.getRoute().equals("hall.hallHandler.catchDoll")) {//连续播放
                if (!TextUtils.isEmpty(message.getBodyJson().toString())) {

                    mYdWawaResponse = new Gson().fromJson(message.getBodyJson().toString(), YdWawaResponse.class);
                    // A non-zero error code leaves the balance untouched and starts no animation.
                    if (mYdWawaResponse.getError() == 0) {
                        // The new balance is the old balance minus cost times count plus the
                        // reply's diamond value. Example: 500 − 30×3 + 20 = 430.
                        int curCount = Preference.getInt(this, "diamond");
                        int needDeduce = mCurNeedHeartNumber * mCurPressCount;
                        int temp = curCount - needDeduce;
                        Preference.saveInt(this, "diamond", mYdWawaResponse.getDiamond() + temp);

                        //存储礼物数据
                        if (mYdWawaResponse.getBags() != null) {
                            Preference.saveString(YuanDanActivity.this, "key_bags", mYdWawaResponse.getBags().toString());
                        } else {
                            Preference.saveString(YuanDanActivity.this, "key_bags", new JSONObject().toString());
                        }
                        if (mYdWawaResponse.getEnter() != null) {
                            Preference.saveString(YuanDanActivity.this, "key_shop_enter", mYdWawaResponse.getEnter().toString());
                        }

                        Log.e("press", "扣除前--》" + curCount + "=扣除玫瑰==》" + needDeduce + "==剩余==》" + (temp + mYdWawaResponse.getDiamond()));
                        // The animation touches views, so it is posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startAnimData();
                            }
                        });
                    }
                }
            }
        }
    }

    private void startAnimData() {
        // Plays the button press and then the grab animation for the current count; the latter
        // calls back onSelect and onShowResult.
        YuanDanHelper.pressBtnZhua(this, mTvPress);
        YuanDanHelper.getWawaAnim(this, mCurPressCount, mIvLaShen, mIvLeft, mIvRight, mIvZhuaWw, this);
    }

    @Override
    public void onCatchDollFail(Exception e) {

    }

    /**
     * A retry from the result dialog goes through the same throttle and balance check as a press.
     */
    @Override
    public void onResetClick() {
        clickZhuaWawa();
    }

    @Override
    public void selectData(boolean isSingleCount, String data) {
        if (isSingleCount) {
            // The count popup's value is parsed directly; a non-numeric string would throw
            // NumberFormatException.
            mCurPressCount = Integer.parseInt(data);
            mTvSingleCount.setText(String.format("%s次", data));
        } else {
            updateGift(data);
            mTvSingleHeart.setText(String.format("%s玫瑰", data));
        }
    }

    /**
     * Matches the cost string: "30" and "100" select their tiers, and any other value falls to the
     * 200 tier. It also updates the button text, the grab image and the single strip item.
     */
    private void updateGift(String data) {
        //上次移除
        mItems.clear();
        mTvPress.setText(String.format("下抓（%s玫瑰/1次）", data));
        if (data.equals("30")) {
            mItems.add("one");
            mCurNeedHeartNumber = 30;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_one);
        } else if (data.equals("100")) {
            mItems.add("two");
            mCurNeedHeartNumber = 100;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_two);
        } else {
            mItems.add("three");
            mCurNeedHeartNumber = 200;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_three);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case UserView.CATCH_DOLL_RECORD:
                if (obj instanceof CatchDollrecordResponse) {
                    CatchDollrecordResponse response = (CatchDollrecordResponse) obj;
                    // A non-zero error leaves the marquee as it was. A null record list still
                    // starts the marquee, with no items.
                    if (response.getError() == 0) {
                        List<CharSequence> content = new ArrayList<>();
                        if (response.recordList != null) {
                            for (int i = 0; i < response.recordList.size(); i++) {
                                content.add(YuanDanHelper.getGiftInfo(response.recordList.get(i).rewardId, response.recordList.get(i).nickName, response.recordList.get(i).rewardAmount, response.recordList.get(i).name));
                            }
                        }
                        mMarqueeView.startWithList(content, R.anim.anim_bottom_in, R.anim.anim_top_out);

                    }
                }
                break;
            case UserView.APP_PAY_ORDER_ALI://支付宝充值
                if (obj instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) obj;
                    // Depending on the charge type, the order is either handed to another app or
                    // paid through the base class's Alipay flow.
                    if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                    } else {
                        baseAliPay(aliResponse);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER://微信充值生成订单
                if (obj instanceof OrderCreateResponse) {
                    OrderCreateResponse wechatResponse = (OrderCreateResponse) obj;
                    payNew(wechatResponse);
                }
                break;
            case UserView.APP_PAY_RESULT://是否支付成功
                if (obj instanceof OrderPayedResponse) {
                    int mCurrent = Preference.getInt(YuanDanActivity.this, "diamond");
                    // Adds the bought amount only when no success push has set the flag. Example:
                    // balance 100, goods 60, flag false, stored 160.
                    if (!mIsEnterPush) {
                        Preference.saveInt(YuanDanActivity.this, "diamond", mGoodsCount + mCurrent);
                        Log.e("TAG", "微信支付是否相加---" + (mGoodsCount + mCurrent));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + mCurrent);
                    }

                    ToastUtil.show("充值成功");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getGoodCounts(int goodsCount) {
        mGoodsCount = goodsCount;
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // 自动横向滚动
            mRvWawa.scrollBy(4, 0);

            mHandler.postDelayed(scrollRunnable, 10);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_PAY_SUCCESS://充值回调
                // Queries the pay result only when the base class holds an order id; the answer
                // comes back in success as APP_PAY_RESULT.
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (mBaseUserPresenter != null) {
                    // Each "more" event asks for the next page of catch records.
                    mIndex++;
                    mBaseUserPresenter.myCatchDollrecord(mIndex);
                }
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                String message = event.getContent();
                ToastUtil.show(message);
                break;
            case CustomEvent.EVENT_GIFT_CHECK_PHONE_BIND:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, mBaseUserPresenter);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases helper state, the recharge dialog, the hint animator and the media player, in
        // that order.
        YuanDanHelper.destroyData();
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (mBackMediaPlayer != null) {
            mBackMediaPlayer.stop();
            mBackMediaPlayer.release();
            mBackMediaPlayer = null;
        }
    }

    private void czDialog() {
        // The returned dialog is kept so the next call can reuse it and onDestroy can dismiss it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, mMontyType, mBaseUserPresenter);
    }

    /**
     * 播放背景音频
     */
    private void playBackGroundSound() {
        // Any earlier player is released before a new one is made, so only one plays. Errors are
        // only printed, and the screen stays silent.
        try {
            if (mBackMediaPlayer != null) {
                mBackMediaPlayer.stop();
                mBackMediaPlayer.release();
                mBackMediaPlayer = null;
            }
            mBackMediaPlayer = new MediaPlayer();
            // Builds the stream URL from the configured music base and the file name.
            String url = String.format("%s%s", Config.CND_MUSIC, "xq_activity_newYear_bgMic_v1.m4a");
            mBackMediaPlayer.setDataSource(url);
            // Preparation runs in the background; the listener starts the track and makes it loop
            // once it is ready.
            mBackMediaPlayer.prepareAsync();//异步准备，自动播放
            mBackMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mBackMediaPlayer.start();
                    //设置是否循环播放
                    mBackMediaPlayer.setLooping(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
