/*
 * Renders the withdrawal methods as a RecyclerView of cards and handles taps on them. bindData
 * turns a WithDrawResponse into WithdrawTypeBean rows, one per enabled group of withdrawShow
 * codes, each with its lock, bound state, account and hint text, and then selects at most one row.
 * The rows live in mPayTypeList and are handed to WithdrawTypeAdapter. Tapping a row changes the
 * selection and reports it to the hosting MyWithDrawActivity. Tapping a row's bind button opens
 * ZfbBindActivity or starts WeChat authorization. The click handlers read the response stored by
 * bindData, so until bindData has run with a non-null response, the bind and description buttons
 * do nothing.
 */
package com.fenrora.quqianshou.module.part3.activity.with_draw.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.WithdrawTypeAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.ZfbBindActivity;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.basicResponse.WithdrawTypeBean;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the item and child click listener of its adapter, so every row
 * interaction comes back to onItemClick or onItemChildClick.
 */
public class WithDrawCardStyleLayout extends FrameLayout implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The constructor's context, cast to Activity and to MyWithDrawActivity during click handling,
     * so the view must be inflated with that activity as its context.
     */
    private Context mContext;
    private WithdrawTypeAdapter mAdapter;
    /**
     * The last response given to bindData, possibly null; the click handlers read bind
     * permissions, names and accounts from it.
     */
    private WithDrawResponse mWithDrawResponse;
    /**
     * The backing list for the adapter; bindData clears and refills this same instance, and each
     * row's isSel flag is the only record of the chosen method.
     */
    private List<WithdrawTypeBean> mPayTypeList;
    /**
     * WeChat API handle, created lazily through regToWx on the first accepted bindWechat call.
     */
    private IWXAPI mApi;
    /**
     * Time in milliseconds of the last accepted bindWechat call; it starts at 0, so the first call
     * always passes the 1500 ms guard.
     */
    private long mCurClickTime;

    public WithDrawCardStyleLayout(Context context) {
        super(context);
        initView(context);
    }

    public WithDrawCardStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithDrawCardStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: inflates the card layout into this FrameLayout and sets up
     * a vertical list whose adapter reports clicks back to this view.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_with_zfb_draw_style_view, this);

        mPayTypeList = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.rv_pay_type);
        mAdapter = new WithdrawTypeAdapter(R.layout.adapter_withdraw_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }


    /**
     * Rebuilds all rows from the response and keeps the previous choice where it can. A null
     * response is stored and the method returns at once, leaving the old rows on screen while the
     * click handlers see no response.
     */
    public void bindData(WithDrawResponse withDrawResponse) {
        this.mWithDrawResponse = withDrawResponse;
        if (withDrawResponse == null)
            return;

        // Records the payType of the row selected before the rebuild, or -1 if none was, so a
        // refresh can keep the user's choice when that method is still usable.
        int sel = -1;
        if (!CommonHelper.isEmpty(mPayTypeList)) {
            for (WithdrawTypeBean bean : mPayTypeList) {
                if (bean.isSel) {
                    sel = bean.payType;
                    break;
                }
            }
        }
        mPayTypeList.clear();

        //微信
        boolean checkWxBind = DeviceUtil.checkWxBind(mContext);
        //支付宝
        boolean alipayIsBind = FormatUtil.isNotEmpty(withDrawResponse.getAlipayAccount());
        boolean wxIsBind = withDrawResponse.isBindWx();
        //银行卡
        boolean bankAccount = FormatUtil.isNotEmpty(withDrawResponse.getCardNumber());


        // The response flags mean "enabled", so each one is negated here into a lock flag; a row
        // is also locked whenever the global isLock is true.
        boolean alipayIsLock = !withDrawResponse.isAlipay();     //支付宝
        boolean unionidIsLock = !withDrawResponse.isUnionid();     //微信提现是否锁住

        boolean yzhIsLock1 = !withDrawResponse.isYzhWx();
        boolean yzhIsLock2 = !withDrawResponse.isYzhAlipay();
        boolean yzhIsLock3 = !withDrawResponse.isYzhBank();

        boolean mstIsLock1 = !withDrawResponse.isAlipayAPI();
        boolean mstIsLock2 = !withDrawResponse.isMstAlipay();
        boolean mstIsLock3 = !withDrawResponse.isMstWx();

        boolean hygIsLock2 = !withDrawResponse.isHygAlipay();   //hyg支付宝
        boolean hygIsLock3 = !withDrawResponse.isHygWx();   //hyg微信

        boolean isLock = withDrawResponse.isLock();

        // Rows are built only for codes present in withdrawShow, in a fixed order: 1, 3, the
        // 4/9/11 row, the 6/7/8/10 row, then 5. A null or empty withdrawShow leaves the list
        // empty.
        if (!CommonHelper.isEmpty(this.mWithDrawResponse.withdrawShow)) {
            if (this.mWithDrawResponse.withdrawShow.contains(1)) {
                WithdrawTypeBean item = new WithdrawTypeBean();
                item.payType = 1;
                item.isLock = isLock || unionidIsLock;
                // The bound state for code 1 comes from the device check, not from the response.
                item.bindState = checkWxBind;

                // Hint rule repeated for every row: with the global lock on, the notice wins and
                // the method's own text is the fallback; otherwise the method text wins and the
                // notice is the fallback.
                item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getWxText())
                        : (FormatUtil.isNotEmpty(withDrawResponse.getWxText()) ? withDrawResponse.getWxText() : withDrawResponse.getNotice());

                mPayTypeList.add(item);
            }

            if (this.mWithDrawResponse.withdrawShow.contains(3)) {
                WithdrawTypeBean item = new WithdrawTypeBean();
                item.payType = 3;
                item.isLock = isLock || alipayIsLock;
                item.bindState = alipayIsBind;
                item.isAlipayShow = withDrawResponse.isAlipayShow();

                if (FormatUtil.isNotEmpty(this.mWithDrawResponse.getName()))
                    item.name = this.mWithDrawResponse.getName();
                if (FormatUtil.isNotEmpty(this.mWithDrawResponse.getAlipayAccount()))
                    item.account = this.mWithDrawResponse.getAlipayAccount();

                item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getAlipayText())
                        : (FormatUtil.isNotEmpty(withDrawResponse.getAlipayText()) ? withDrawResponse.getAlipayText() : withDrawResponse.getNotice());

                mPayTypeList.add(item);
            }

            // Codes 4, 9 and 11 share a single row, so at most one WeChat-name row appears even
            // when several of them are shown.
            if (this.mWithDrawResponse.withdrawShow.contains(4) || this.mWithDrawResponse.withdrawShow.contains(9) ||
                    this.mWithDrawResponse.withdrawShow.contains(11)) {
                WithdrawTypeBean item = new WithdrawTypeBean();
                // payType prefers 11, then 4, then 9. For example, withdrawShow [4, 9] gives
                // payType 4, and [4, 11] gives 11.
                if (this.mWithDrawResponse.withdrawShow.contains(11)) {
                    item.payType = 11;
                } else {
                    item.payType = this.mWithDrawResponse.withdrawShow.contains(4) ? 4 : 9;
                }
                // The lock check tests 4 first, then 11, and otherwise uses the mst WeChat flag.
                // So for [4, 11] the row has payType 11 but takes its lock from the yzh WeChat
                // flag.
                item.isLock = isLock || (this.mWithDrawResponse.withdrawShow.contains(4) ? yzhIsLock1 :
                        (this.mWithDrawResponse.withdrawShow.contains(11) ? hygIsLock3 : mstIsLock3));
                item.bindState = wxIsBind;
                item.name = withDrawResponse.getName();
                item.wxName = withDrawResponse.getWxNickname();
                item.wxAvatar = withDrawResponse.getWxAvatar();

                // The hint text is yzh WeChat for payType 4; for 9 or 11 it is hyg WeChat when 11
                // is present, otherwise mst WeChat.
                if (item.payType == 4) {
                    item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getYzhWxText())
                            : (FormatUtil.isNotEmpty(withDrawResponse.getYzhWxText()) ? withDrawResponse.getYzhWxText() : withDrawResponse.getNotice());
                } else {
                    if (this.mWithDrawResponse.withdrawShow.contains(11)) {
                        item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getHygWxText())
                                : (FormatUtil.isNotEmpty(withDrawResponse.getHygWxText()) ? withDrawResponse.getHygWxText() : withDrawResponse.getNotice());
                    } else {
                        item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getMstWxText())
                                : (FormatUtil.isNotEmpty(withDrawResponse.getMstWxText()) ? withDrawResponse.getMstWxText() : withDrawResponse.getNotice());
                    }
                }

                mPayTypeList.add(item);
            }

            //支付宝
            if (this.mWithDrawResponse.withdrawShow.contains(6) || this.mWithDrawResponse.withdrawShow.contains(7) ||
                    this.mWithDrawResponse.withdrawShow.contains(8) || this.mWithDrawResponse.withdrawShow.contains(10)) {
                WithdrawTypeBean item = new WithdrawTypeBean();

                // Codes 6, 7, 8 and 10 share one row. payType prefers 6, then 8, then 10, and is 7
                // only when none of those is present; for example, withdrawShow [7, 10] gives
                // payType 10.
                if (this.mWithDrawResponse.withdrawShow.contains(6))
                    item.payType = 6;
                else if (this.mWithDrawResponse.withdrawShow.contains(8))
                    item.payType = 8;
                else if (this.mWithDrawResponse.withdrawShow.contains(10))
                    item.payType = 10;
                else
                    item.payType = 7;

                // The lock follows the same precedence: yzh Alipay for 6, mst Alipay for 8, hyg
                // Alipay for 10, and otherwise the AlipayAPI flag.
                item.isLock = isLock || (this.mWithDrawResponse.withdrawShow.contains(6) ? yzhIsLock2 :
                        (this.mWithDrawResponse.withdrawShow.contains(8) ? mstIsLock2 :
                                (this.mWithDrawResponse.withdrawShow.contains(10) ? hygIsLock2 : mstIsLock1)));
                item.bindState = alipayIsBind;

                if (FormatUtil.isNotEmpty(this.mWithDrawResponse.getName()))
                    item.name = this.mWithDrawResponse.getName();
                if (FormatUtil.isNotEmpty(this.mWithDrawResponse.getAlipayAccount()))
                    item.account = this.mWithDrawResponse.getAlipayAccount();

                // The hint text is mst Alipay when 8 is present, else hyg Alipay when 10 is, else
                // yzh Alipay, which covers both 6 and 7.
                if (this.mWithDrawResponse.withdrawShow.contains(8))
                    item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getMstAlipayText())
                            : (FormatUtil.isNotEmpty(withDrawResponse.getMstAlipayText()) ? withDrawResponse.getMstAlipayText() : withDrawResponse.getNotice());
                else if (this.mWithDrawResponse.withdrawShow.contains(10))
                    item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getHygAlipayText())
                            : (FormatUtil.isNotEmpty(withDrawResponse.getHygAlipayText()) ? withDrawResponse.getHygAlipayText() : withDrawResponse.getNotice());
                else
                    item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getYzhAlipayText())
                            : (FormatUtil.isNotEmpty(withDrawResponse.getYzhAlipayText()) ? withDrawResponse.getYzhAlipayText() : withDrawResponse.getNotice());

                mPayTypeList.add(item);
            }

            // The bank row counts as bound when the response has a non-empty card number, and only
            // then carries that number as its account.
            if (this.mWithDrawResponse.withdrawShow.contains(5)) {
                WithdrawTypeBean item = new WithdrawTypeBean();
                item.payType = 5;
                item.isLock = isLock || yzhIsLock3;
                item.bindState = bankAccount;
                item.name = withDrawResponse.getName();
                if (FormatUtil.isNotEmpty(withDrawResponse.getCardNumber()))
                    item.account = withDrawResponse.getCardNumber();

                item.hint = isLock ? (FormatUtil.isNotEmpty(withDrawResponse.getNotice()) ? withDrawResponse.getNotice() : withDrawResponse.getYzhBankText())
                        : (FormatUtil.isNotEmpty(withDrawResponse.getYzhBankText()) ? withDrawResponse.getYzhBankText() : withDrawResponse.getNotice());
                mPayTypeList.add(item);
            }
        }

        // With no earlier choice, the first unlocked, bound Alipay-type row (3, 6, 7, 8 or 10) is
        // selected; failing that, the first unlocked, bound row of any kind; if nothing qualifies,
        // no row is selected.
        if (sel == -1) {
            boolean isCheck = false;
            for (WithdrawTypeBean bean : mPayTypeList) {
                if (!bean.isLock && bean.bindState && (bean.payType == 3 || bean.payType == 6 || bean.payType == 7 || bean.payType == 8 || bean.payType == 10)) {
                    bean.isSel = true;
                    isCheck = true;
                    break;
                }
            }
            if (!isCheck) {
                for (WithdrawTypeBean bean : mPayTypeList) {
                    if (!bean.isLock && bean.bindState) {
                        bean.isSel = true;
                        break;
                    }
                }
            }
        } else {
            // With an earlier choice, only a row with the same payType is reselected, and only if
            // it is still unlocked and bound; there is no fallback. Example: sel 3 with Alipay now
            // locked leaves every isSel false, and withDrawType then returns 0.
            for (WithdrawTypeBean bean : mPayTypeList) {
                if (!bean.isLock && bean.bindState && sel == bean.payType) {
                    bean.isSel = true;
                    break;
                }
            }
        }

        // The same list instance goes to the adapter, so later in-place changes to isSel are drawn
        // after the next setNewData.
        mAdapter.setNewData(mPayTypeList);
    }

    /**
     * Opens the bind screen for a method after checking its permission flag on the stored
     * response; a false flag shows a "not yet available" toast and stops.
     */
    private void bindWithDrawStyle(int withDrawStyle) {
        if (this.mWithDrawResponse == null)
            return;

        // Each Alipay-type code checks its own flag: 8 the mst flag, 3 and 6 isWhite, 10 the hyg
        // flag, and 7 the AlipayAPI flag. Every allowed case then opens the same Alipay bind
        // screen, passing an empty account when none is stored.
        if (withDrawStyle == 6 || withDrawStyle == 3 || withDrawStyle == 7 || withDrawStyle == 8 || withDrawStyle == 10) {
            if (withDrawStyle == 8) {
                if (!mWithDrawResponse.isMstAlipayWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else if (withDrawStyle == 6 || withDrawStyle == 3) {
                if (!mWithDrawResponse.isWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else if (withDrawStyle == 10) {
                if (!mWithDrawResponse.isHygAlipayWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else {
                if (!mWithDrawResponse.isAlipayAPIWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            }

            //修改支付宝账号
            ZfbBindActivity.startActivity(mContext, mWithDrawResponse.getName(), FormatUtil.isEmpty(mWithDrawResponse.getAlipayAccount())
                    ? "" : mWithDrawResponse.getAlipayAccount(), withDrawStyle);
        } else if (withDrawStyle == 4 || withDrawStyle == 9 || withDrawStyle == 11) {
            // For WeChat-type codes, 9 checks the mst flag, 11 the hyg flag and 4 the general
            // WeChat flag. The allowed path casts mContext to Activity, so it must be one.
            if (withDrawStyle == 9) {
                if (!mWithDrawResponse.isMstWxWhite()) {
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            } else if (withDrawStyle == 11) {
                if (!mWithDrawResponse.isHygWxWhite()) {
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            } else {
                if (!mWithDrawResponse.isWxWhite()) {
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            }
            //去绑定微信
            ZfbBindActivity.startActivity((Activity) mContext, mWithDrawResponse.getName(), withDrawStyle, mWithDrawResponse.getWxNickname(), mWithDrawResponse.getWxAvatar());
        } else if (withDrawStyle == 5) {
            // Bank card binding passes whether a phone number is required, plus any stored phone
            // and card number, so the bind screen can prefill them.
            if (!mWithDrawResponse.isBankWhite()) {
                ToastUtil.show("银行卡功能正在开发中，敬请期待～");
                return;
            }
            //去绑定银行卡
            ZfbBindActivity.startActivity(mContext, mWithDrawResponse.getName(), withDrawStyle, mWithDrawResponse.isBankPhoneMust(), mWithDrawResponse.getBankPhone(), mWithDrawResponse.getCardNumber());
        }
    }

    /**
     * Starts WeChat authorization for binding code 1, ignoring repeat taps within 1500 ms of the
     * last accepted one.
     */
    public void bindWechat() {
        if ((System.currentTimeMillis() - mCurClickTime) <= 1500)
            return;
        // The time is stamped before the install check, so the throttle also applies when WeChat
        // is not installed.
        mCurClickTime = System.currentTimeMillis();

        regToWx();

        if (!mApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            //loginWxTag=3为绑定提现
            Preference.saveInt(mContext, "login_wx_tag", 3);
            // The tag is saved before sendReq, so it is already stored when the authorization
            // request is dispatched.
            mApi.sendReq(req);
        }
    }

    /**
     * Creates and registers the API handle only once; later calls reuse the existing mApi.
     */
    private void regToWx() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            mApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Returns the payType of the first selected row, or 0 when no row is selected or the list is
     * empty.
     */
    public int withDrawType() {
        int sel = 0;
        for (WithdrawTypeBean bean : mPayTypeList) {
            if (bean.isSel) {
                sel = bean.payType;
                break;
            }
        }
        return sel;
    }

    /**
     * Forwards the choice to the hosting activity; mContext must be a MyWithDrawActivity, or the
     * cast throws ClassCastException.
     */
    public void updateWithDrawType(int withDrawType) {
        ((MyWithDrawActivity) mContext).updateWithDrawType(withDrawType);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Locked or unbound rows ignore taps, so only usable methods can become selected.
        boolean lock = mPayTypeList.get(position).isLock;
        boolean bind = mPayTypeList.get(position).bindState;

        if (lock || !bind)
            return;

        // Clears every other row, so exactly the tapped row ends up selected.
        for (int i = 0; i < mPayTypeList.size(); i++)
            mPayTypeList.get(i).isSel = (i == position);

        mAdapter.setNewData(mPayTypeList);

        //设置当前提现方式
        updateWithDrawType(mPayTypeList.get(position).payType);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both bind buttons route to bindWithDrawStyle; the exceptions are that tv_bind_btn on
        // code 1 starts WeChat authorization instead, and code 2 is never forwarded.
        switch (view.getId()) {
            case R.id.tv_withDrawAdapter_bind:
                int pay = mPayTypeList.get(position).payType;
                if (pay != 2)  //不做跳转
                    bindWithDrawStyle(pay);
                break;
            case R.id.tv_bind_btn:
                if (mPayTypeList.get(position).payType == 1) {
                    bindWechat();
                } else {
                    int pay1 = mPayTypeList.get(position).payType;
                    if (pay1 != 2)  //不做跳转
                        bindWithDrawStyle(pay1);
                }
                break;
            case R.id.tv_desc:
                // The description link needs a response from bindData, and it opens the attention
                // page only when that URL is non-empty.
                if (mWithDrawResponse == null)
                    return;
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getAttentionPage())) {
                    CommonHelper.toNormalHtmlUrl(mContext, this.mWithDrawResponse.getAttentionPage());
                }
                break;
        }
    }
}
