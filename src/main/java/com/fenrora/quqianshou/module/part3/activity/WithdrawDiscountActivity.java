/*
 * Lets the user pick one withdrawal discount card from two lists passed in by the caller, task
 * cards and exclusive cards, and reports the pick through EventBus. Selecting a card clears every
 * other selection in both lists and posts a WITHDRAW_DISCOUNT_CARD event with the list type (1
 * task, 2 exclusive) and the position. The screen closes if the click left the card selected. On
 * start it also asks the presenter for withdrawal data, kept in mResponse for the rules link and
 * the share text, and for banner data that can hide the task section. An exclusive card with a
 * deadTime of 0 opens a dialog whose confirm shares to WeChat with that card's shareId.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.push.R;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.WithdrawExclusiceDiscountAdapter;
import com.fenrora.quqianshou.adapter.WithdrawTaskDiscountAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.DayTaskActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawDiscountBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.MyWithdrawRedPacketDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 用户选择折扣卡
 */
public class WithdrawDiscountActivity extends BaseActivity implements UserView, View.OnClickListener {

    private String TAG = "WithdrawDiscountActivity";
    private RecyclerView mTask_rv; //任务折扣卡列表
    private WithdrawTaskDiscountAdapter taskDiscountAdapter; //任务折扣卡列表适配器
    private WithdrawExclusiceDiscountAdapter exclusiceDiscountAdapter; //专属折扣卡列表适配器
    private RecyclerView mExclusive_rv; //专属折扣卡列表
    private ArrayList<WithDrawResponse.TaskInfosBean> taskList;
    private ArrayList<WithDrawResponse.ExclusiveInfosBean> exclusiceList;
    private TextView mTaskTitle; //任务折扣卡标题
    private TextView mExclusiveTitle; //专属折扣卡标题
    private TextView mExclusiveDesc; //专属折扣卡描述
    /**
     * Null until GET_WITH_DRAW succeeds; the rules link and the share confirm read it and do
     * nothing while it is null.
     */
    private WithDrawResponse mResponse; //接口返回值
    private MyWithdrawRedPacketDialog myWithdrawRedPacketDialog; //领取优惠券弹框
    /**
     * shareId of the last exclusive card that opened the dialog; it is added to the share
     * parameters on confirm.
     */
    private String shareId;

    private int cashType;

    //传值
    public static void startActivity(Context context, ArrayList<WithDrawResponse.TaskInfosBean> taskList, ArrayList<WithDrawResponse.ExclusiveInfosBean> exclusiceList, int cashType) {
        // Both lists travel as parcelable extras under keys that parseIntent reads back, so the
        // keys must match on both sides.
        Intent intent = new Intent(context, WithdrawDiscountActivity.class);
        intent.putParcelableArrayListExtra("task", taskList);
        intent.putParcelableArrayListExtra("exclusice", exclusiceList);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_withdraw_discount;
    }

    //进度条
    private ProgressDialog mProgressDialog;

    @Override
    public void initView() {
        // The dialog is passed to getWithDraw and dismissed in success once the withdrawal data
        // arrives.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("查询中。。。");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mBaseUserPresenter.attachView(this);
        TextView header_title = findViewById(R.id.header_title);
        TextView header_right_text = findViewById(com.fenrora.quqianshou.R.id.header_right_text);
        header_right_text.setOnClickListener(this);
        header_title.setText("我的卡劵");
        header_right_text.setText("规则");
        ImageView header_back_image = findViewById(R.id.header_back_image);
        header_back_image.setOnClickListener(this);
        mBaseUserPresenter.attachView(this);
        mTaskTitle = findViewById(com.fenrora.quqianshou.R.id.task_title);
        mTask_rv = findViewById(com.fenrora.quqianshou.R.id.task_rv);
        mTask_rv.setLayoutManager(new LinearLayoutManager(this));
        taskDiscountAdapter = new WithdrawTaskDiscountAdapter(com.fenrora.quqianshou.R.layout.adapter_discount_task_withdraw);
        mTask_rv.setAdapter(taskDiscountAdapter);
        mExclusiveTitle = findViewById(com.fenrora.quqianshou.R.id.exclusive_title);
        mExclusiveDesc = findViewById(com.fenrora.quqianshou.R.id.exclusive_desc);
        mExclusive_rv = findViewById(com.fenrora.quqianshou.R.id.exclusive_rv);
        exclusiceDiscountAdapter = new WithdrawExclusiceDiscountAdapter(com.fenrora.quqianshou.R.layout.adapter_discount_exclusice_withdraw);
        mExclusive_rv.setLayoutManager(new LinearLayoutManager(this));
        mExclusive_rv.setAdapter(exclusiceDiscountAdapter);
        // Both requests reply through success, told apart by GET_WITH_DRAW and GET_BANNER.
        mBaseUserPresenter.getWithDraw(mProgressDialog, cashType);
        mBaseUserPresenter.getBanner();

        //空布局
        View taskView = View.inflate(this, com.fenrora.quqianshou.R.layout.adapter_discount_task_withdraw_empty, null);
        // Each adapter shows its empty layout when its list is empty; only the task layout has a
        // button, which leads to the daily task screen.
        View exclusiceView = View.inflate(this, com.fenrora.quqianshou.R.layout.adapter_discount_exclusice_withdraw_empty, null);
        TextView task_btn = taskView.findViewById(com.fenrora.quqianshou.R.id.task_btn);
        task_btn.setOnClickListener(this);
        taskDiscountAdapter.setEmptyView(taskView);
        exclusiceDiscountAdapter.setEmptyView(exclusiceView);

        //设置数据
        exclusiceDiscountAdapter.setNewData(exclusiceList);
        // The lists come straight from the intent, so the adapters show the same objects that the
        // click handlers change.
        taskDiscountAdapter.setNewData(taskList);

        //任务折扣卡item点击事件
        taskDiscountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // deadTime is compared with System.currentTimeMillis, so it is an epoch time in
                // milliseconds; a card due now or earlier only shows a toast and changes nothing.
                if (taskList.get(position).deadTime <= System.currentTimeMillis()) {
                    ToastUtil.show("折扣卡已过期");
                    return;
                }
                // Toggles the clicked card and clears every other task card, then every exclusive
                // card, so at most one card across both lists is usable; clicking the chosen card
                // again leaves none chosen.
                for (int i = 0; i < taskList.size(); i++) {
                    if (i == position) {
                        taskList.get(i).usable = !taskList.get(i).usable;
                    } else {
                        taskList.get(i).usable = false;
                    }
                }

                for (int i = 0; i < exclusiceList.size(); i++) {
                    exclusiceList.get(i).usable = false;
                }

                taskDiscountAdapter.setNewData(taskList);
                exclusiceDiscountAdapter.setNewData(exclusiceList);

                // The event is posted on select and on unselect alike, with type 1 for the task
                // list and position as the index in it; the screen closes only when the click
                // selected the card.
                WithdrawDiscountBean bean = new WithdrawDiscountBean();
                bean.type = 1;
                bean.position = position;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.WITHDRAW_DISCOUNT_CARD, bean));
                if (taskList.get(position).usable)
                    finish();
            }
        });

        //专属折扣卡item点击事件
        exclusiceDiscountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WithDrawResponse.ExclusiveInfosBean bean = exclusiceList.get(position);

                // A deadTime of 0 skips the expiry and selection logic and opens the dialog
                // instead, keeping the card's shareId for the share.
                if (bean.deadTime == 0L) {
                    shareId = bean.shareId;
                    showMyWithdrawRedPacketDialog(bean);
                } else {
                    if (bean.deadTime <= System.currentTimeMillis()) {
                        ToastUtil.show("折扣卡已过期");
                        return;
                    }

                    for (int i = 0; i < exclusiceList.size(); i++) {
                        if (i == position) {
                            exclusiceList.get(i).usable = !exclusiceList.get(i).usable;
                        } else {
                            exclusiceList.get(i).usable = false;
                        }
                    }

                    // The task list may be null here, hence the guard; the same single-selection
                    // rule applies, and the posted event carries type 2.
                    for (int i = 0; taskList != null && i < taskList.size(); i++) {
                        taskList.get(i).usable = false;
                    }

                    exclusiceDiscountAdapter.setNewData(exclusiceList);
                    taskDiscountAdapter.setNewData(taskList);

                    WithdrawDiscountBean bean1 = new WithdrawDiscountBean();
                    bean1.type = 2;
                    bean1.position = position;

                    EventBus.getDefault().post(new CustomEvent(CustomEvent.WITHDRAW_DISCOUNT_CARD, bean1));
                    if (exclusiceList.get(position).usable)
                        finish();
                }
            }
        });
    }

    @Override
    public void parseIntent() {
        // Either list is null when its extra is missing.
        taskList = getIntent().getParcelableArrayListExtra("task");
        exclusiceList = getIntent().getParcelableArrayListExtra("exclusice");
        cashType = getIntent().getIntExtra("cashType", 1);
    }

    @Override
    public void success(int callDataType, Object object) {
        switch (callDataType) {
            case UserView.GET_WITH_DRAW:
                if (object instanceof WithDrawResponse) {
                    mProgressDialog.dismiss(); //获取数据后关闭弹窗
                    mResponse = (WithDrawResponse) object;

                }
                break;
            case UserView.GET_BANNER:
                if (object instanceof BannerResponse) {
                    BannerResponse checkGoodJobResponse = (BannerResponse) object;
                    // An isDailyTaskShow value of -1 hides the task title and list; other values
                    // leave them as they are.
                    if (checkGoodJobResponse.isDailyTaskShow() == -1) {
                        mTaskTitle.setVisibility(View.GONE);
                        mTask_rv.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Empty messages are dropped without a toast.
        if (FormatUtil.isEmpty(msg)) return;
        ToastUtil.show(msg);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty task view's button opens the daily task screen and closes this one.
            case com.fenrora.quqianshou.R.id.task_btn:
                DayTaskActivity.startActivity(this);
                finish();
                break;
            case R.id.header_back_image:
                finish();
                break;
            case com.fenrora.quqianshou.R.id.header_right_text:
                //接口未返回时没有规则地址
                if (mResponse != null) {
                    WebActivity.startActivity(this, mResponse.couponRuleUrl);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids calling unregister when this activity is not registered with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示领取红包折扣券的Dialog
     */
    private void showMyWithdrawRedPacketDialog(WithDrawResponse.ExclusiveInfosBean response) {
        // The dialog is created once and reused; each call rebinds it to the clicked card and
        // gives it a fresh confirm handler.
        if (myWithdrawRedPacketDialog == null) {
            myWithdrawRedPacketDialog = new MyWithdrawRedPacketDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        myWithdrawRedPacketDialog.setDataAndEvent(response, new MyWithdrawRedPacketDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                //接口未返回时没有分享内容
                if (mResponse == null) {
                    return;
                }
                List<WithDrawResponse.CouponShareBean> couponShare = mResponse.couponShare;
                // With no share entries the confirm does nothing.
                if (!CommonHelper.isEmpty(couponShare)) {
                    // Picks one index of the list at random. The same index supplies both text and
                    // image.
                    int index = new Random().nextInt(couponShare.size());
                    // The shareId saved from the clicked card is appended to the share event's
                    // parameters.
                    String customParam = "&shareId=" + shareId;
                    new WxHelper.WxBuilder().setShareTag(TAG).setUserPresenter(mBaseUserPresenter).
                            setWxContent(couponShare.get(index).content).
                            setWxShareImagePath(Config.CND_SHARE + couponShare.get(index).img).
                            setShareEventBean(new ShareEventBean("3000000000000", "提现选择卡劵", "红包折扣劵弹窗", "&shareSource=3000000000001_", "", UserManager.getInviteCode(), customParam)).build().shareToWx();
                }
            }
        });
    }
}
