/*
 * Shows withdrawal fee-waiver coupons. Each row shows the money amount with a large number and a
 * small "¥", a title built from withdrawMoney, a fixed grey description, and an activation label
 * chosen by whether deadTime is zero.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;

public class DiscountWithdrawAdapter extends BaseQuickAdapter<WithDrawResponse.CouponListBean, BaseViewHolder> {


    public DiscountWithdrawAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, WithDrawResponse.CouponListBean item) {

        String disStr = item.discountMoney + "¥";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(disStr);
        // Sizes are in dp. For "5", the text "5¥" gets 38dp on "5" and 18dp on the "¥" at index 1.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), item.discountMoney.length(), item.discountMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String title = String.format("%s元提现手续减免券", item.withdrawMoney);
        helper.setText(R.id.discount, spannableStringBuilder)
                .setText(R.id.title, title)
                .setText(R.id.desc, "红包为随机发送，使用规则请前往我的卡券查看")
                .setTextColor(R.id.desc, Color.parseColor("#6C6C6C"));
        // A deadTime of 0 shows the not-activated label on a grey background; any other value
        // shows the activated label on a red background.
        helper.setText(R.id.time, item.deadTime == 0 ? "未激活" : "已激活");
        helper.setBackgroundRes(R.id.time, item.deadTime == 0 ? R.drawable.bg_rect_cccccc_2 : R.drawable.bg_rect_ff4e47_2);

    }
}
