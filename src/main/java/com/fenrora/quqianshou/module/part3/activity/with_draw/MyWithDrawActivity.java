/*
 * Runs the cash withdrawal screen. It loads withdrawal settings through UserPresenter and shows
 * the balance, the remaining count, two grids of amounts, the payout channel cards, fee-relief
 * coupons and an agreement-signing step, then sends the withdrawal over HTTP or the long
 * connection. Data flows from initData to success(GET_WITH_DRAW), which stores mResponse and
 * rebuilds the views; most later handlers read mResponse and assume it is already loaded. Pressing
 * confirm runs checkWithDrawCondition and then a WeChat share. The request goes out either when
 * the share-result event arrives or from onResume, and every outcome is handled by doWithdraw.
 * EventBus events carry socket errors, share results, coupon choices and reconnect signals, and
 * the flags isShareToWx and retryWithDrawSocket decide which path sends.
 */
package com.fenrora.quqianshou.module.part3.activity.with_draw;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.push.AdsManager;
import com.push.CustomOSETListener;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.TimeUtils;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.WebsocketConnectExceptionEvent;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.WithDraw2Adapter;
import com.fenrora.quqianshou.adapter.WithDrawAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.AlertDialogHelper;
import com.fenrora.quqianshou.helper.oaid.UniqueOaidModel;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.WithDrawHelper;
import com.fenrora.quqianshou.module.part3.activity.WithdrawDiscountActivity;
import com.fenrora.quqianshou.module.part3.activity.ZfbProgressActivity;
import com.fenrora.quqianshou.module.part3.activity.with_draw.view.WithDrawCardStyleLayout;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AlipaySignBean;
import com.fenrora.quqianshou.response.basicResponse.WithDrawBean;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawDiscountBean;
import com.fenrora.quqianshou.response.basicResponse.WithdrawGeneralResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.ProtocolDialog;
import com.fenrora.quqianshou.widget.TypeRZ2Dialog;
import com.fenrora.quqianshou.widget.WithdrawHintDialog;
import com.fenrora.quqianshou.widget.WithdrawRedPacketDialog;
import com.fenrora.quqianshou.widget.ZfbInfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONObject;

public class MyWithDrawActivity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String TAG = "MyWithDrawActivity";
    /**
     * Built at field initialisation with this activity as its context; used only to show the bank
     * card details dialog from the header button.
     */
    private final AlertDialogHelper mAlertHelper = new AlertDialogHelper(this);
    /**
     * Channel codes compared with the server's withdrawShow list and stored in mWithDrawType.
     * After a successful request, codes above 2 can open the progress page.
     */
    public static final int WITH_DRAW_WECHAT = 1;
    public static final int WITH_DRAW_BANK = 2;
    public static final int WITH_DRAW_ZFB = 3;                 // 旧的支付宝通道
    public static final int WITH_DRAW_NEW_WECHAT = 4;          // 新的微信提现方式
    public static final int WITH_DRAW_NEW_BANK = 5;            // 新的银行卡提现方式
    public static final int WITH_DRAW_NEW_ZFB = 6;             // 新的支付宝提现方式
    public static final int WITH_DRAW_LOCAL_ZFB = 7;           // 本地支付宝提现
    public static final int WITH_DRAW_MST_ZFB = 8;             // MST支付宝提现
    public static final int WITH_DRAW_MST_WECHAT = 9;          // MST微信提现
    public static final int WITH_DRAW_HYG_ZFB = 10;            // HYG支付宝提现
    public static final int WITH_DRAW_HYG_WECHAT = 11;         // HYG微信提现

    /**
     * The message code that the coupon-button timer posts to mHandler so the button animation
     * starts on the thread that owns the handler.
     */
    public static final int RED_ANIMATION = 1;
    private static final String BIND_BANK_CARD = "绑定银行卡";
    private static final String BANK_CARD_INFO = "银行卡信息";
    private static final int MAX_WITH_DRAW_COUNT = 5;       // 最大提现次数
    /****************控件*********************/
    private TypeRZ2Dialog mTypeRZ2Dialog;
    private ProgressDialog mProgressDialog;
    private UserPresenter mUserPresenter;
    private WithDrawAdapter mWithDrawAdapter;
    private WithDraw2Adapter mWithDraw2Adapter;
    //左上角
    private TextView mTvLeftMoney;                //余额
    private TextView mTvLeftCount;                //提现次数
    private WithDrawCardStyleLayout mWithDrawStyleLayout;
    //提现选择
    private ConstraintLayout mClMoneyContainer;
    /**
     * Regular amount choices, rebuilt from getWithdrawAmounts on each load. At most one entry is
     * selected, together with mListActive.
     */
    private ArrayList<WithDrawBean> mList;
    /**
     * Holds zero or one entry, the first-withdrawal amount. Selecting it clears any selection in
     * mList, and the reverse is also true.
     */
    private ArrayList<WithDrawBean> mListActive;
    private Group mGroupActive;
    private TextView mTvDescOne;
    private ImageView mIvClickKnowVideo;
    private TextView zfbProgressTx;
    private ImageView payProtocolConBtn;
    private TextView payProtocolConTx;
    private TextView payProtocolConHint;

    //header右边
    private TextView mTvHeaderRight;

    private RelativeLayout mSelDiscountCard;            // 选择手续费减免券
    private TextView mSelDiscountCardTitle;             // 选择手续费减免券标题

    /****************变量*********************/
    private String mUid;
    /**
     * The last loaded settings. The coupon, protocol and channel logic reads and changes its
     * fields in place until the next load replaces it.
     */
    private WithDrawResponse mResponse;
    //提现金额
    private int mWithDrawCount;
    private ZfbInfoDialog zfbInfoDialog;
    /**
     * The selected channel code, taken from mWithDrawStyleLayout. A value of 0 means no channel,
     * and checkWithDrawCondition rejects it.
     */
    private int mWithDrawType;
    /**
     * True once the sign time of the active channel family is non-zero or a sign call succeeds.
     * Withdrawal is blocked while it is false.
     */
    private boolean payProtocolState;
    private ProtocolDialog protocolDialog;
    private WithdrawHintDialog withdrawHintDialog;
    private WithdrawRedPacketDialog withdrawRedPacketDialog;


    private TextView mDiscountNum;
    private TextView mDiscountDesc;
    /**
     * The amount of the current selection, used to match coupons by withdrawMoney. The value 0
     * means nothing is selected, and the active-grid click sets it to 30 so updateDiscountNum
     * shows the activity text.
     */
    private int discountMoney = 0;
    private ImageView mIvMyWithDrawRedpack;

    /**
     * The coupon sent with a withdrawal. updateDiscountNum resets it to empty, and it is set only
     * when a coupon is toggled on in the WITHDRAW_DISCOUNT_CARD event.
     */
    private String couponId;
    /**
     * Created once by the red-packet dialog's type 0 action. It fires every 5 seconds and is
     * cancelled on destroy, on coupon claim and when couponState is -1.
     */
    private Timer animTimer;
    //动画集合
    private AnimatorSet animatorSet;
    /**
     * Read from preferences in initView. When it is -1, updateDiscountNum leaves task coupons out
     * of the available count.
     */
    private int dayTaskState;
    /**
     * Guards against repeated sign requests: signALiPay sets it to false, and failed() sets it
     * back to true.
     */
    private boolean signState = true;
    /**
     * The handler is created on the thread that builds the activity, so Timer callbacks that post
     * RED_ANIMATION run the AnimatorSet on that thread and not on the timer thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RED_ANIMATION:
                    if (animatorSet != null) animatorSet.start();
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run; it has no override
            // here.
            return false;
        }
    });

    /**
     * Starts the screen without an extra, so parseIntent falls back to cashType 1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWithDrawActivity.class);
        context.startActivity(intent);
    }

    /**
     * cashType is passed as the range for every settings load and as range in the socket
     * withdrawal payload.
     */
    public static void start(Context context, int cashType) {
        Intent intent = new Intent(context, MyWithDrawActivity.class);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    /**
     * 参数
     */
    private int mLeftMoney;
    /**
     * The withdrawals left today, equal to limit minus used. updateCount clamps it at 0, and
     * checkWithDrawCondition rejects a withdrawal when it is 0 or below.
     */
    private int mLeftCount;
    /**
     * Set from whether the server sent an Alipay account. It feeds the single-Alipay hint dialog
     * decision.
     */
    private boolean bindAlipay;
    /**
     * Set when the long connection reports it is not connected. EVENT_REFRESH_SOCKET then resends
     * the withdrawal and clears the flag, and onResume skips its own send while the flag is set.
     */
    private boolean retryWithDrawSocket = false;
    /**
     * Set after the confirm-time share starts. The delayed onResume task sends the withdrawal only
     * if it is still true, and the share-result event and requestWithDrawSocket both clear it, so
     * the request is not sent twice from these paths.
     */
    private boolean isShareToWx = false;
    /**
     * True when the server's withdrawShow lists WITH_DRAW_WECHAT. Together with a bound WeChat
     * account it gates the coupon card.
     */
    private boolean showWechatCard;
    /**
     * Defaults to 1 when the intent carries no cashType extra.
     */
    private int cashType = 1;

    @Override
    public int layoutResId() {
        return R.layout.activity_my_with_draw;
    }

    @Override
    protected void setFitsSystemWindows(boolean isNeed) {
        // Ignores the requested value and passes false to the base class, so this layout draws
        // under the system bars.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The registration is guarded because registering the same subscriber twice makes EventBus
        // throw. onDestroy unregisters with a matching guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sends a heartbeat on the long connection when the screen opens, before any withdrawal
        // request uses that connection.
        QQSApplication.getClient().sendHeartBeat();
        mUserPresenter = new UserPresenter();
        // Attaching the view lets the presenter report results back through success and failed.
        mUserPresenter.attachView(this);

        // One shared progress dialog is passed into every presenter request, and onDestroy
        // dismisses it if it is still showing.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("查询中。。。");
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Both lists are created before the adapters so each adapter holds the same instance that
        // the click lambdas and success() later change.
        mList = new ArrayList<>();
        mListActive = new ArrayList<>();

        //回退
        ConstraintLayout clAllRecord = findViewById(R.id.all_record);
        ImageView back = findViewById(R.id.header_left_view);
        back.setImageResource(R.mipmap.icon_header_back_white);
        clAllRecord.setOnClickListener(this);
        back.setOnClickListener(this);
        //标题
        TextView title = findViewById(com.push.R.id.header_title);
        title.setTextColor(Color.WHITE);
        title.setText("提现");
        //header右边
        mTvHeaderRight = findViewById(R.id.tv_myWithDraw_headerRight);
        mTvHeaderRight.setOnClickListener(this);
        mTvLeftMoney = findViewById(R.id.tv_myWithDraw_moneyNumber);
        mTvLeftCount = findViewById(R.id.tv_myWithDraw_moneyCount);
        mWithDrawStyleLayout = findViewById(R.id.ll_myWithDrawContainer);

        mClMoneyContainer = findViewById(R.id.cl_myWithDraw_moneyContainer);
        mGroupActive = findViewById(R.id.group_active);
        mTvDescOne = findViewById(R.id.tv_myWithDraw_descOne);
        mIvClickKnowVideo = findViewById(R.id.iv_myWithDraw_clickKnowVideo);
        mIvClickKnowVideo.setOnClickListener(this);
        zfbProgressTx = findViewById(R.id.zfb_progress_tx);
        zfbProgressTx.setOnClickListener(this);
        payProtocolConBtn = findViewById(R.id.pay_protocol_con_btn);
        payProtocolConTx = findViewById(R.id.pay_protocol_con_tx);
        payProtocolConHint = findViewById(R.id.pay_protocol_con_hint);
        payProtocolConBtn.setOnClickListener(this);
        payProtocolConTx.setOnClickListener(this);

        mSelDiscountCard = findViewById(R.id.sel_discount_card);
        mSelDiscountCardTitle = findViewById(R.id.sel_discount_card_title);

        mDiscountNum = findViewById(R.id.discount_num);
        mDiscountNum.setOnClickListener(this);
        mDiscountDesc = findViewById(R.id.discount_desc);
        mIvMyWithDrawRedpack = findViewById(R.id.iv_myWithDraw_redpack);
        mIvMyWithDrawRedpack.setOnClickListener(this);
        animatorSet = AnimUtil.taskBtnAnimation(mIvMyWithDrawRedpack);    //红包按钮动画
        mSelDiscountCard.setOnClickListener(this);

        //选择
        RecyclerView rvWithDraw = findViewById(R.id.rv_myWithDraw_choose);
        // Both amount grids use three columns.
        rvWithDraw.setLayoutManager(new GridLayoutManager(this, 3));
        // A click on a regular amount selects only that entry, clears the active grid, stores its
        // amount in discountMoney and recounts coupons. For example, a click on the 10 entry gives
        // discountMoney 10, and the coupons with withdrawMoney "10" are then counted.
        mWithDrawAdapter = new WithDrawAdapter(this, mList, position -> {
            // The loop marks the clicked index as selected and all other indexes as unselected, so
            // exactly one regular entry stays selected.
            for (int i = 0; i < mList.size(); i++) {
                WithDrawBean bean = mList.get(i);
                bean.setSelected(i == position);
                mList.set(i, bean);
            }
            // The adapter is refreshed before the active grid is cleared so the regular grid shows
            // the new choice at once.
            mWithDrawAdapter.setData(mList);
            // Any first-withdrawal selection is cleared so checkWithDrawCondition cannot pick it
            // up in place of this choice.
            for (int i = 0; i < mListActive.size(); i++) {
                WithDrawBean bean = mListActive.get(i);
                bean.setSelected(false);
                mListActive.set(i, bean);
            }
            mWithDraw2Adapter.setData(mListActive);

            // updateDiscountNum dereferences mResponse, so this path relies on the grid being
            // filled only after the settings have loaded.
            discountMoney = mList.get(position).getAmount();
            updateDiscountNum();

        });
        rvWithDraw.setAdapter(mWithDrawAdapter);

        //活动
        RecyclerView rvWithDraw2 = findViewById(R.id.rv_myWithDraw_active);
        rvWithDraw2.setLayoutManager(new GridLayoutManager(this, 3));
        // A click on the first-withdrawal entry is the mirror case: it clears the regular grid and
        // selects only the active entry.
        mWithDraw2Adapter = new WithDraw2Adapter(this, mListActive, position -> {
            for (int i = 0; i < mList.size(); i++) {
                WithDrawBean bean = mList.get(i);
                bean.setSelected(false);
                mList.set(i, bean);
            }
            mWithDrawAdapter.setData(mList);
            for (int i = 0; i < mListActive.size(); i++) {
                WithDrawBean bean = mListActive.get(i);
                bean.setSelected(i == position);
                mListActive.set(i, bean);
            }
            // 30 is the value updateDiscountNum reads as an activity selection, so it shows that
            // this withdrawal takes no fee relief instead of counting coupons.
            discountMoney = 30;
            updateDiscountNum();
            mWithDraw2Adapter.setData(mListActive);
        });
        rvWithDraw2.setAdapter(mWithDraw2Adapter);

        //问题
        TextView clickKefu = findViewById(R.id.tv_myWithDraw_clickKefu);
        // Html.fromHtml colours the trailing link text; the whole TextView opens customer support.
        clickKefu.setText(Html.fromHtml("如有问题请联系客服：" + "<font color='#F83E46'>点击查看></font>"));
        clickKefu.setOnClickListener(this);
        //极速确认
        findViewById(R.id.tv_myWithDraw_fastConfirm).setOnClickListener(this);
        //提现记录
        findViewById(R.id.tv_myWithDraw_protocol).setOnClickListener(this);

        // Loaded once here. A later change to the preference is not seen until the screen is
        // recreated.
        dayTaskState = Preference.getInt(this, "day_task_state");

        // The settings request is sent before the reward ad is requested, so loading does not wait
        // on the ad.
        initData();
        //打开激励视频
        AdsManager.getInstance().showReward(this, new CustomOSETListener() {
            // Each ad action type and state is forwarded to UniqueOaidModel for reporting.
            @Override
            public void onActionType(int actionType, boolean state) {
                super.onActionType(actionType, state);
                UniqueOaidModel.getInstance().uploadAdsDot(actionType, state);
            }
        });
    }

    private void initData() {
        // The cached balance is shown until success(GET_WITH_DRAW) replaces it with
        // getAvailableMoney.
        mLeftMoney = Preference.getInt(this, "money");    //拿到余额
        // The result comes back asynchronously in success with type GET_WITH_DRAW, or in failed.
        mUserPresenter.getWithDraw(mProgressDialog, cashType);   //请求网络
    }

    @Override
    public void parseIntent() {
        // The user id keys the per-user WeChat bind flag that is saved in
        // success(BIND_PHONE_MOBILE2).
        mUid = Preference.getString(this, "userId");
        // A missing extra gives 1, the same default as the field.
        cashType = getIntent().getIntExtra("cashType", 1);
    }

    @Override
    public void success(int type, Object object) {
        switch (type) {
            //提现界面信息
            case UserView.GET_WITH_DRAW: {
                // A refresh resets discountMoney to 0, so any earlier amount or coupon choice is
                // dropped and the amount lists are rebuilt unselected.
                if (object instanceof WithDrawResponse) {
                    WithDrawResponse response = (WithDrawResponse) object;
                    mResponse = response;                      //拿到提现界面的信息
                    discountMoney = 0;
                    //顶部动态视频
                    if (FormatUtil.isNotEmpty(response.getVideoPage())) {
                        // The tutorial icon is shown only when a video page exists, and its image
                        // is loaded only if an icon path is also present.
                        mIvClickKnowVideo.setVisibility(View.VISIBLE);
                        if (FormatUtil.isNotEmpty(response.getVideoIcon())) {
                            ImageUtil.showImg(this, Config.CND_BG + response.getVideoIcon(), mIvClickKnowVideo);
                        }
                    } else {
                        mIvClickKnowVideo.setVisibility(View.INVISIBLE);
                    }

                    mLeftMoney = response.getAvailableMoney();         //剩余金额
                    updateMoney();
                    // This is computed before updateWithDrawType runs, because the coupon card
                    // visibility there reads it.
                    showWechatCard = !CommonHelper.isEmpty(mResponse.withdrawShow) && mResponse.withdrawShow.contains(WITH_DRAW_WECHAT);
                    // True only when withdrawShow has exactly one entry and that entry is one of
                    // the five Alipay codes. For example, [6] gives true, and [6, 1] gives false.
                    boolean showOneZfb = false;
                    // 可用提现通道只有支付宝时的特殊处理
                    if (!CommonHelper.isEmpty(mResponse.withdrawShow) &&
                            mResponse.withdrawShow.size() == 1 &&
                            (mResponse.withdrawShow.contains(WITH_DRAW_ZFB) ||
                                    mResponse.withdrawShow.contains(WITH_DRAW_NEW_ZFB) ||
                                    mResponse.withdrawShow.contains(WITH_DRAW_LOCAL_ZFB) ||
                                    mResponse.withdrawShow.contains(WITH_DRAW_MST_ZFB) ||
                                    mResponse.withdrawShow.contains(WITH_DRAW_HYG_ZFB))) {
                        showOneZfb = true;
                    }
                    bindAlipay = FormatUtil.isNotEmpty(mResponse.getAlipayAccount());
                    // The hint dialog takes priority: the red-packet dialog is shown only when the
                    // hint case does not apply and couponState is positive.
                    if (!bindAlipay && showOneZfb && mResponse.isWhite() && !mResponse.isNew()) {
                        showWithdrawHintDialog();
                    } else if (mResponse.couponState > 0) {
                        showWithdrawRedPacketDialog(mResponse.couponState);
                    }

                    // The channel cards must be bound first, because updateWithDrawType reads the
                    // channel selected in mWithDrawStyleLayout.
                    updateWithDrawUI(mResponse);
                    updateWithDrawType(mWithDrawStyleLayout.withDrawType());

                    // 签章标记
                    if (WithDrawHelper.isMstPay(mResponse.withdrawShow)) {
                        // The sign time checked matches the channel family chosen by
                        // WithDrawHelper, in the order MST, then Yzh, then HYG, then the default
                        // sign time; a zero time means not signed.
                        payProtocolState = mResponse.getMstSignTime() != 0;
                    } else if (WithDrawHelper.isYzhPay(mResponse.withdrawShow)) {
                        payProtocolState = mResponse.getYzhSignTime() != 0;
                    } else if (WithDrawHelper.isHYGPay(mResponse.withdrawShow)) {
                        payProtocolState = mResponse.getHygSignTime() != 0;
                    } else {
                        payProtocolState = mResponse.getSignTime() != 0;
                    }
                    updatePayProtocol(payProtocolState);

                    // A couponState of -1 turns the coupon feature off: both the coupon card and
                    // the floating button are hidden, and the animation timer is stopped.
                    if (mResponse.couponState == -1) {
                        mSelDiscountCard.setVisibility(View.GONE);
                        mIvMyWithDrawRedpack.setVisibility(View.GONE);
                        if (animTimer != null) {
                            animTimer.cancel();
                        }
                    }
                    // This runs while discountMoney is 0, so the text becomes either the no-coupon
                    // text or nothing, depending on whether any coupon lists exist.
                    updateDiscountNum();

                    //下方规则解释
                    if (CommonHelper.isEmpty(mResponse.getHtmlRichText())) {
                        // Blank entries are skipped, and the description stays hidden when every
                        // entry is blank.
                        mTvDescOne.setVisibility(View.GONE);
                    } else {
                        StringBuilder builder = new StringBuilder();

                        //后台控制规则是否显示
                        for (int i = 0; i < mResponse.getHtmlRichText().size(); i++) {
                            // The entries are joined without a separator, so each HTML fragment
                            // has to carry its own line breaks.
                            String htmlStr = mResponse.getHtmlRichText().get(i);
                            if (FormatUtil.isNotEmpty(htmlStr)) {
                                builder.append(htmlStr);
                            }
                        }
                        if (FormatUtil.isNotEmpty(builder.toString())) {
                            mTvDescOne.setVisibility(View.VISIBLE);
                            mTvDescOne.setText(Html.fromHtml(builder.toString()));
                        } else {
                            mTvDescOne.setVisibility(View.GONE);
                        }
                    }

                    // Example: a limit of 5 with 2 used gives 3, shown as "3/5". A used count
                    // above the limit is clamped to 0 in updateCount.
                    mLeftCount = response.getWithdrawCountLimit() - response.getWithdrawCount();      //次数
                    updateCount(response.getWithdrawCountLimit());
                    //是否锁定提现
                    if (response.isLock()) {
                        // When withdrawal is locked, the whole amount area is hidden and the lists
                        // are not rebuilt, so the old entries stay in the adapters.
                        mClMoneyContainer.setVisibility(View.GONE);
                    } else {
                        mClMoneyContainer.setVisibility(View.VISIBLE);

                        //判断是否范围内包含新手提现
                        if (!response.isFirstWithdraw()) {
                            // The first-withdrawal group is shown when isFirstWithdraw is false,
                            // with a single unselected entry for getFirstAmount.
                            mGroupActive.setVisibility(View.VISIBLE);

                            // Cleared on each load so that repeated refreshes do not add more
                            // first-withdrawal entries.
                            mListActive.clear();
                            WithDrawBean bean = new WithDrawBean();
                            bean.setAmount(response.getFirstAmount());
                            bean.setSelected(false);
                            mListActive.add(bean);
                            mWithDraw2Adapter.setData(mListActive);
                        } else {
                            mGroupActive.setVisibility(View.GONE);
                        }

                        mList.clear();
                        // A null or empty amount list leaves the regular grid empty, and
                        // checkWithDrawCondition then reports that no amount was chosen.
                        if (response.getWithdrawAmounts() != null && response.getWithdrawAmounts().size() > 0) {
                            for (int i = 0; i < response.getWithdrawAmounts().size(); i++) {
                                WithDrawBean bean = new WithDrawBean();
                                bean.setAmount(response.getWithdrawAmounts().get(i));
                                bean.setSelected(false);
                                mList.add(bean);
                            }
                        }
                        mWithDrawAdapter.setData(mList);
                    }
                }
                break;
            }
            //微信认证
            case UserView.BIND_PHONE_MOBILE2: {
                // Reached after EVENT_LOGIN passes the login code on to bindPhoneApp2.
                ToastUtil.show("微信认证成功");
                // The flag is stored under a key that includes the user id, so it is kept apart
                // for each account on the device.
                if (FormatUtil.isNotEmpty(mUid)) {
                    Preference.saveBoolean(this, "key_wx_bind" + mUid, true);
                }
                updateWithDrawUI(mResponse);
                // The assignment inside the call stores the new channel in mWithDrawType before
                // updateWithDrawType sets it again.
                updateWithDrawType(mWithDrawType = mWithDrawStyleLayout.withDrawType());
                break;
            }
            //http提现
            case UserView.WITHDRAW_GENERAL: {
                // The HTTP withdrawal result goes through the same error handling as the socket
                // path.
                if (object instanceof WithdrawGeneralResponse) {
                    WithdrawGeneralResponse response = (WithdrawGeneralResponse) object;
                    doWithdraw(response.getError());
                }
                break;
            }
            //协议签约
            case UserView.ALIPAY_SIGN: {
                if (object instanceof AlipaySignBean) {
                    AlipaySignBean alipaySignBean = (AlipaySignBean) object;
                    // On success the sign time is written to the matching channel family's field,
                    // so a later protocol dialog shows the signing date.
                    payProtocolState = true;
                    if (alipaySignBean.isMstSign()) {
                        mResponse.setMstSignTime(alipaySignBean.getMstSignTime());
                    } else if (alipaySignBean.isYzhSign()) {
                        mResponse.setYzhSignTime(alipaySignBean.getYzhSignTime());
                    } else if (alipaySignBean.isHygSign()) {
                        mResponse.setHygSignTime(alipaySignBean.getHygSignTime());
                    } else {
                        mResponse.setSignTime(alipaySignBean.getSignTime());
                    }
                    updatePayProtocol(true);
                }
                break;
            }
            //领取
            case UserView.EXCLUSIVE_COUPON: {
                // A claimed coupon appears only after the settings are reloaded, so the screen
                // refreshes before it shows the toast.
                mUserPresenter.getWithDraw(mProgressDialog, cashType);
                ToastUtil.show("领取成功");
                break;
            }
            default:
                break;
        }
    }

    /**
     * The shared outcome handler for the HTTP and socket paths. A zero error posts
     * EVENT_WITH_DRAW, which updates the balance. Any other code waits 2 seconds, reloads the
     * settings and then acts on the code.
     */
    private void doWithdraw(int error) {
        // EVENT_WITH_DRAW is handled in onEvent, which subtracts the amount locally and reloads
        // the settings.
        if (error == 0)
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WITH_DRAW));
        else {
            // The reload request starts before the branch below runs, so the refreshed mResponse
            // arrives after the local changes made here.
            mHandler.postDelayed(() -> {
                // Reloaded for every non-zero code, so the screen shows the server's state
                // whatever the branch does.
                mUserPresenter.getWithDraw(mProgressDialog, cashType);
                if (error == 1081) {
                    // The card number is cleared locally and the cards are rebound before the bind
                    // page opens with type "bind".
                    mResponse.setCardNo("");
                    updateWithDrawUI(mResponse);
                    startToBindBankCard("bind");
                } else if (error == 1082) {
                    // The contract is marked unsigned and the bind page opens in "contract" mode.
                    mResponse.setSign(false);
                    startToBindBankCard("contract");
                } else if (error == 1026) {
                    // This code shows the parsed error toast and also runs
                    // CommonHelper.showException.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(error)));
                    CommonHelper.showException(this);
                } else if (error == 1110 && enableShowAliPayOpen()) {
                    // With the Alipay progress page turned on in config, this code opens the
                    // progress page instead of showing a toast.
                    ZfbProgressActivity.startActivity(this, mWithDrawType);
                } else {
                    // Every other code is turned into a readable message and posted as a
                    // socket-error event, which shows it as a toast.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(error)));
                }
            }, 2000);
        }
    }

    private void showWithdrawHintDialog() {
        if (withdrawHintDialog == null) {
            withdrawHintDialog = new WithdrawHintDialog(this, R.style.UserPreferDialogStyle);
        }
        withdrawHintDialog.setDataAndEvent(() -> ShareHelper.jumpToCustomer(this, "withdrawAlipay"));
    }

    @Override
    public void failed(String message) {
        // An empty message gives no toast and does not reset signState, so a failed sign request
        // with no message keeps the sign button blocked.
        if (FormatUtil.isEmpty(message)) return;
        ToastUtil.show(message);
        // Allows a new sign attempt after a failed request.
        signState = true;
    }

    private void updateWithDrawUI(WithDrawResponse response) {
        // The card layout decides which channel is selected, and updateWithDrawType reads that
        // choice back.
        mWithDrawStyleLayout.bindData(response);
    }

    @Override
    protected void onDestroy() {
        // Clean-up order: the presenter is detached first so late results do not reach a finished
        // activity, and then the timers, queued handler messages and animations are stopped.
        super.onDestroy();
        if (mUserPresenter != null) mUserPresenter.detachView();
        if (animTimer != null) {
            animTimer.cancel();
        }
        if (mHandler != null) {
            // Passing null removes every pending message and runnable, including the 2-second
            // doWithdraw task and the 500 ms onResume task.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AdsManager.getInstance().destroyReward();

    }

    //长连接未连接时标记重试提现
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebsocketConnectExceptionEvent event) {
        // Only the first not-connected error sets the flag; later errors leave it as it is until a
        // reconnect clears it.
        if ((event.getException() instanceof WebsocketNotConnectedException) && !retryWithDrawSocket) {
            retryWithDrawSocket = true;
        }
    }

    //处理页面相关事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Runs on the main thread, so every branch may touch views directly.
        switch (event.getType()) {
            //长连接错误
            case CustomEvent.EVENT_ERROR_ON_SOCKET: {
                // The content of a socket-error event is logged and then shown to the user
                // unchanged.
                LogUtils.log("MyWithDrawActivity", "EVENT_ERROR_ON_SOCKET 错误信息：" + event.getContent());
                ToastUtil.show(event.getContent());
                break;
            }
            //微信登录
            case CustomEvent.EVENT_LOGIN: {
                int tag = Preference.getInt(this, "login_wx_tag");
                // Other login events are ignored, so a WeChat login started elsewhere in the app
                // does not bind here.
                if (tag != 3) {
                    return;
                }
                // The login code is passed to the presenter; success arrives as
                // BIND_PHONE_MOBILE2.
                mUserPresenter.bindPhoneApp2(event.getContent());
                break;
            }
            //提现成功
            case CustomEvent.EVENT_WITH_DRAW: {
                // This is reached from doWithdraw when the error code is 0.
                ToastUtil.show("提现申请成功");
                LogUtils.log("MyWithDrawActivity", "EVENT_WITH_DRAW 提现申请成功");
                //更新本地余额
                Preference.saveInt(this, "money", mLeftMoney -= mWithDrawCount * 100);
                // The balance was already reduced by the amount times 100 when it was saved. For
                // example, amount 10 with balance 2500 leaves 1500.
                updateMoney();
                // The server figures replace the local estimate once the reload returns.
                mUserPresenter.getWithDraw(mProgressDialog, cashType);

                // When the Alipay progress page config is on, any channel code above 2 opens the
                // progress page; otherwise WITH_DRAW_LOCAL_ZFB is left out as well.
                if (enableShowAliPayOpen()) {
                    if (mWithDrawType > 2) {
                        ZfbProgressActivity.startActivity(this, mWithDrawType);
                    }
                } else {
                    if (mWithDrawType > 2 && mWithDrawType != WITH_DRAW_LOCAL_ZFB) {
                        ZfbProgressActivity.startActivity(this, mWithDrawType);
                    }
                }
                break;
            }
            //分享成功
            case CustomEvent.EVENT_SHARE_RESULT: {
                // Several screens share the share-result event, so only the tag "withDraw" written
                // by this screen starts a withdrawal.
                String shareTag = Preference.getString(this, "key_share_tag");
                LogUtils.log("MyWithDrawActivity", "分享成功了 + " + shareTag);
                // Clearing the flag stops the delayed onResume task from sending a second request
                // for the same share.
                isShareToWx = false;
                if (FormatUtil.isNotEmpty(shareTag) && "withDraw".equals(shareTag)) {
                    LogUtils.log("MyWithDrawActivity", "EVENT_SHARE_WITH_DRAW 分享成功了");
                    // The HTTP or socket path is chosen from the loaded settings.
                    getWithDraw();
                }
                break;
            }
            //选择减免券
            case CustomEvent.WITHDRAW_DISCOUNT_CARD: {
                // The event carries the coupon type and its index in the list order that was
                // passed to WithdrawDiscountActivity.
                if (event.object instanceof WithdrawDiscountBean) {
                    WithdrawDiscountBean withdrawDiscountBean = (WithdrawDiscountBean) event.object;
                    int type = withdrawDiscountBean.type;
                    int position = withdrawDiscountBean.position;

                    // Type 1 toggles a task coupon. Only one coupon in both lists can be active,
                    // so all exclusive coupons and the other task coupons are switched off.
                    if (type == 1) {                            //任务减免券
                        //排他
                        if (!CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                            for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                                mResponse.exclusiveInfos.get(i).usable = false;
                            }
                        }
                        if (!CommonHelper.isEmpty(mResponse.taskInfos)) {
                            for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                                if (i == position) {
                                    // A second tap on the same coupon toggles it off, and the else
                                    // branch below then restores the plain available count.
                                    mResponse.taskInfos.get(i).usable = !mResponse.taskInfos.get(i).usable;
                                } else {
                                    mResponse.taskInfos.get(i).usable = false;
                                }
                            }
                            // Assumes position is within taskInfos; there is no bounds check.
                            WithDrawResponse.TaskInfosBean info = mResponse.taskInfos.get(position);
                            // A coupon that is switched on selects the amount whose value matches
                            // the coupon's withdrawMoney string. For example, withdrawMoney "5"
                            // selects the 5 entry and sets discountMoney to 5.
                            if (info.usable) {      //点击的是可用的抵扣
                                // couponId is set here after the updateDiscountNum reset, so it
                                // survives until the next recount.
                                couponId = mResponse.taskInfos.get(position).couponId;
                                mDiscountDesc.setText("卡券抵扣手续费");
                                mDiscountNum.setText(String.format("已抵扣%s元手续费", info.discountMoney));
                                mDiscountNum.setTextColor(getResources().getColor(R.color.color_white));
                                mDiscountNum.setBackgroundResource(R.drawable.bg_rect_fd8d29_5);

                                for (int i = 0; i < mList.size(); i++) {
                                    // The match is by string, so withdrawMoney has to be written
                                    // exactly as the integer amount, with no decimals.
                                    mList.get(i).setSelected(String.valueOf(mList.get(i).getAmount()).equals(info.withdrawMoney));
                                    if (String.valueOf(mList.get(i).getAmount()).equals(info.withdrawMoney)) {
                                        discountMoney = mList.get(i).getAmount();
                                    }
                                }
                                mWithDrawAdapter.setData(mList);
                            } else {
                                // Switching the coupon off recounts coupons for the current amount
                                // and clears couponId.
                                updateDiscountNum();
                            }
                        }
                    } else if (type == 2) {                     //专属减免券
                        // Type 2 applies the same toggle rule to exclusive coupons. Unlike the
                        // task branch, it does not check whether exclusiveInfos is empty before
                        // looping.
                        for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                            if (i == position) {
                                mResponse.exclusiveInfos.get(i).usable = !mResponse.exclusiveInfos.get(i).usable;
                            } else {
                                mResponse.exclusiveInfos.get(i).usable = false;
                            }
                        }
                        if (!CommonHelper.isEmpty(mResponse.taskInfos)) {
                            for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                                mResponse.taskInfos.get(i).usable = false;
                            }
                        }

                        WithDrawResponse.ExclusiveInfosBean info = mResponse.exclusiveInfos.get(position);
                        // When the coupon is on, it shows the same applied-coupon text and
                        // auto-selects the matching regular amount as the task branch does.
                        if (mResponse.exclusiveInfos.get(position).usable) {
                            couponId = info.couponId;
                            mDiscountDesc.setText("卡券抵扣手续费");
                            mDiscountNum.setText(String.format("已抵扣%s元手续费", info.discountMoney));
                            mDiscountNum.setTextColor(getResources().getColor(R.color.color_white));
                            mDiscountNum.setBackgroundResource(R.drawable.bg_rect_fd8d29_5);

                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelected(String.valueOf(mList.get(i).getAmount()).equals(info.withdrawMoney));
                                if (String.valueOf(mList.get(i).getAmount()).equals(info.withdrawMoney)) {
                                    discountMoney = mList.get(i).getAmount();
                                }
                            }
                            mWithDrawAdapter.setData(mList);
                        } else {
                            updateDiscountNum();
                        }
                    }
                }
                break;
            }
            //关闭对话框
            case CustomEvent.EVENT_ROOM_RELOGIN: {
                // Each branch checks isShowing so repeated events do not dismiss or show the
                // reconnect dialog twice.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            }
            //打开对话框
            case CustomEvent.EVENT_RECONNECT_FAILED: {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            }
            //刷新提现信息
            case CustomEvent.EVENT_REFRESH_WITH_DRAW: {
                // Any sender can force a reload of the settings through this event.
                mUserPresenter.getWithDraw(mProgressDialog, cashType);
                break;
            }
            //绑定成功
            case CustomEvent.BIND_ALIPAY_ACCOUNT: {
                ToastUtil.show("绑定成功");
                mUserPresenter.getWithDraw(mProgressDialog, cashType);
                break;
            }
            //长连接重连后重试提现
            case CustomEvent.EVENT_REFRESH_SOCKET: {
                // Runs only when an earlier send failed because the connection was down, so a
                // reconnect by itself does not start a withdrawal.
                if (retryWithDrawSocket) {
                    LogUtils.log("MyWithDrawActivity", "requestWithDrawSocket() 等待长连接重新握手后再次发起提现请求");
                    // requestWithDrawSocket checks the conditions again, so a selection changed
                    // meanwhile is checked before sending.
                    requestWithDrawSocket();
                    retryWithDrawSocket = false;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.header_left_view:
                // Closes the screen without asking, even if a request is still pending.
                finish();
                break;

            //视频使用教学
            case R.id.iv_myWithDraw_clickKnowVideo:
                // The tutorial page opens only when the loaded settings hold a video page.
                if (mResponse != null && FormatUtil.isNotEmpty(mResponse.getVideoPage())) {
                    CommonHelper.toNormalHtmlUrl(this, mResponse.getVideoPage());
                }
                break;

            //激励视频领取余额
            case R.id.iv_myWithDraw_redpack:
                // Opens the red-packet dialog in state 1 whatever couponState was loaded.
                showWithdrawRedPacketDialog(1);
                break;

            //查看所有提现记录
            case R.id.all_record:
                // Ignored until the settings have loaded.
                if (mResponse == null) return;
                CommonHelper.toNormalHtmlUrl(this, mResponse.getRecordPage());
                break;

            //header右边 绑定银行卡 or 银行卡信息
            case R.id.tv_myWithDraw_headerRight:
                if (mResponse == null) return;
                //银行卡信息对话框
                if (BANK_CARD_INFO.equals(mTvHeaderRight.getText().toString().trim())) {
                    // The header text decides the action: "银行卡信息" shows the stored card details,
                    // and any other text opens the bind page.
                    mAlertHelper.showBankCardInfo(this, "收款人：" + mResponse.getName(),
                            "卡号：" + mResponse.getCardNo(), "手机号：" + mResponse.getPhone(),
                            mResponse.isSign());
                } else {
                    startToBindBankCard("bind");
                }
                break;

            // Both coupon lists are sorted in place and stored back into mResponse, so the
            // positions that come back in WITHDRAW_DISCOUNT_CARD index the same order shown on the
            // coupon screen.
            case R.id.discount_num:
                if (mResponse == null) return;
                mResponse.taskInfos = sortTaskList(mResponse.taskInfos);
                mResponse.exclusiveInfos = sortExclusiveList(mResponse.exclusiveInfos);

                WithdrawDiscountActivity.startActivity(this, mResponse.taskInfos, mResponse.exclusiveInfos, cashType);
                break;

            //规则与声明
            case R.id.tv_myWithDraw_protocol:
                // The page URL is the stored base prefix followed by the record page path.
                if (mResponse == null) return;
                String url = Preference.getString(this, "key_html_url") + mResponse.getRecordPage();
                if (FormatUtil.isEmpty(url)) {
                    return;
                }
                WebActivity.startWithDrawActivity(this, url, mResponse.getName(),
                        mResponse.getIdcard(), "", false, "", "");
                break;

            //提现
            case R.id.tv_myWithDraw_fastConfirm:
                //先判断是否可以提现
                withDrawing();
                // withDrawing checks the conditions and then starts the share; the actual request
                // comes later.
                break;
            // Opens the progress page for the channel selected now, even if its progress link is
            // hidden.
            case R.id.zfb_progress_tx:
                // 查看提现进度
                ZfbProgressActivity.startActivity(this, mWithDrawType);
                break;

            case R.id.pay_protocol_con_btn:
                // Only one sign request runs at a time, and none is sent once the contract is
                // signed.
                if (!payProtocolState && signState) {
                    signALiPay();
                }
                break;

            case R.id.pay_protocol_con_tx:
                showProtocolDialog();
                break;

            //联系客服
            case R.id.tv_myWithDraw_clickKefu:
                // The support tag marks an ordinary withdrawal enquiry.
                ShareHelper.jumpToCustomer(this, "withdrawNormal");
                break;

            default:
                break;
        }
    }

    //提现分享了
    private void withDrawing() {
        // All checks run before the share, so a share is never started for a request that would be
        // rejected.
        if (!checkWithDrawCondition()) return;
        // Dead code as written: checkWithDrawCondition already returns false for WITH_DRAW_WECHAT
        // when WeChat is unbound, so this check never passes.
        if (mWithDrawType == WITH_DRAW_WECHAT && !DeviceUtil.checkWxBind(this)) {
            bindWechatDialog();
            return;
        }
        LogUtils.log("MyWithDrawActivity", "withDrawing() 发起提现分享了");
        // Share content type 2 supplies the text, image and unique number that go into the share
        // event.
        Share shareBean = ShareHelper.getShareBeanData(2);
        // The tag "withDraw" is what the share-result event checks before it calls getWithDraw.
        new WxHelper.WxBuilder()
                .setShareTag("withDraw")
                .setUserPresenter(mUserPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(Config.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000",
                        "提现界面", "提现分享",
                        "&shareSource=3000000000001_", "",
                        UserManager.getInviteCode(), "&shareId=" + shareBean.getUniqueNumber()))
                .setShare(shareBean)
                .build().shareToWx();
        // Set after shareToWx returns, so the delayed onResume task can send the request when the
        // user comes back from WeChat.
        isShareToWx = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay gives a share-result event time to arrive first and clear isShareToWx,
        // so the withdrawal is sent only once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("MyWithDrawActivity", "onResume() isShareToWx = " + isShareToWx + " retryWithDrawSocket -> " + retryWithDrawSocket);
                // Skipped while a reconnect retry is pending, because EVENT_REFRESH_SOCKET will
                // resend the request.
                if (isShareToWx && !retryWithDrawSocket) {
                    requestWithDrawSocket();
                }
                // Cleared in every case so that a later resume does not send again.
                isShareToWx = false;
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void bindWechatDialog() {
        if (mTypeRZ2Dialog == null) {
            mTypeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        mTypeRZ2Dialog.setDataAndEvent(() -> mWithDrawStyleLayout.bindWechat());
    }

    /**
     * 检查提现条件
     */
    private boolean checkWithDrawCondition() {
        // Without settings nothing can be checked, so the screen shows a toast and closes.
        if (mResponse == null) {
            ToastUtil.show("系统异常，请稍后再试");
            finish();
            return false;
        }

        // Check order: channel chosen, channel offered, account bound, protocol signed, amount
        // chosen, balance, count left, bank contract. The first failing check shows its toast.
        if (mWithDrawType == 0) {
            ToastUtil.show("请选择一种提现方式");
            return false;
        }

        // A channel that the server no longer lists is treated as under maintenance.
        if (CommonHelper.isEmpty(mResponse.withdrawShow) || !mResponse.withdrawShow.contains(mWithDrawType)) {
            ToastUtil.show("提现系统维护升级中");
            return false;
        }

        // The old WeChat channel reads the device-side bind flag, while the newer WeChat channels
        // read the server's isBindWx.
        boolean bindWechat = DeviceUtil.checkWxBind(this);
        boolean bindAlipay = FormatUtil.isNotEmpty(mResponse.getAlipayAccount());

        if (mWithDrawType == WITH_DRAW_WECHAT) {   //老的微信提现
            if (!bindWechat) {
                ToastUtil.show("请先绑定微信账号");
                return false;
            }
        } else if (mWithDrawType == WITH_DRAW_ZFB             // 旧的支付宝提现
                || mWithDrawType == WITH_DRAW_NEW_ZFB         // 新的支付宝提现
                || mWithDrawType == WITH_DRAW_MST_ZFB         // MST支付宝提现
                || mWithDrawType == WITH_DRAW_LOCAL_ZFB       // 本地支付宝提现
                || mWithDrawType == WITH_DRAW_HYG_ZFB) {      // HYG支付宝提现
            // All five Alipay codes need only a stored Alipay account.
            if (!bindAlipay) {
                ToastUtil.show("请先绑定支付宝账号");
                return false;
            }
        } else if (mWithDrawType == WITH_DRAW_BANK) {
            // Only code 2 is checked for a bank card here; WITH_DRAW_NEW_BANK has no bind check in
            // this method.
            if (!FormatUtil.isNotEmpty(mResponse.getCardNumber())) {
                ToastUtil.show("请先绑定银行卡号");
                return false;
            }
        } else if (mWithDrawType == WITH_DRAW_MST_WECHAT            // MST微信提现
                || mWithDrawType == WITH_DRAW_NEW_WECHAT            // 微信提现
                || mWithDrawType == WITH_DRAW_HYG_WECHAT) {         // HYG微信提现
            // The new, MST and HYG WeChat channels need the server to report the account as bound.
            if (!mResponse.isBindWx()) {
                ToastUtil.show("请先绑定微信账号");
                return false;
            }
        }

        // An unsigned contract opens the protocol dialog, and the user can sign from there.
        if (!payProtocolState) {
            showProtocolDialog();
            return false;
        }

        // -1 stands for no selection. The active list is checked second, so its selection would
        // win, although the click handlers keep only one selected.
        mWithDrawCount = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                mWithDrawCount = mList.get(i).getAmount();
                break;
            }
        }
        // The first-withdrawal entry, when selected, supplies the amount in the same unit as the
        // regular grid.
        for (int i = 0; i < mListActive.size(); i++) {
            if (mListActive.get(i).isSelected()) {
                mWithDrawCount = mListActive.get(i).getAmount();
                break;
            }
        }
        // An entry with amount 0 counts as no selection.
        if (mWithDrawCount == -1 || mWithDrawCount == 0) {
            ToastUtil.show("请选择提现金额");
            return false;
        } else if (mWithDrawCount * 100 > mLeftMoney) {
            // The balance is held in hundredths of the amount unit. For example, amount 10 needs
            // 1000, so a balance of 800 fails here.
            ToastUtil.show("当前余额不足");
            return false;
        } else if (mLeftCount <= 0) {
            ToastUtil.show("提现次数不足");
            return false;
        }

        // Bank users with a card on file but no signed contract are sent to the contract page
        // before any request is made.
        if (mResponse.isBank() && FormatUtil.isNotEmpty(mResponse.getCardNo()) && !mResponse.isSign()) {
            startToBindBankCard("contract");
            return false;
        }

        // Reaching here also means mWithDrawCount holds the validated amount used by both send
        // paths.
        return true;
    }

    private void updateCount(int count) {
        // Clamped so that a used count above the limit shows 0 and not a negative number.
        mLeftCount = Math.max(mLeftCount, 0);
        mTvLeftCount.setText(String.format("今日可提现次数：\n%d/%d", mLeftCount, count));
    }

    private void updateMoney() {
        mTvLeftMoney.setText(FormatUtil.formatMoney(mLeftMoney, "", false));
    }

    private void updateDiscountNum() {
        // Every recount drops the chosen coupon; a coupon is chosen again only through the
        // WITHDRAW_DISCOUNT_CARD event.
        couponId = "";
        // With no coupons of either kind, the texts are left as they are.
        if (!CommonHelper.isEmpty(mResponse.taskInfos) || !CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
            // 0 means no amount is selected and 30 is the activity marker set by the active grid;
            // neither leads to counting coupons.
            if (discountMoney == 0 || discountMoney == 30) {
                mDiscountNum.setText(discountMoney != 0 ? "活动提现不参与提现减免" : "暂无可用手续费减免券");
                mDiscountNum.setBackgroundResource(R.color.color_white);
                mDiscountNum.setTextColor(Color.parseColor("#CCCCCC"));
                mDiscountDesc.setText("卡券抵扣手续费");
            } else {
                // Counts coupons whose withdrawMoney equals the selected amount and whose deadTime
                // is non-zero. For example, amount 5 with exclusive coupons of "5", "5" and "10",
                // all with deadTime set, gives "2张可用".
                int num = 0;
                // Task coupons are left out while dayTaskState is -1, although their usable flags
                // are then not reset either.
                if (dayTaskState != -1) {
                    if (!CommonHelper.isEmpty(mResponse.taskInfos)) {
                        for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                            mResponse.taskInfos.get(i).usable = false;
                            // usable is cleared on every task coupon that is visited, so no task
                            // coupon stays switched on after a recount.
                            if (mResponse.taskInfos.get(i).withdrawMoney.equals(String.valueOf(discountMoney))) {
                                // A zero deadTime excludes the coupon from the count.
                                if (mResponse.taskInfos.get(i).deadTime != 0) {
                                    num += 1;
                                }
                            }
                        }
                    }
                }

                // Exclusive coupons are always counted, whatever dayTaskState is.
                if (!CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                    for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                        mResponse.exclusiveInfos.get(i).usable = false;
                        if (mResponse.exclusiveInfos.get(i).withdrawMoney.equals(String.valueOf(discountMoney))) {
                            if (mResponse.exclusiveInfos.get(i).deadTime != 0) {
                                num += 1;
                            }
                        }
                    }
                }
                // A count of zero shows the same grey no-coupon text as the no-selection case.
                if (num != 0) {
                    mDiscountNum.setText(String.format("%s张可用", num));
                    mDiscountNum.setTextColor(Color.parseColor("#FD8D29"));
                    mDiscountDesc.setText("可使用减免券抵扣手续费");
                } else {
                    mDiscountNum.setText("暂无可用手续费减免券");
                    mDiscountNum.setTextColor(Color.parseColor("#CCCCCC"));
                    mDiscountDesc.setText("卡券抵扣手续费");
                }
                // The white background replaces the orange one set when a coupon is switched on.
                mDiscountNum.setBackgroundResource(R.color.color_white);
            }
        }
    }

    private void getWithDraw() {
        // The server setting chooses the path: HTTP results come back in
        // success(WITHDRAW_GENERAL), and socket replies come back through the request callback,
        // with both ending in doWithdraw.
        if (mResponse.isWithdrawHttp()) {
            // The amount is sent in hundredths, the same scale as the balance, together with the
            // currently chosen coupon.
            mUserPresenter.withdrawGeneral(mWithDrawType, mWithDrawCount * 100, couponId, mProgressDialog);
        } else {
            // This path checks the conditions again before it sends.
            requestWithDrawSocket();
        }
    }

    private void requestWithDrawSocket() {
        // Catches failures while building the payload and sending it, including a socket that is
        // not connected.
        try {
            // Checked again because the selection or settings may have changed since the share
            // began.
            if (!checkWithDrawCondition()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // Only the old WeChat channel sends a coupon over the socket; every other channel
            // sends an empty couponId.
            if (mWithDrawType != WITH_DRAW_WECHAT) {
                couponId = "";
            }
            // The payload fields are channel code, amount in hundredths, coupon id and range
            // (cashType).
            jsonObject.put("type", mWithDrawType);
            jsonObject.put("amount", mWithDrawCount * 100);
            jsonObject.put("couponId", couponId);
            jsonObject.put("range", cashType);
            LogUtils.log("MyWithDrawActivity", "requestWithDrawSocket() 发起提现长连接");

            // The reply is parsed only for its error code, which is passed to doWithdraw.
            QQSApplication.getClient().request("hall.hallHandler.withdraw", jsonObject.toString(), msg -> {
                // Gson maps the reply body onto BaseResponse; only getError is read here.
                BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                LogUtils.log("MyWithDrawActivity", "requestWithDrawSocket() 提现长连接响应了，message ： " + msg.getBodyJson().toString());
                doWithdraw(baseResponse.getError());
            });
        } catch (Exception e) {
            // A not-connected failure marks a retry, so EVENT_REFRESH_SOCKET can resend once the
            // connection is back.
            if ((e instanceof WebsocketNotConnectedException) && !retryWithDrawSocket) {
                retryWithDrawSocket = true;
            }
            LogUtils.log("MyWithDrawActivity", "requestWithDrawSocket() 提现长连接异常错误:" + e);
        }
        // Runs after both success and failure, so the delayed onResume task cannot send the same
        // request again.
        isShareToWx = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection state is kept so that a recreated activity keeps the chosen channel,
        // amount and coupon.
        outState.putInt("withDrawType", mWithDrawType);
        outState.putInt("withDrawCount", mWithDrawCount);
        outState.putString("couponId", couponId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0 for the ints and null for couponId.
        mWithDrawType = savedInstanceState.getInt("withDrawType");
        mWithDrawCount = savedInstanceState.getInt("withDrawCount");
        couponId = savedInstanceState.getString("couponId");
    }

    public void startToBindBankCard(String type) {
        // Ignored until the settings have loaded.
        if (mResponse == null) return;
        // The bind page URL is the stored base prefix followed by the server's bind page path.
        String url = Preference.getString(this, "key_html_url") + mResponse.getBindBankPage();
        if (FormatUtil.isEmpty(url)) return;
        // type "bind" opens card binding and "contract" opens contract signing; the current sign
        // state, phone and card number go with it.
        WebActivity.startWithDrawActivity(this, url, mResponse.getName(), mResponse.getIdcard(), type, mResponse.isSign(), mResponse.getPhone(), mResponse.getCardNo());
    }

    private boolean enableShowAliPayOpen() {
        // False when no message config is cached, which turns off every progress-page rule that
        // depends on it.
        ConfigResponse configResponse = MemoryModel.getInstance().getMsgConfig();
        if (configResponse == null) return false;
        return configResponse.isZyAlipayApiProgressPage();
    }

    public void updateWithDrawType(int type) {
        // Stores the channel and then sets the progress link text and the coupon card visibility
        // for it.
        mWithDrawType = type;
        // WITH_DRAW_LOCAL_ZFB shows the Alipay progress link only when the progress page config is
        // on; the other Alipay codes need only a bound account.
        if (mWithDrawType == WITH_DRAW_ZFB             // 旧的支付宝提现
                || mWithDrawType == WITH_DRAW_NEW_ZFB         // 新的支付宝提现
                || mWithDrawType == WITH_DRAW_MST_ZFB         // MST支付宝提现
                || (mWithDrawType == WITH_DRAW_LOCAL_ZFB && enableShowAliPayOpen())       // 本地支付宝提现
                || mWithDrawType == WITH_DRAW_HYG_ZFB) {      // HYG支付宝提现
            // The link is shown only when the matching account exists, so there is something to
            // track.
            if (FormatUtil.isNotEmpty(mResponse.getAlipayAccount())) {
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看支付宝提现进度");
            } else {
                zfbProgressTx.setVisibility(View.GONE);
            }
        } else if (mWithDrawType == WITH_DRAW_MST_WECHAT            // MST微信提现
                || mWithDrawType == WITH_DRAW_NEW_WECHAT            // 微信提现
                || mWithDrawType == WITH_DRAW_HYG_WECHAT) {         // HYG微信提现
            // The WeChat progress link uses the server's bind state, the same one
            // checkWithDrawCondition uses.
            if (mResponse.isBindWx()) {
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看微信提现进度");
            } else {
                zfbProgressTx.setVisibility(View.GONE);
            }
        } else if (mWithDrawType == WITH_DRAW_NEW_BANK) {
            // Only WITH_DRAW_NEW_BANK gets a progress link; the old bank code falls through to
            // hidden.
            if (FormatUtil.isNotEmpty(mResponse.getCardNumber())) {
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看银行卡提现进度");
            } else {
                zfbProgressTx.setVisibility(View.GONE);
            }
        } else {
            zfbProgressTx.setVisibility(View.GONE);
        }
        // The coupon card shows only for the old WeChat channel, with WeChat bound on the device,
        // the channel offered, and coupons not turned off.
        mSelDiscountCard.setVisibility(mWithDrawType == WITH_DRAW_WECHAT && DeviceUtil.checkWxBind(this) && showWechatCard && mResponse.couponState != -1 ? View.VISIBLE : View.GONE);
        mSelDiscountCardTitle.setVisibility(mWithDrawType == WITH_DRAW_WECHAT && DeviceUtil.checkWxBind(this) && mResponse.couponState != -1 && showWechatCard ? View.VISIBLE : View.GONE);
    }

    private void showProtocolDialog() {
        // Created once and reused, so later calls only refresh its content.
        if (protocolDialog == null) {
            protocolDialog = new ProtocolDialog(this, R.style.UserPreferDialogStyle);
        }
        // The same WithDrawHelper checks as the sign-time logic pick the agreement text, in the
        // order MST, then Yzh, then HYG, then the default.
        boolean isYzhPay = WithDrawHelper.isYzhPay(mResponse.withdrawShow);
        boolean isMstPay = WithDrawHelper.isMstPay(mResponse.withdrawShow);
        boolean isHGYPay = WithDrawHelper.isHYGPay(mResponse.withdrawShow);
        // Each branch fills in the user name, the ID number where used, and the signing date; the
        // date is empty while that family's sign time is 0.
        String signInfo = "";

        if (isMstPay) {
            // Sign times go through TimeUtils with a year-month-day pattern.
            String mstSignDate = mResponse.getMstSignTime() != 0 ? TimeUtils.getDate2String(mResponse.getMstSignTime(), "yyyy年MM月dd日") : "";
            signInfo = String.format("甲方：%s\n乙方：%s\n签订日期：%s", mResponse.getName(), "山西美图美事信息技术有限责任公司", mstSignDate);
        } else if (isYzhPay) {
            String yzhSignDate = mResponse.getYzhSignTime() != 0 ? TimeUtils.getDate2String(mResponse.getYzhSignTime(), "yyyy年MM月dd日") : "";
            signInfo = String.format("协议分包商：%s\n证件号码：%s\n签订日期：%s", mResponse.getName(), mResponse.getIdcard(), yzhSignDate);
        } else if (isHGYPay) {
            String hygSignDate = mResponse.getHygSignTime() != 0 ? TimeUtils.getDate2String(mResponse.getHygSignTime(), "yyyy年MM月dd日") : "";
            signInfo = String.format("甲方：%s\n乙方：%s\n证件号码：%s\n签订日期：%s", "湖南慧用工服务有限公司", mResponse.getName(), mResponse.getIdcard(), hygSignDate);
        } else {
            String ylcwSignDate = mResponse.getSignTime() != 0 ? TimeUtils.getDate2String(mResponse.getSignTime(), "yyyy年MM月dd日") : "";
            signInfo = String.format("协议分包商：%s\n证件号码：%s\n签订日期：%s", mResponse.getName(), mResponse.getIdcard(), ylcwSignDate);
        }

        // The dialog's confirm action signs only when not yet signed and no sign request is in
        // flight, the same guard as the sign button.
        protocolDialog.setDataAndEvent(payProtocolState, signInfo, isYzhPay, isMstPay, isHGYPay, mResponse.getName(), mResponse.getIdcard(), () -> {
            // payProtocolState and signState are read when the callback runs, not when the dialog
            // is opened.
            if (!payProtocolState && signState) {
                signALiPay();
            }
        });
    }

    private void showWithdrawRedPacketDialog(int state) {
        // Created once; each call passes the new state and mResponse.couponList.
        if (withdrawRedPacketDialog == null) {
            withdrawRedPacketDialog = new WithdrawRedPacketDialog(this, R.style.UserPreferDialogStyle);
        }

        // onConfirm types: 0 shows the floating coupon button, 1 claims the exclusive coupon, 2
        // reloads, and 3 reloads and shares.
        withdrawRedPacketDialog.setDataAndEvent(state, mResponse.couponList, new WithdrawRedPacketDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type) {
                // Type 0 starts the button pulse: the first run is after 3 seconds and then one
                // runs every 5 seconds.
                if (type == 0) {
                    mIvMyWithDrawRedpack.setVisibility(View.VISIBLE);
                    // A single timer is created; a second type 0 does not add another schedule.
                    if (animTimer == null) {
                        animTimer = new Timer();
                        animTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, so it only posts a message, and the
                                // handler starts the animation.
                                mHandler.sendEmptyMessage(RED_ANIMATION);
                            }
                        }, 3000, 5000);
                    }
                } else if (type == 1) {
                    // Type 1 hides the button and stops its timer before requesting the coupon;
                    // success(EXCLUSIVE_COUPON) then reloads.
                    mIvMyWithDrawRedpack.setVisibility(View.GONE);
                    if (animTimer != null) {
                        animTimer.cancel();
                    }
                    // The claim result comes back in success with EXCLUSIVE_COUPON.
                    mUserPresenter.getExclusiveCoupon();
                } else if (type == 2) {
                    mUserPresenter.getWithDraw(mProgressDialog, cashType);
                } else if (type == 3) {
                    // The reload request is sent first, and the share below reads the mResponse
                    // already in memory.
                    mUserPresenter.getWithDraw(mProgressDialog, cashType);
                    List<WithDrawResponse.CouponShareBean> list = mResponse.couponShare;
                    // Sharing needs both share texts and at least one exclusive coupon, because
                    // the share id is read from index 0.
                    if (!CommonHelper.isEmpty(list) && !CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                        Random random = new Random();
                        // i picks any entry of couponShare. The share
                        // id comes from the first exclusive coupon.
                        int i = random.nextInt(list.size());
                        // The tag "withDraw" below means that a successful share also runs
                        // getWithDraw through the share-result event.
                        String shareId = "&shareId=" + mResponse.exclusiveInfos.get(0).shareId;
                        new WxHelper.WxBuilder()
                                .setShareTag("withDraw")
                                .setUserPresenter(mUserPresenter)
                                .setWxContent(list.get(i).content)
                                .setWxShareImagePath(Config.CND_SHARE + list.get(i).img)
                                .setShareEventBean(new ShareEventBean("3000000000000",
                                        "提现界面", "提现分享",
                                        "&shareSource=3000000000001_", "",
                                        UserManager.getInviteCode(), shareId))
                                .build().shareToWx();
                    }
                }
            }
        });
    }

    public void updatePayProtocol(boolean state) {
        // When signed, the text changes to the past form and the sign button is hidden; otherwise
        // the button is shown so the user can sign.
        payProtocolConHint.setText(state ? "已阅读并同意" : "我已阅读并同意");
        payProtocolConBtn.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    public void signALiPay() {
        // Signing needs the loaded settings to choose the channel family.
        if (mResponse == null) {
            ToastUtil.show("网络异常，请返回重试！");
            return;
        }
        // The timestamp map is sent only on the default alipaySign path; the other families send a
        // flag alone.
        Map<String, Long> map = new HashMap<>();
        map.put("signTime", System.currentTimeMillis());
        // Blocks further sign requests until failed() resets the flag; a successful sign sets
        // payProtocolState, which also stops further requests.
        signState = false;
        // The presenter call chosen matches the family used for the sign-time check in success.
        if (WithDrawHelper.isMstPay(mResponse.withdrawShow)) {
            mUserPresenter.mstSign(true);
        } else if (WithDrawHelper.isYzhPay(mResponse.withdrawShow)) {
            mUserPresenter.yzhSign(true);
        } else if (WithDrawHelper.isHYGPay(mResponse.withdrawShow)) {
            mUserPresenter.hygSign(true);
        } else {
            mUserPresenter.alipaySign(map, false);
        }
    }

    /**
     * Sorts task coupons in place by ascending deadTime and returns the same list, or the list
     * unchanged when it is null or empty.
     */
    public ArrayList<WithDrawResponse.TaskInfosBean> sortTaskList(ArrayList<WithDrawResponse.TaskInfosBean> list) {
        if (!CommonHelper.isEmpty(list)) {
            Collections.sort(list, new Comparator<WithDrawResponse.TaskInfosBean>() {
                @Override
                public int compare(WithDrawResponse.TaskInfosBean o1, WithDrawResponse.TaskInfosBean o2) {
                    // Each deadTime is cast to int before subtracting, so the order matches the
                    // deadTime order only while the values fit in an int.
                    return (int) o1.deadTime - (int) o2.deadTime;
                }
            });
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 100 reloads the settings; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    mUserPresenter.getWithDraw(mProgressDialog, cashType);
                    break;
            }
        }
    }

    /**
     * Reorders exclusive coupons in place: those with a non-zero deadTime come first, sorted by
     * deadTime ascending, and then those with zero, sorted by discountMoney ascending. For
     * example, deadTimes 9, 0, 4 with discounts "1", "2", "3" become 4, 9, then the zero entry.
     */
    public ArrayList<WithDrawResponse.ExclusiveInfosBean> sortExclusiveList(ArrayList<WithDrawResponse.ExclusiveInfosBean> list) {
        if (!CommonHelper.isEmpty(list)) {
            List<WithDrawResponse.ExclusiveInfosBean> yesList = new ArrayList<>();
            List<WithDrawResponse.ExclusiveInfosBean> noList = new ArrayList<>();
            // Splitting by deadTime keeps the coupons with a deadline ahead of those without,
            // whatever their discount.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).deadTime != 0) {
                    yesList.add(list.get(i));
                } else {
                    noList.add(list.get(i));
                }
            }

            // Same int-cast subtraction as sortTaskList.
            Collections.sort(yesList, new Comparator<WithDrawResponse.ExclusiveInfosBean>() {
                @Override
                public int compare(WithDrawResponse.ExclusiveInfosBean o1, WithDrawResponse.ExclusiveInfosBean o2) {
                    return (int) o1.deadTime - (int) o2.deadTime;
                }
            });
            Collections.sort(noList, new Comparator<WithDrawResponse.ExclusiveInfosBean>() {
                @Override
                public int compare(WithDrawResponse.ExclusiveInfosBean o1, WithDrawResponse.ExclusiveInfosBean o2) {
                    // discountMoney must parse as a number, such as "5" or "0.5".
                    return Double.compare(Double.parseDouble(o1.discountMoney), Double.parseDouble(o2.discountMoney));
                }
            });
            // The same list object is refilled, so callers holding a reference see the new order.
            list.clear();
            list.addAll(yesList);
            list.addAll(noList);
        }
        return list;
    }

}
