/*
 * Shows one of eight withdrawal-method panels, chosen from a WithDrawResponse and from whether
 * WeChat and a card number are bound. bindData keeps the response, getWithDrawStyleType works out
 * the type and fills the grey-reason and green-card labels as a side effect, and updateWithDrawUI
 * then hides every panel and shows the matching one. Click handlers on the included sub-layouts
 * open the attention URL, start WeChat authorization, or ask a hosting MyWithDrawActivity to bind
 * a card. Every constructor runs initView first, because all view fields and mContext are set
 * there.
 */
package com.fenrora.quqianshou.module.part3.activity.with_draw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;

/**
 *
 * 类说明：提现情况显示规定，每一种情况就是一个类型
 */

public class WithDrawStyleLayout extends FrameLayout implements View.OnClickListener {

    //几种样式整个体
    private LinearLayout mLlNoAllMaintain;//维护中
    private LinearLayout mLlNoAllBind;//微信和电子账户都没有绑定

    private LinearLayout mLlWechatTopOne;//微信在上 微信没绑定
    private LinearLayout mLlWechatTopTwo;//微信在上 微信绑定 银行绑定
    private LinearLayout mLlWechatTopThree;//微信在上 微信绑定 银行没绑定

    private LinearLayout mLlBankTopOne;//银行在上 银行没绑定
    private LinearLayout mLlBankTopTwo;//银行在上 银行绑定 微信没绑定
    private LinearLayout mLlBankTopThree;//银行在上 银行绑定 微信绑定

    /**
     * Last response passed to bindData; onClick reads its attention URL, so those clicks do
     * nothing until bindData has run with a non-null response.
     */
    private WithDrawResponse mWithDrawResponse;

    public WithDrawStyleLayout(Context context) {
        super(context);
        initView(context);
    }

    public WithDrawStyleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithDrawStyleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets mContext first because the inflater and later calls such as DeviceUtil.checkWxBind and
     * the WeChat API use it. Inflating with this as root attaches the layout to this frame, so the
     * findViewById calls below search the inflated tree.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_with_draw_style_view, this);

        mLlNoAllMaintain = findViewById(R.id.ll_drawStyle_noAllMaintain);
        mLlNoAllBind = findViewById(R.id.ll_drawStyle_noAllBind);

        mLlWechatTopOne = findViewById(R.id.ll_drawStyle_wechatTopOne);
        mLlWechatTopTwo = findViewById(R.id.ll_drawStyle_wechatTopTwo);
        mLlWechatTopThree = findViewById(R.id.ll_drawStyle_wechatTopThree);

        mLlBankTopOne = findViewById(R.id.ll_drawStyle_bankTopOne);
        mLlBankTopTwo = findViewById(R.id.ll_drawStyle_bankTopTwo);
        mLlBankTopThree = findViewById(R.id.ll_drawStyle_bankTopThree);

        // The same sub-layout is included several times, so each child id is looked up inside its
        // own include; a plain findViewById on this frame would return only one of the matching
        // copies.
        View vBlueWechatOne = findViewById(R.id.include_wechatBlueViewOne);
        View vBlueWechatTwo = findViewById(R.id.include_wechatBlueViewTwo);
        View vBlueWechatThree = findViewById(R.id.include_wechatBlueViewThree);
        vBlueWechatOne.findViewById(R.id.tv_blueWechat_desc).setOnClickListener(this);
        vBlueWechatOne.findViewById(R.id.tv_blueWechat_bind).setOnClickListener(this);
        vBlueWechatTwo.findViewById(R.id.tv_blueWechat_desc).setOnClickListener(this);
        vBlueWechatTwo.findViewById(R.id.tv_blueWechat_bind).setOnClickListener(this);
        vBlueWechatThree.findViewById(R.id.tv_blueWechat_desc).setOnClickListener(this);
        vBlueWechatThree.findViewById(R.id.tv_blueWechat_bind).setOnClickListener(this);


        View wechatGreenViewOne = findViewById(R.id.include_wechatGreenViewOne);
        View wechatGreenViewTwo = findViewById(R.id.include_wechatGreenViewTwo);
        wechatGreenViewOne.findViewById(R.id.tv_greenWechat_descChoose).setOnClickListener(this);
        wechatGreenViewTwo.findViewById(R.id.tv_greenWechat_descChoose).setOnClickListener(this);


        View blueBankViewOne = findViewById(R.id.include_bankBlueViewOne);
        View blueBankViewTwo = findViewById(R.id.include_bankBlueViewTwo);
        View blueBankViewThree = findViewById(R.id.include_bankBlueViewThree);
        blueBankViewOne.findViewById(R.id.tv_blueBank_bind).setOnClickListener(this);
        blueBankViewTwo.findViewById(R.id.tv_blueBank_bind).setOnClickListener(this);
        blueBankViewThree.findViewById(R.id.tv_blueBank_bind).setOnClickListener(this);

        View vBankGreenViewOne = findViewById(R.id.include_bankGreenViewOne);
        View vBankGreenViewTwo = findViewById(R.id.include_bankGreenViewTwo);
        // The two green card copies are always written together by getWithDrawStyleType with the
        // same masked name and number.
        mTvGreenCardNumber = vBankGreenViewOne.findViewById(R.id.tv_greenZfb_cardNumber);
        mTvGreenCardName = vBankGreenViewOne.findViewById(R.id.tv_greenZfb_cardName);
        mTvGreenCardNumberTwo = vBankGreenViewTwo.findViewById(R.id.tv_greenZfb_cardNumber);
        mTvGreenCardNameTwo = vBankGreenViewTwo.findViewById(R.id.tv_greenZfb_cardName);

        View vWechatGreyViewOne = findViewById(R.id.include_wechatGreyOne);
        View vWechatGreyViewTwo = findViewById(R.id.include_wechatGreyTwo);
        View vWechatGreyViewThree = findViewById(R.id.include_wechatGreyThree);
        // Each set of three grey-reason labels is always written together with the same text, one
        // label per included copy.
        mTvGreyWechatReason = vWechatGreyViewOne.findViewById(R.id.tv_greyWechat_reason);
        mTvGreyWechatReasonTwo = vWechatGreyViewTwo.findViewById(R.id.tv_greyWechat_reason);
        mTvGreyWechatReasonThree = vWechatGreyViewThree.findViewById(R.id.tv_greyWechat_reason);

        View vBankGreyViewOne = findViewById(R.id.include_bankGreyOne);
        View vBankGreyViewTwo = findViewById(R.id.include_bankGreyTwo);
        View vBankGreyViewThree = findViewById(R.id.include_bankGreyThree);
        mTvGreyBankReason = vBankGreyViewOne.findViewById(R.id.tv_greyBank_reason);
        mTvGreyBankReasonTwo = vBankGreyViewTwo.findViewById(R.id.tv_greyBank_reason);
        mTvGreyBankReasonThree = vBankGreyViewThree.findViewById(R.id.tv_greyBank_reason);

    }

    /**
     * Hides all panels, then shows the one for type. A value outside 1 to 8, such as the 0 that
     * getWithDrawStyleType returns for null, matches no case, so every panel stays hidden.
     */
    public void updateWithDrawUI(int type) {
        setAllGone();
        switch (type) {
            case TYPE_NO_MAINTAIN://维护中
                mLlNoAllMaintain.setVisibility(VISIBLE);
                break;
            case TYPE_NO_BIND:
                mLlNoAllBind.setVisibility(VISIBLE);
                break;

            case TYPE_WECHAT_NO_BIND://   微信没有绑定不可用
                mLlWechatTopOne.setVisibility(VISIBLE);
                break;
            case TYPE_WECHAT_BIND_BANK_BIND://微信绑定 电子账户绑定可用
                mLlWechatTopTwo.setVisibility(VISIBLE);
                break;
            case TYPE_WECHAT_BIND_BANK_NO_BIND://微信绑定  电子没绑定
                mLlWechatTopThree.setVisibility(VISIBLE);
                break;

            case TYPE_BANK_NO_BIND://银行没绑定
                mLlBankTopOne.setVisibility(VISIBLE);
                break;
            case TYPE_BANK_BIND_WECHAT_NO_BIND://银行绑定微信没绑定
                mLlBankTopTwo.setVisibility(VISIBLE);
                break;
            case TYPE_BANK_BIND_WECHAT_BIND://都绑定
                mLlBankTopThree.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The first six panels become INVISIBLE and still take layout space, while the two bank-top
     * panels become GONE and take none.
     */
    private void setAllGone() {
        mLlNoAllMaintain.setVisibility(INVISIBLE);
        mLlNoAllBind.setVisibility(INVISIBLE);
        mLlWechatTopOne.setVisibility(INVISIBLE);
        mLlWechatTopTwo.setVisibility(INVISIBLE);
        mLlWechatTopThree.setVisibility(INVISIBLE);
        mLlBankTopOne.setVisibility(INVISIBLE);
        mLlBankTopTwo.setVisibility(GONE);
        mLlBankTopThree.setVisibility(GONE);
    }

    /**
     * The order matters: getWithDrawStyleType writes the labels before updateWithDrawUI makes the
     * chosen panel visible.
     */
    public void bindData(WithDrawResponse response) {
        this.mWithDrawResponse = response;
        updateWithDrawUI(getWithDrawStyleType(response));
    }

    /**
     * 提现方式
     *
     * @param response 配置
     * @return 0 不可用，1 微信，2 电子账户
     */
    public int withDrawType(WithDrawResponse response) {
        if (response == null) return 0;
        // Bank is checked before WeChat, so an unlocked response with both isBank and isUnionid
        // true gives 2. A locked response gives 0 whatever the flags are.
        if (!response.isLock()) {
            if (response.isBank()) return 2;
            if (response.isUnionid()) return 1;
        }
        return 0;
    }

    /*  根据配置和微信、电子账户的绑定情况得出样式类型，并填充各提示文字 */
    public int getWithDrawStyleType(WithDrawResponse response) {
        // A null response returns 0 and writes no label text.
        if (response == null) return 0;
        // A locked response always leads to the maintenance panel. The flags only decide the
        // reasons: the configured method shows notice and the other shows its own text, and when
        // neither flag is set both show notice.
        if (response.isLock()) {
            if (response.isBank()) {
                mTvGreyWechatReason.setText(response.getWxText());
                mTvGreyWechatReasonTwo.setText(response.getWxText());
                mTvGreyWechatReasonThree.setText(response.getWxText());
                mTvGreyBankReason.setText(response.getNotice());
                mTvGreyBankReasonTwo.setText(response.getNotice());
                mTvGreyBankReasonThree.setText(response.getNotice());
            } else if (response.isUnionid()) {
                mTvGreyWechatReason.setText(response.getNotice());
                mTvGreyWechatReasonTwo.setText(response.getNotice());
                mTvGreyWechatReasonThree.setText(response.getNotice());
                mTvGreyBankReason.setText(response.getBankText());
                mTvGreyBankReasonTwo.setText(response.getBankText());
                mTvGreyBankReasonThree.setText(response.getBankText());
            } else {
                mTvGreyWechatReason.setText(response.getNotice());
                mTvGreyWechatReasonTwo.setText(response.getNotice());
                mTvGreyWechatReasonThree.setText(response.getNotice());
                mTvGreyBankReason.setText(response.getNotice());
                mTvGreyBankReasonTwo.setText(response.getNotice());
                mTvGreyBankReasonThree.setText(response.getNotice());
            }
            return TYPE_NO_MAINTAIN;
        }
        // WeChat binding comes from the device check, and card binding only from a non-empty card
        // number in the response.
        boolean microWechatBind = DeviceUtil.checkWxBind(mContext);
        boolean electronicBind = FormatUtil.isNotEmpty(response.getCardNo());
        // With nothing bound, the result is TYPE_NO_BIND whatever the bank and WeChat flags say,
        // and no label is changed.
        if (!microWechatBind && !electronicBind) {
            return TYPE_NO_BIND;
        } else if (response.isBank()) {
            if (electronicBind) {
                // Name and card number go through CommonHelper before display. Both green copies
                // are filled only when a card number exists.
                mTvGreenCardName.setText(CommonHelper.changeName(response.getName()));
                mTvGreenCardNameTwo.setText(CommonHelper.changeName(response.getName()));
                mTvGreenCardNumber.setText(CommonHelper.changeCardNo(response.getCardNo()));
                mTvGreenCardNumberTwo.setText(CommonHelper.changeCardNo(response.getCardNo()));
                if (microWechatBind) {
                    mTvGreyWechatReason.setText(response.getWxText());
                    mTvGreyWechatReasonTwo.setText(response.getWxText());
                    mTvGreyWechatReasonThree.setText(response.getWxText());
                    return TYPE_BANK_BIND_WECHAT_BIND;
                } else return TYPE_BANK_BIND_WECHAT_NO_BIND;
            } else {
                // The card is unbound here, and the neither-bound case has already returned, so
                // WeChat must be bound. The WeChat reason is filled and the result is type 6.
                mTvGreyWechatReason.setText(response.getWxText());
                mTvGreyWechatReasonTwo.setText(response.getWxText());
                mTvGreyWechatReasonThree.setText(response.getWxText());
                return TYPE_BANK_NO_BIND;//微信有  电子没有
            }
        } else if (response.isUnionid()) {
            // Mirrors the bank branch with WeChat first. Both bound gives 4, WeChat only gives 5
            // with no text written, and card only gives 3 with the bank reason filled.
            if (microWechatBind) {
                if (electronicBind) {
                    mTvGreyBankReason.setText(response.getBankText());
                    mTvGreyBankReasonTwo.setText(response.getBankText());
                    mTvGreyBankReasonThree.setText(response.getBankText());
                    return TYPE_WECHAT_BIND_BANK_BIND; //都有
                } else return TYPE_WECHAT_BIND_BANK_NO_BIND;//微信有 电子没有
            } else {
                mTvGreyBankReason.setText(response.getBankText());
                mTvGreyBankReasonTwo.setText(response.getBankText());
                mTvGreyBankReasonThree.setText(response.getBankText());
                return TYPE_WECHAT_NO_BIND;//电子有 微信 无
            }
        } else {
            // With neither flag set and both methods bound, the result is TYPE_NO_MAINTAIN (1),
            // the same panel as a locked response, with both reason sets filled.
            if (microWechatBind && electronicBind) {
                mTvGreyWechatReason.setText(response.getWxText());
                mTvGreyWechatReasonTwo.setText(response.getWxText());
                mTvGreyWechatReasonThree.setText(response.getWxText());
                mTvGreyBankReason.setText(response.getBankText());
                mTvGreyBankReasonTwo.setText(response.getBankText());
                mTvGreyBankReasonThree.setText(response.getBankText());
                return TYPE_NO_MAINTAIN;
            } else if (microWechatBind) {
                mTvGreyWechatReason.setText(response.getWxText());
                mTvGreyWechatReasonTwo.setText(response.getWxText());
                mTvGreyWechatReasonThree.setText(response.getWxText());
                return TYPE_BANK_NO_BIND;
            } else {
                mTvGreyBankReason.setText(response.getBankText());
                mTvGreyBankReasonTwo.setText(response.getBankText());
                mTvGreyBankReasonThree.setText(response.getBankText());
                return TYPE_WECHAT_NO_BIND;
            }
        }
    }

    /**
     * Created on first use by regToWx and reused after that.
     */
    private IWXAPI mApi;
    private Context mContext;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The switch compares view ids, so each of the several included copies of a button reaches
        // the same case.
        switch (v.getId()) {
            case R.id.tv_blueWechat_desc:
            case R.id.tv_greenWechat_descChoose:
                // The attention page opens only when a response has been bound and its URL is
                // non-empty; otherwise the tap is ignored.
                if (mWithDrawResponse == null) return;
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getAttentionUrl()))
                    WebActivity.startActivity(mContext, mWithDrawResponse.getAttentionUrl());
                break;
            case R.id.tv_blueWechat_bind:
                bindWechat();//绑定微信
                break;
            case R.id.tv_blueBank_bind://绑定银行卡
                // The cast is guarded, so in any other hosting context the bind-card tap does
                // nothing.
                if (mContext instanceof MyWithDrawActivity)
                    ((MyWithDrawActivity) mContext).startToBindBankCard("bind");
                break;
        }
    }

    /**
     * Time in milliseconds of the last accepted bindWechat call. It starts at 0, so the first call
     * always passes.
     */
    private long mCurClickTime;

    public void bindWechat() {
        // 防止重复点击
        if (System.currentTimeMillis() - mCurClickTime <= 1500) return;
        // The timestamp is updated only when a call passes. For example, calls at 10000, 11200 and
        // 11600 ms: the first passes, the second is dropped (gap 1200 ≤ 1500), and the third
        // passes (gap 1600 from 10000).
        mCurClickTime = System.currentTimeMillis();
        // Creates and registers the API object on first use, so mApi is non-null for the installed
        // check.
        regToWx();
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.show(mContext, "请先安装微信客户端");
        } else {
            // Requests user-info scope authorization through the WeChat SDK.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Stores the int 3 under "login_wx_tag" before sendReq.
            Preference.saveInt(mContext, "login_wx_tag", 3);
            mApi.sendReq(req);
        }
    }

    private void regToWx() {
        // Registration happens only once per view instance, because later calls find mApi already
        // set.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            mApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Cached in initView from the included grey and green sub-layouts, and written only by
     * getWithDrawStyleType.
     */
    private TextView mTvGreyBankReasonTwo;
    private TextView mTvGreyWechatReasonTwo;
    private TextView mTvGreyWechatReason;
    private TextView mTvGreyWechatReasonThree;
    private TextView mTvGreyBankReason;
    private TextView mTvGreyBankReasonThree;
    private TextView mTvGreenCardName;
    private TextView mTvGreenCardNumber;

    private TextView mTvGreenCardNameTwo;
    private TextView mTvGreenCardNumberTwo;


    /**
     * Values accepted by updateWithDrawUI. Each one selects exactly one of the eight panels, and 0
     * is not among them.
     */
    public static final int TYPE_NO_MAINTAIN = 1;//维护中
    public static final int TYPE_NO_BIND = 2;//没绑定 都不可用
    public static final int TYPE_WECHAT_NO_BIND = 3;//微信没绑定,电子账户绑定
    public static final int TYPE_WECHAT_BIND_BANK_BIND = 4;//都绑定可用
    public static final int TYPE_WECHAT_BIND_BANK_NO_BIND = 5;//微信绑定可用,电子账户没绑定
    public static final int TYPE_BANK_NO_BIND = 6;//银行没绑定 微信绑定
    public static final int TYPE_BANK_BIND_WECHAT_NO_BIND = 7;//电子账户绑定 微信没绑定
    public static final int TYPE_BANK_BIND_WECHAT_BIND = 8;//都绑定

}
