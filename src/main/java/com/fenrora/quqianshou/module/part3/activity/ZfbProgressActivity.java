/*
 * Shows the progress of a withdrawal: the newest record fills a status header, and the full record
 * list can be expanded below it. startActivity passes the withdrawal type as an extra, and
 * parseIntent reads it into mWithDrawType. initView then uses that value to pick the channel label
 * and asks the presenter for records of the same type. The presenter answers through success with
 * ALIPAY_RECORD, or through failed with a message. onDestroy detaches the view that initView
 * attached.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.AliPayListAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;

/**
 * 功能：提现进度
 */
public class ZfbProgressActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Extra key that carries the withdrawal type from startActivity to parseIntent.
     */
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";//提现的方式

    private TextView timeTx;
    private TextView moneyTx;
    private TextView reasonTx;
    private ImageView stateImg;
    private TextView mTvShowList;
    private RecyclerView rv;
    private AliPayListAdapter aliPayListAdapter;
    private LinearLayout empty;
    /**
     * Stays 0 if the extra is missing, and 0 falls into the WeChat default branch in initView.
     */
    private int mWithDrawType;//提现方式
    /**
     * Channel name inserted into the success message; initView replaces this initial value for
     * every type.
     */
    private String mTitle="支付宝";

    @Override
    protected void setFitsSystemWindows(boolean is) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    public static void startActivity(Context context, int withdrawType) {
        Intent intent = new Intent(context, ZfbProgressActivity.class);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withdrawType);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_zfb_progress;
    }

    @Override
    public void initView() {
        mBaseUserPresenter.attachView(this);
        ((TextView) findViewById(R.id.header_title)).setText("提现进度");
        empty = findViewById(com.fenrora.quqianshou.R.id.empty);
        ImageView back = findViewById(R.id.id_back);
        back.setOnClickListener(this);
        findViewById(com.fenrora.quqianshou.R.id.kf).setOnClickListener(this);
        stateImg = findViewById(com.fenrora.quqianshou.R.id.state_img);
        timeTx = findViewById(com.fenrora.quqianshou.R.id.time);
        moneyTx = findViewById(com.fenrora.quqianshou.R.id.money);
        reasonTx = findViewById(com.fenrora.quqianshou.R.id.reason);
        mTvShowList = findViewById(com.fenrora.quqianshou.R.id.show_list);
        // Types 3, 6, 7, 8 and 10 map to Alipay, 2 and 5 map to bank card, and any other value,
        // including the default 0, maps to WeChat.
        switch (mWithDrawType){
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                mTvShowList.setText("点击查看支付宝提现明细");
                mTitle="支付宝";
                break;
            case 2:
            case 5:
                mTvShowList.setText("点击查看银行卡提现明细");
                mTitle="银行卡";
                break;
            default:
                mTvShowList.setText("点击查看微信提现明细");
                mTitle="微信";
                break;
        }
        mTvShowList.setOnClickListener(this);
        rv = findViewById(com.fenrora.quqianshou.R.id.rv);
        aliPayListAdapter = new AliPayListAdapter(com.fenrora.quqianshou.R.layout.adapter_alipay_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(aliPayListAdapter);
        // Requests records for the same type used for the label, so the header and the list refer
        // to one channel.
        mBaseUserPresenter.alipayRecord(mWithDrawType);
    }

    @Override
    public void parseIntent() {
        mWithDrawType = getIntent().getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
    }

    @Override
    public void success(int order, Object tag) {
        switch (order) {
            case UserView.ALIPAY_RECORD:
                // Only the raw ArrayList type is checked, so the element cast to AlipayRecordBean
                // is unchecked.
                if (tag instanceof ArrayList){
                    ArrayList<AlipayRecordBean>list= (ArrayList<AlipayRecordBean>) tag;
                    // On an empty list only the empty view is shown; the header texts and the
                    // adapter are left untouched.
                    if (list.isEmpty()){
                        empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The whole list goes to the adapter, but the RecyclerView is made visible
                    // only when the show_list prompt is clicked.
                    aliPayListAdapter.setNewData(list);
                    // Only the first element drives the header, so the newest record is expected
                    // first.
                    AlipayRecordBean alipayRecordBean = list.get(0);
                    String title;//标题
                    String msg;//正文
                    // Both colours start green; the pending branch changes only textColor2, so the
                    // time stays green while the amount turns grey.
                    int textColor1 = getResources().getColor(com.fenrora.quqianshou.R.color.color_57BE6A);
                    int textColor2 = getResources().getColor(com.fenrora.quqianshou.R.color.color_57BE6A);
                    // Status codes are compared as strings. For example, "4" selects the failure
                    // title, the message "失败原因:" plus getFailMsg(), red text and withdraw3. Any
                    // unlisted code is treated as pending.
                    switch (alipayRecordBean.getPayStatus()) {
                        case "2"://提现成功
                            title = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现成功";
                            msg = "请及时查看"+mTitle+"到账情况";
                            textColor1 = getResources().getColor(com.fenrora.quqianshou.R.color.color_57BE6A);
                            textColor2 = getResources().getColor(com.fenrora.quqianshou.R.color.color_57BE6A);
                            stateImg.setImageResource(com.fenrora.quqianshou.R.mipmap.withdraw1);
                            break;
                        case "3"://提现失败
                        case "4"://提现失败
                        case "5"://提现失败
                            title = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现失败";
                            msg = "失败原因:"+alipayRecordBean.getFailMsg();
                            textColor1 = getResources().getColor(com.fenrora.quqianshou.R.color.color_EF2F28);
                            textColor2 = getResources().getColor(com.fenrora.quqianshou.R.color.color_EF2F28);
                            stateImg.setImageResource(com.fenrora.quqianshou.R.mipmap.withdraw3);
                            break;
                        default:
                            title = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现发放中";
                            msg = "请耐心等待";
                            textColor2 = getResources().getColor(com.fenrora.quqianshou.R.color.color_666C7E);
                            stateImg.setImageResource(com.fenrora.quqianshou.R.mipmap.withdraw2);
                            break;
                    }
                    // textColor2 colours the amount line and textColor1 colours the time line.
                    moneyTx.setText(title);
                    moneyTx.setTextColor(textColor2);
                    timeTx.setText(FormatUtil.formatTime(alipayRecordBean.getCreateTime()));
                    timeTx.setTextColor(textColor1);
                    reasonTx.setText(msg);
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        // Messages that FormatUtil treats as empty produce no toast.
        if ( FormatUtil.isEmpty(message)){
            return;
        }
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;
            case com.fenrora.quqianshou.R.id.show_list:
                // Expanding the list also hides the prompt, so the list cannot be collapsed again
                // from here.
                rv.setVisibility(View.VISIBLE);
                mTvShowList.setVisibility(View.GONE);
                break;
            case com.fenrora.quqianshou.R.id.kf:
                // "withdrawNormal" is the context key passed to the customer-service jump.
                ShareHelper.jumpToCustomer(this,"withdrawNormal");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so the view is detached only when a presenter exists.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
