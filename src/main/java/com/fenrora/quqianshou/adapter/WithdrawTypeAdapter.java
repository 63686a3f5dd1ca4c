/*
 * Binds one withdrawal-channel card per WithdrawTypeBean, using a single layout for every channel
 * and choosing views by payType: 1 and 4/9/11 are WeChat, 3 and 6/7/8/10 are Alipay, 5 is a bank
 * card. Each branch sets the card background, title, bind button, lock warning and the "选择" chip
 * from bindState, isLock and isSel. The WeChat 4/9/11, Alipay 6/7/8/10 and bank branches share
 * that state handling through setCommonUI and then add their own icon and text. Taps on the bind
 * and description views are handed to BaseQuickAdapter's child-click listener.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.WithdrawTypeBean;
import com.fenrora.quqianshou.util.ImageUtil;

/**
 * @explain：提现选择适配器
 */
public class WithdrawTypeAdapter extends BaseQuickAdapter<WithdrawTypeBean, BaseViewHolder> {

    /**
     * The layout id is supplied by the caller, so the view ids used below must all exist in that
     * layout.
     */
    public WithdrawTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * In this BaseViewHolder, setGone(id, flag) shows the view when flag is true and hides it
     * (GONE) when false. For example, payType 3 with bindState true, isLock false and isAlipayShow
     * true gives a green card, shows tv_withDrawAdapter_bind, cl_alipay_content and tv_choose, and
     * hides ll_warn_con and the bind button. Any other payType gets no branch below, only the
     * click listeners at the end.
     */
    @Override
    protected void convert(BaseViewHolder helper, WithdrawTypeBean item) {
        // Used as the unbound title in both WeChat branches (payType 1 and 4/9/11).
        String weChatStatus = "当前未绑定微信";
        // payType 1 sets every view itself rather than calling setCommonUI. The lock warning and
        // tv_desc appear only when locked and bound, and tv_withDrawAdapter_bind is always hidden.
        if (item.payType == 1) {
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_wechat)
                    .setBackgroundRes(R.id.cl_bg,
                            (item.isLock || !item.bindState) ? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp)
                    .setText(R.id.tv_title, item.bindState ? "提现到微信" : weChatStatus)
                    .setGone(R.id.tv_withDrawAdapter_bind, false)
                    .setGone(R.id.tv_desc, !(item.isLock && item.bindState))
                    .setGone(R.id.tv_wechat_hint, !(item.isLock && item.bindState))
                    .setGone(R.id.ll_warn_con, item.isLock && item.bindState)
                    .setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                    .setGone(R.id.tv_choose, (!item.isLock && item.bindState))
                    .setBackgroundRes(R.id.tv_choose, !item.isSel ? R.drawable.shape_80ffffff_8dp_half_bg : R.drawable.bg_rect_e6ffffff_10)
                    .setText(R.id.tv_choose, item.isSel ? "已选择" : "选择")
                    .setGone(R.id.tv_bind_btn, item.bindState ? false : true)//绑定按钮
                    .setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a))
                    .setText(R.id.tv_warn, item.hint);
            // Views are recycled between channels, so the Alipay-only block and hint must be
            // hidden explicitly or a previous Alipay row's content would show through.
            helper.setGone(R.id.cl_alipay_content, false)
                    .setGone(R.id.tv_alipay_hint, false);
        } else if (item.payType == 3) {
            // Unlike setCommonUI, tv_withDrawAdapter_bind here also needs isAlipayShow and an
            // unlocked card. Changing that condition affects only payType 3.
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_zfb)
                    .setBackgroundRes(R.id.cl_bg, (item.isLock || !item.bindState)
                            ? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp)
                    .setText(R.id.tv_title, item.bindState ? "提现到支付宝" : "当前未绑定支付宝")
                    .setGone(R.id.tv_withDrawAdapter_bind, (item.bindState
                            && item.isAlipayShow && !item.isLock))
                    .setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                    .setGone(R.id.cl_alipay_content, !item.isLock && item.bindState)
                    .setGone(R.id.tv_bind_btn, item.bindState ? false : true)//绑定按钮
                    .setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a))
                    .setGone(R.id.tv_alipay_hint, item.bindState ? false : true)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setGone(R.id.tv_choose, (!item.isLock && item.bindState))
                    .setBackgroundRes(R.id.tv_choose, !item.isSel ? R.drawable.shape_80ffffff_8dp_half_bg : R.drawable.bg_rect_e6ffffff_10)
                    .setText(R.id.tv_choose, item.isSel ? "已选择" : "选择")
                    .setGone(R.id.ll_warn_con, item.isLock && item.bindState)
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人支付宝账号")
                    .setText(R.id.tv_alipay_name, item.name)
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, false)
                    .setText(R.id.tv_warn, item.hint);
            // Clears the WeChat-only description and hint that a recycled payType 1 row may have
            // left visible.
            helper.setGone(R.id.tv_desc, false)
                    .setGone(R.id.tv_wechat_hint, false);
        } else if (item.payType == 4
                || item.payType == 9
                || item.payType == 11) {
            // Shared visibility and background come first; the calls that follow only set
            // channel-specific icon, text and the WeChat container.
            setCommonUI(helper, item);
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_wechat)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的微信账号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到微信" : weChatStatus)
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人微信账号")
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, true);
            // With an avatar URL, the avatar is shown and the account line uses wxName. Without
            // one, the avatar is hidden and the line falls back to "已绑定" when wxName is empty.
            ImageView weChatAvatarImageView = helper.getView(R.id.iv_weChat_avatar);//微信头像
            if (FormatUtil.isNotEmpty(item.wxAvatar)) {
                weChatAvatarImageView.setVisibility(View.VISIBLE);
                ImageUtil.showWithDrawCircleImage(mContext, weChatAvatarImageView,
                        item.wxAvatar, 1);
                helper.setText(R.id.tv_weChat_account, item.wxName);
            } else {
                weChatAvatarImageView.setVisibility(View.GONE);
                if (FormatUtil.isEmpty(item.wxName)) {
                    helper.setText(R.id.tv_weChat_account, "已绑定");
                } else {
                    helper.setText(R.id.tv_weChat_account, item.wxName);
                }
            }
        } else if (item.payType == 6
                || item.payType == 7
                || item.payType == 8
                || item.payType == 10) {
            // Alipay-style channels reuse setCommonUI. The account is passed through
            // CommonHelper.changeAliPay before display, as in payType 3.
            setCommonUI(helper, item);
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_zfb)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到支付宝" : "当前未绑定支付宝")
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人支付宝账号")
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, false);
        } else if (item.payType == 5) {
            // The bank card branch shows the account through CommonHelper.changeAliPay as well,
            // the same helper the Alipay rows use.
            setCommonUI(helper, item);
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_bank)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的银行卡帐号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到银行卡" : "当前未绑定银行卡")
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人银行卡账号")
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, false)
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account));
        }
        // Registered for every row whatever its payType. Clicks on these ids reach the adapter's
        // item-child click listener, not the item click listener.
        helper.addOnClickListener(R.id.tv_bind_btn)
                .addOnClickListener(R.id.tv_withDrawAdapter_bind)
                .addOnClickListener(R.id.tv_desc);
    }

    //封装相同的提现绑定信息数据
    private void setCommonUI(BaseViewHolder helper, WithdrawTypeBean item) {
        // Background is grey when the card is locked or unbound, green only when it is bound and
        // unlocked. tv_withDrawAdapter_bind here depends on bindState alone, and ll_warn_con with
        // item.hint appears only for locked, bound cards.
        helper.setBackgroundRes(R.id.cl_bg, (item.isLock || !item.bindState)
                ? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp)
                .setGone(R.id.tv_withDrawAdapter_bind, item.bindState)
                .setGone(R.id.tv_desc, false)
                .setGone(R.id.tv_wechat_hint, false)
                .setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                .setGone(R.id.tv_bind_btn, item.bindState ? false : true)
                .setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a))
                .setGone(R.id.ll_warn_con, item.isLock && item.bindState)
                .setText(R.id.tv_warn, item.hint)
                .setGone(R.id.cl_alipay_content, !item.isLock && item.bindState)
                .setGone(R.id.tv_choose, (!item.isLock && item.bindState))
                .setBackgroundRes(R.id.tv_choose, !item.isSel ? R.drawable.shape_80ffffff_8dp_half_bg : R.drawable.bg_rect_e6ffffff_10)
                .setText(R.id.tv_choose, item.isSel ? "已选择" : "选择")
                .setGone(R.id.tv_alipay_hint, item.bindState ? false : true);
    }
}
