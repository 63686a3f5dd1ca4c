/*
 * Runs a pay-to-play pumpkin-smashing game: the player picks a gold or silver pumpkin type, taps
 * start to play an animation, then taps one of three pumpkins, which sends a hitPumpkin request
 * over the app's socket client and shows the reward. A local "diamond" preference is used as the
 * balance: it gates each play, is charged the play cost and credited with rewards and recharges on
 * the client side. Server and payment callbacks arrive through UserView.success, EventBus
 * CustomEvents and mHandler messages. Recharge goes through a dialog from PumpkinGiftHelper and
 * then either WeChat Pay or Alipay, after which the order result is queried and the balance label
 * is refreshed.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.PumpkinGiftHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.common.CommonDialogActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.HitPumpkinBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the UserView for UserPresenter, the click listener for every tappable view, and the
 * callback for PumpkinGiftHelper animation results, so most flows pass back through this class.
 */
public class PlayPumpkinActivity extends BaseActivity implements UserView, View.OnClickListener, PumpkinGiftHelper.OnSvgaAnimResultCallBack {

    /**
     * What values for messages handled by mHandler: 1 re-enables input after the card animation, 0
     * applies a hit result, 2 carries an Alipay SDK result map.
     */
    private static final int PUMPKIN_SUBMIT_WHAT = 1;
    private static final int PUMPKIN_RESULT_WHAT = 0;
    private static final int SDK_PAY_FLAG = 2;
    /**
     * Request codes given to CommonDialogActivity for the win and miss dialogs; onActivityResult
     * handles both the same way.
     */
    private static final int PLAY_PUMPKIN_SUCCESS_REQUEST_CODE = 1000;
    private static final int PLAY_PUMPKIN_FAIL_REQUEST_CODE = 1001;
    /**
     * Compared with the "PARAMS_DIALOG_TYPE" extra returned by the result dialog; a match starts
     * another round right away.
     */
    public static final String CONTINUE_PLAY = "CONTINUE_PLAY";

    /**
     * Pumpkin type codes; mCurPumpkinType only ever toggles between these two values.
     */
    public static final int SLIVER_PUMPKIN_TYPE = 2;
    public static final int GOLD_PUMPKIN_TYPE = 1;
    /**
     * Play costs. They are sent to the server as "amount" and also subtracted from the local
     * diamond balance once the result arrives.
     */
    private static final int PLAY_SILVER_PUMPKIN = 30;
    private static final int PLAY_GOLD_PUMPKIN = 100;
    /**
     * Used both as the minimum gap between pumpkin taps and as the delay before a hit result is
     * applied and its dialog opened.
     */
    private static final long DURATION_TIME = 500;

    private TextView mTvPumpkinMyLove;
    private ImageView mIvPumpkinOne;
    private ImageView mIvPumpkinTwo;
    private ImageView mIvPumpkinThree;
    private UserPresenter mUserPresenter;

    private UserPreferInCJDialog mUserPreferInCJDialog;
    private MarqueeView mMarqueeView;
    private RelativeLayout mRlContainer;
    private RelativeLayout mRlPumpkinBg;
    private RelativeLayout mRlContainerOne;
    private RelativeLayout mRlContainerTwo;
    private RelativeLayout mRlContainerThree;
    private ImageView mIvPumpkinSwitch;
    private ImageView mIvPumpkinFinger;
    private TextView mTvPumpkinTip;
    private ImageView mIvPumpkinBrandOne;
    private ImageView mIvPumpkinBrandTwo;
    private ImageView mIvPumpkinBrandThree;
    private ObjectAnimator mObjectAnimBrandOne;
    private ObjectAnimator mObjectAnimBrandTwo;
    private ObjectAnimator mObjectAnimBrandThree;
    /**
     * Amount credited to the local balance when a recharge result arrives; set through
     * getGoodCounts before the order is paid.
     */
    private int mGoodsCount;
    /**
     * Order id of the latest WeChat or Alipay order, used later to query whether that order was
     * paid.
     */
    private String mOrderId;
    /**
     * Time of the last pumpkin tap, including ignored ones, used for the tap debounce.
     */
    private long mCurTime;
    private ArrayList<Gift> allGiftList;

    private IWXAPI api;
    /**
     * Set by the WeChat push event; while true, a recharge result does not add mGoodsCount to the
     * local balance.
     */
    private boolean mIsEnterPush = false;
    private int mCurPumpkinType = GOLD_PUMPKIN_TYPE;
    /**
     * Built during field initialisation with this activity's Lifecycle, and reports animation
     * results back through onFinish and onError.
     */
    private final PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);
    /**
     * Page counter for the personal record request; it is pre-incremented, so the first "more"
     * event asks for page 1.
     */
    private int mIndex = 0;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    /**
     * All three message kinds are handled in this callback; returning false lets the handler's own
     * handleMessage run afterwards too.
     */
    private final LifecycleHandler mHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both branches charge the play cost locally. Example: balance 250 on gold with a
            // reward of 300 gives 250 - 100 + 300 = 450; a miss leaves 250 - 100 = 150. The win or
            // miss dialog then opens and its result comes back in onActivityResult.
            if (msg.what == PUMPKIN_RESULT_WHAT) {
                BaseResponse response = (BaseResponse) msg.obj;
                int tempUserDiamond = Preference.getInt(PlayPumpkinActivity.this, "diamond");
                int userDiamond = tempUserDiamond - (isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
                if (response.getRewardId() == 1) {
                    userDiamond = userDiamond + response.getRewardAmount();
                    Preference.saveInt(PlayPumpkinActivity.this, "diamond", userDiamond);
                    mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
                    CommonDialogActivity.start(PlayPumpkinActivity.this, 0, "恭喜你砸到小恶魔\n获得玫瑰x" + response.getRewardAmount(), PLAY_PUMPKIN_SUCCESS_REQUEST_CODE);
                } else {
                    tempUserDiamond = tempUserDiamond - (isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
                    Preference.saveInt(PlayPumpkinActivity.this, "diamond", tempUserDiamond);
                    mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
                    CommonDialogActivity.start(PlayPumpkinActivity.this, 1, "小恶魔太调皮了\n差一点就砸中了", PLAY_PUMPKIN_FAIL_REQUEST_CODE);
                }
            } else if (msg.what == PUMPKIN_SUBMIT_WHAT) {
                // Sent one second after the card animation starts, so the overlay is lifted and
                // the switch button works again only after the cards have moved in.
                canClickBtn(true);
            } else if (msg.what == SDK_PAY_FLAG) {
                // The map comes from PayTask.payV2 on the worker thread in aliPay. Only status
                // "9000" leads to asking the server for the order result; any other status shows a
                // cancel toast.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (FormatUtil.isNotEmpty(mOrderId)) {
                        mUserPresenter.getAliPayedResult(mOrderId);
                    }
                } else {
                    ToastUtil.show("取消支付");
                }
            }
            return false;
        }
    }, this);

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayPumpkinActivity.class);
        context.startActivity(intent);
        // The opening transition can only be overridden when the caller is an Activity; with any
        // other Context the default animation is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_play_pumpkin;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Needed for onEvent to receive socket errors and payment events; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mMarqueeView = findViewById(R.id.mv_playPumpkin_text);
        mRlPumpkinBg = findViewById(R.id.rl_playPumpkin_bg);
        mIvPumpkinSwitch = findViewById(R.id.iv_playPumpkin_switch);
        mIvPumpkinBrandOne = findViewById(R.id.iv_playPumpkin_brandOne);
        mIvPumpkinBrandTwo = findViewById(R.id.iv_playPumpkin_brandTwo);
        mIvPumpkinBrandThree = findViewById(R.id.iv_playPumpkin_brandThree);
        mIvPumpkinOne = findViewById(R.id.iv_playPumpkin_one);
        mIvPumpkinTwo = findViewById(R.id.iv_playPumpkin_two);
        mIvPumpkinThree = findViewById(R.id.iv_playPumpkin_three);
        mTvPumpkinMyLove = findViewById(R.id.tv_playPumpkin_myLove);
        mIvPumpkinSwitch.setOnClickListener(this);
        findViewById(R.id.rl_close_pumpkin).setOnClickListener(this);
        findViewById(R.id.iv_playPumpkin_start).setOnClickListener(this);
        mRlContainerOne = findViewById(R.id.rl_playPumpkin_containerOne);
        mRlContainerOne.setOnClickListener(this);
        mRlContainerTwo = findViewById(R.id.rl_playPumpkin_containerTwo);
        mRlContainerTwo.setOnClickListener(this);
        mRlContainerThree = findViewById(R.id.rl_playPumpkin_containerThree);
        mRlContainerThree.setOnClickListener(this);
        mRlPumpkinBg.setOnClickListener(this);
        mRlContainer = findViewById(R.id.rl_stop_click);
        findViewById(R.id.tv_playPumpkin_rechargeLove).setOnClickListener(this);
        findViewById(R.id.tv_playPumpkin_record).setOnClickListener(this);
        mIvPumpkinFinger = findViewById(R.id.iv_playPumpkin_finger);
        mTvPumpkinTip = findViewById(R.id.tv_playPumpkin_tip);
        allGiftList = new ArrayList<>();

        // The WeChat API must be registered before pay() can send a request. The scrolling record
        // list is requested here and filled in through success().
        regToWx();
        mUserPresenter.getHitPumpkin();
        mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", Preference.getInt(this, "diamond")));
        // The finger hint stays visible until the type switch has been tapped once, which stores
        // this flag.
        boolean fingerFlag = Preference.getBoolean(this, "key_pumpkin_finger_flag");
        mIvPumpkinFinger.setVisibility(fingerFlag ? View.GONE : View.VISIBLE);
        initPagView();
    }

    private void initPagView() {
        RelativeLayout rlPagContainer = findViewById(R.id.rl_pumpkin_pagContainer);
        // Clears leftover children before EffectAnimHelper is bound to this container.
        if (rlPagContainer.getChildCount() > 0) {
            rlPagContainer.removeAllViews();
        }
        // When the start animation ends, endPlay calls onFinish, which brings in the cards and
        // later unlocks input.
        mEffectAnimHelper.bindBaseData(this, mUserPresenter, rlPagContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int i) {
            }

            @Override
            public void endPlay(int i) {
                onFinish();
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mUserPresenter.detachView();
        // Only running animators are cancelled and cleared; finished ones are left as they are.
        if (mObjectAnimBrandOne != null && mObjectAnimBrandOne.isRunning()) {
            mObjectAnimBrandOne.cancel();
            mObjectAnimBrandOne = null;
        }
        if (mObjectAnimBrandTwo != null && mObjectAnimBrandTwo.isRunning()) {
            mObjectAnimBrandTwo.cancel();
            mObjectAnimBrandTwo = null;
        }
        if (mObjectAnimBrandThree != null && mObjectAnimBrandThree.isRunning()) {
            mObjectAnimBrandThree.cancel();
            mObjectAnimBrandThree = null;
        }
        // Closes the recharge dialog if one was created, so it is not left attached to a destroyed
        // activity.
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
    }

    @Override
    public void success(int code, Object object) {
        switch (code) {
            case UserView.PLAY_PUMPKIN_ALL_RECORD:
                if (object instanceof HitPumpkinBean) {
                    HitPumpkinBean hitPumpkinBean = (HitPumpkinBean) object;
                    List<String> strings = new ArrayList<>();
                    List<HitPumpkinBean.RecordsDTO> pumpkinRecords = hitPumpkinBean.records;
                    // With null records the marquee still starts, using an empty list. Each line
                    // combines a player nickname and that player's reward amount.
                    if (pumpkinRecords != null) {
                        for (int i = 0; i < pumpkinRecords.size(); i++) {
                            strings.add(String.format("恭喜%s刚刚砸到玫瑰x%d", pumpkinRecords.get(i).nickName, pumpkinRecords.get(i).rewardAmount));
                        }
                    }
                    mMarqueeView.startWithList(strings, R.anim.anim_bottom_in, R.anim.anim_top_out);
                }
                break;
            case UserView.APP_PAY_ORDER:
                if (object instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) object);
                }
                break;

            case UserView.APP_PAY_RESULT:
                if (object instanceof OrderPayedResponse) {
                    int tempUserDiamond = Preference.getInt(this, "diamond");
                    // When the WeChat push event has already fired, the balance is not increased
                    // here and the label only shows the stored value.
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", mGoodsCount + tempUserDiamond);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (mGoodsCount + tempUserDiamond));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + tempUserDiamond);
                    }
                    mTvPumpkinMyLove.setText(String.format("%s", Preference.getInt(this, "diamond")));
                    ToastUtil.show("充值成功");
                }
                break;

            case UserView.APP_PAY_ORDER_ALI:
                if (object instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse orderCreateAliResponse = (OrderCreateAliResponse) object;
                    mOrderId = orderCreateAliResponse.getOrderId();
                    // Depending on the charge type, the order info is either handed to another app
                    // through CommonUtils.startToApp or paid inside this app with the Alipay SDK.
                    if (CommonUtils.isAdaPay(orderCreateAliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, orderCreateAliResponse.getOrderInfo());
                    } else {
                        aliPay(orderCreateAliResponse);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_playPumpkin_rechargeLove: // 充值玫瑰
                czDialog();
                break;
            case R.id.iv_playPumpkin_switch:
                Preference.saveBoolean(this, "key_pumpkin_finger_flag", true);
                mIvPumpkinFinger.setVisibility(View.GONE);
                // Toggles gold and silver, redraws every image for the new type and shows the
                // background that playWashPumpkin hides.
                mCurPumpkinType = isGoldPumpkin(mCurPumpkinType) ? SLIVER_PUMPKIN_TYPE : GOLD_PUMPKIN_TYPE;
                mRlPumpkinBg.setVisibility(View.VISIBLE);
                switchPumpkin(mCurPumpkinType);
                break;
            case R.id.iv_playPumpkin_start:
                playWashPumpkin();
                break;
            case R.id.rl_playPumpkin_containerOne:
                // Debounce for each pumpkin: a tap less than 500 ms after the previous tap is
                // dropped, and the timer still restarts. Taps at 0, 300 and 700 ms run only the
                // first, because each later gap (300, 400) is under 500.
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                // Leaves only the tapped pumpkin clickable, so a second pumpkin cannot be picked
                // in the same round.
                clickPumpkin(1);
                choosePumpkinResult(mIvPumpkinOne);
                break;
            case R.id.rl_playPumpkin_containerTwo:
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(2);
                choosePumpkinResult(mIvPumpkinTwo);
                break;
            case R.id.rl_playPumpkin_containerThree:
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(3);
                choosePumpkinResult(mIvPumpkinThree);
                break;
            case R.id.rl_close_pumpkin:
                finish();
                break;
            case R.id.tv_playPumpkin_record:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                // The WeChat success event only leads to a server query; the balance changes once
                // success() gets APP_PAY_RESULT.
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // Marks the order as already reported by push, so the later APP_PAY_RESULT does
                // not add the goods count a second time.
                mIsEnterPush = true;
                mTvPumpkinMyLove.setText(String.format("%s", Preference.getInt(this, "diamond")));
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (mUserPresenter != null) {
                    // Asks for the next page of this player's records each time the record dialog
                    // requests more.
                    mUserPresenter.getPersonPumpkinRecord(++mIndex);
                }
                break;
            default:
                break;
        }
    }

    private void choosePumpkinResult(ImageView ivPumpkinResult) {
        // The balance check uses only the local preference. Example: 80 diamonds is enough for
        // silver (30) but opens the recharge dialog for gold (100).
        int tempDiamond = Preference.getInt(this, "diamond");
        if (isGoldPumpkin(mCurPumpkinType)) {
            if (tempDiamond < PLAY_GOLD_PUMPKIN) {
                czDialog();
                return;
            }
        } else {
            if (tempDiamond < PLAY_SILVER_PUMPKIN) {
                czDialog();
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The server is told the cost of the current type, which is the same amount the
            // handler later subtracts locally.
            jsonObject.put("amount", isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
            QQSApplication.getClient().request("hall.hallHandler.hitPumpkin", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The socket reply is parsed with Gson into BaseResponse; a zero error code
                    // means the hit succeeded, and any other code becomes a toast through the
                    // EventBus error event.
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reward id of 1 counts as a hit and picks the gift image for
                                // the tapped pumpkin; any other id shows the empty image.
                                boolean isHasGift = response.getRewardId() == 1;
                                if (isGoldPumpkin(mCurPumpkinType)) {
                                    ivPumpkinResult.setImageResource(isHasGift ? R.mipmap.icon_gold_has_gift : R.mipmap.icon_gold_no_gift);
                                } else {
                                    ivPumpkinResult.setImageResource(isHasGift ? R.mipmap.icon_silver_has_gift : R.mipmap.icon_silver_no_gift);
                                }
                                setBrandVisible(View.INVISIBLE);
                                Message message1 = new Message();
                                message1.what = PUMPKIN_RESULT_WHAT;
                                message1.obj = response;
                                // The result is applied 500 ms later, after the pumpkin image has
                                // changed, so the player sees the outcome before the dialog opens.
                                mHandler.sendMessageDelayed(message1, DURATION_TIME);
                            }
                        });
                    } else {
                        // The socket callback does not touch views here; onEvent shows the parsed
                        // error on the main thread.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void czDialog() {
        // The helper gets the current dialog and returns the one to keep, so later calls reuse or
        // replace the same instance.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 1, mUserPresenter);
    }

    private void clickPumpkin(int index) {
        // Index 1 to 3 matches the three containers; any other value changes no listeners.
        switch (index) {
            case 1:
                mRlContainerOne.setOnClickListener(this);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 2:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(this);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 3:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onFinish() {
        // Called when the start animation ends. All three cards use the visible rect measured on
        // the first card and slide on the Y axis from its bottom to its top.
        setBrandVisible(View.VISIBLE);
        Rect rect = new Rect();
        mIvPumpkinBrandOne.getLocalVisibleRect(rect);
        mObjectAnimBrandOne = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandOne, rect.bottom, rect.top);
        mObjectAnimBrandTwo = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandTwo, rect.bottom, rect.top);
        mObjectAnimBrandThree = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandThree, rect.bottom, rect.top);
        mObjectAnimBrandOne.start();
        mObjectAnimBrandTwo.start();
        mObjectAnimBrandThree.start();
        // Input stays blocked for another second so the card animations can run before the overlay
        // is removed.
        mHandler.sendEmptyMessageDelayed(PUMPKIN_SUBMIT_WHAT, 1000);
    }

    @Override
    public void onError() {
        // If the effect fails, the overlay and switch are unlocked at once, so the screen is not
        // left blocked.
        canClickBtn(true);
    }

    @Override
    public void getGoodCounts(int goodsCount) {
        // Stores the goods count of the chosen recharge item so success() can add it after
        // payment.
        this.mGoodsCount = goodsCount;
    }

    private void setBrandVisible(int visibility) {
        mIvPumpkinBrandOne.setVisibility(visibility);
        mIvPumpkinBrandTwo.setVisibility(visibility);
        mIvPumpkinBrandThree.setVisibility(visibility);
    }

    /**
     * Makes all three pumpkins tappable again after clickPumpkin limited the previous round to
     * one.
     */
    private void retryWashPumpkin() {
        mRlContainerOne.setOnClickListener(this);
        mRlContainerTwo.setOnClickListener(this);
        mRlContainerThree.setOnClickListener(this);
    }

    private void switchPumpkin(int index) {
        setBrandVisible(View.INVISIBLE);
        // The switch button shows the other type's icon, while the pumpkins and cards show the
        // current type.
        mIvPumpkinSwitch.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_sliver_play_pumpkin_small : R.mipmap.icon_gold_play_pumpkin_small);
        mIvPumpkinOne.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinTwo.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinThree.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinBrandOne.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        mIvPumpkinBrandTwo.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        mIvPumpkinBrandThree.setImageResource(isGoldPumpkin(index) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        // The tip shows the highest reward for the type: 3000 for gold, 1000 for silver.
        mTvPumpkinTip.setText(isGoldPumpkin(index) ? "最高可得3000玫瑰" : "最高可得1000玫瑰");
    }


    /**
     * With true, the blocking overlay rl_stop_click is hidden and the switch button listens; with
     * false, the overlay is shown and takes taps, and the switch is disabled.
     */
    private void canClickBtn(boolean isRunning) {
        mRlContainer.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        mRlContainer.setOnClickListener(isRunning ? null : this);
        mIvPumpkinSwitch.setOnClickListener(isRunning ? this : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press, leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLAY_PUMPKIN_SUCCESS_REQUEST_CODE) {
                if (data != null) {
                    if (activityResultMethod(data)) return;
                }
            } else if (requestCode == PLAY_PUMPKIN_FAIL_REQUEST_CODE) {
                if (data != null) {
                    if (activityResultMethod(data)) return;
                }
            }
            // Reached when the dialog did not ask to continue: the background is shown again and
            // the pumpkins are reset to unopened images for the current type.
            mRlPumpkinBg.setVisibility(View.VISIBLE);
            switchPumpkin(mCurPumpkinType);
        }
    }

    private boolean activityResultMethod(Intent data) {
        String stringExtra = data.getStringExtra("PARAMS_DIALOG_TYPE");
        // Only the exact CONTINUE_PLAY value restarts play; an empty or different value falls back
        // to the reset in onActivityResult.
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals(CONTINUE_PLAY)) {
            switchPumpkin(mCurPumpkinType);
            playWashPumpkin();
            return true;
        }
        return false;
    }

    private void playWashPumpkin() {
        // Input is locked first and the pumpkins are re-armed, so nothing can be tapped until
        // onFinish's delayed message unlocks the screen.
        canClickBtn(false);
        retryWashPumpkin();
        mRlPumpkinBg.setVisibility(View.GONE);
        // The animation file name depends on the current type and is loaded from the
        // Config.CND_PAG base rather than from assets.
        mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                .setAnimAni(mCurPumpkinType == GOLD_PUMPKIN_TYPE ? Config.CND_PAG + "qqs_app_pag_activity_goldPumpkin_v1.pag"
                        : Config.CND_PAG + "qqs_app_pag_activity_silverPumpkin_v1.pag")
                .setIsAssets(false)
                .build(), 0);
    }

    private boolean isGoldPumpkin(int pumpkinType) {
        return pumpkinType == GOLD_PUMPKIN_TYPE;
    }

    /**
     * The same id is used to create the API and to register the app.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    public void pay(OrderCreateResponse orderCreateReturn) {
        // Keeps the order id before the request goes out, so EVENT_PAY_SUCCESS can query this
        // order.
        mOrderId = orderCreateReturn.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = orderCreateReturn.getAppid(); // 应用APPID
        payReq.partnerId = orderCreateReturn.getPartnerid(); // 商户号
        payReq.prepayId = orderCreateReturn.getPrepayid(); // 预支付交易会话ID
        payReq.packageValue = orderCreateReturn.getPackagevalue(); // 扩展字段
        payReq.nonceStr = orderCreateReturn.getNoncestr(); // 随机字符串
        payReq.timeStamp = orderCreateReturn.getTimestamp(); // 时间戳
        payReq.sign = orderCreateReturn.getPaySign(); // 签名
        // The payment outcome does not return here; it arrives later as a CustomEvent handled in
        // onEvent.
        api.sendReq(payReq);
    }

    private void aliPay(OrderCreateAliResponse orderCreateAliResponse) {
        String orderInfo = orderCreateAliResponse.getOrderInfo();
        // PayTask.payV2 is called with true and runs on its own thread; its result map is handed
        // to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PlayPumpkinActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
