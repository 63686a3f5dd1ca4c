/*
 * Binds the exclusive withdrawal fee-waiver coupons into rows of the layout given to the
 * constructor. A coupon whose deadTime is 0 counts as not yet activated. It hides the time, shows
 * how many more friend invites are still needed, and offers an activate button. An activated
 * coupon shows its expiry and a use/cancel button that follows its usable flag. Each row hosts a
 * horizontal nested list of avatars, and taps on btn go to BaseQuickAdapter's child-click
 * callback. The three room helpers at the end do not take part in binding.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.TimeUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;

import java.util.ArrayList;

/**
 * 提现专属优惠券
 */
public class WithdrawExclusiceDiscountAdapter extends BaseQuickAdapter<WithDrawResponse.ExclusiveInfosBean, BaseViewHolder> {


    public WithdrawExclusiceDiscountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, WithDrawResponse.ExclusiveInfosBean item) {
        // discountMoney must not be null, because its length sets the span bounds. With "5", the
        // text is "5¥": characters [0,1) get 38dp and the ¥ at [1,2) gets 18dp. The true flag
        // makes the sizes dip rather than pixels.
        String s = item.discountMoney + "¥";
        String s1 = String.format("%s元提现手续减免券", item.withdrawMoney);
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        AbsoluteSizeSpan sizeSpanBig = new AbsoluteSizeSpan(38, true);
        AbsoluteSizeSpan sizeSpanSmall = new AbsoluteSizeSpan(18, true);
        builder.setSpan(sizeSpanBig, 0, item.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(sizeSpanSmall, item.discountMoney.length(), item.discountMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // never shows the previous coupon's avatars.
        RecyclerView recyclerView = helper.getView(R.id.icon_rv);
        ExclusiceShareOvalAdapter adapter = new ExclusiceShareOvalAdapter(R.layout.adapter_discount_share);
        adapter.setNewData(item.avatarInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Only activated coupons, with a non-zero deadTime, show the time view.
        helper.setVisible(R.id.time, item.deadTime != 0);
        String time;
        // A coupon with more than 86,400,000 ms (24 h) left shows a grey "有效期至" date. Anything
        // else gets red text from TimeUtils.getHms, including expired coupons and deadTime 0,
        // since 0 minus now is negative. For deadTime 0 that text is set on the hidden view.
        if (item.deadTime - System.currentTimeMillis() > 24L * 60L * 60L * 1000L) {
            time = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            time = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }

        String desc = "使用该优惠券，可在提现过程中进行减免相应手续费";
        if (item.deadTime == 0) {
            // Invites still needed = total minus the avatars already collected. For example, a
            // total of 3 with 1 avatar gives "邀请2位好友…". avatarInfos must be non-null on this path.
            desc = String.format("邀请%s位好友注册，助力激活提现减免券", item.total - item.avatarInfos.size());
            helper.setTextColor(R.id.desc, Color.parseColor("#FD8D29"));
        } else {
            helper.setTextColor(R.id.desc, Color.parseColor("#AAAAAA"));
        }
        helper.setText(R.id.discount, builder)
                .setText(R.id.title, s1)
                .setText(R.id.time, time)
                .setText(R.id.desc, desc);

        // Registers btn for the adapter's child-click callback. The owner reads the coupon's
        // deadTime and usable to decide between activate, use and cancel.
        helper.addOnClickListener(R.id.btn);
        if (item.deadTime != 0) {
            // For an activated coupon, usable true shows the bg_rect_aaaaaa_180 button labelled
            // 取消使用, and false shows bg_rect_ef3b3b_180 labelled 立即使用. The discount badge gets the
            // fd8d29 background.
            if (item.usable) {
                helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_aaaaaa_180);
            } else {
                helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_ef3b3b_180);
            }
            helper.setBackgroundRes(R.id.discount, R.drawable.bg_rect_fd8d29_5);
            helper.addOnClickListener(R.id.btn);
            helper.setText(R.id.btn, item.usable ? "取消使用" : "立即使用");
        } else {
            // An inactive coupon gets the fd8d29 button and an aaaaaa badge, which reverses the
            // colours of the activated case.
            helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_fd8d29_180);
            helper.setBackgroundRes(R.id.discount, R.drawable.bg_rect_aaaaaa_5);
            helper.setText(R.id.btn, "立即激活");
        }
        helper.addOnClickListener(R.id.btn);
    }

    /**
     * 获取房间卡列表
     */
    public ArrayList<RoomCard> getRoomType() {
        // Parses the JSON array stored under key_room_card into RoomCard objects. The anonymous
        // TypeToken subclass keeps the ArrayList<RoomCard> generic type so that Gson builds
        // RoomCard elements.
        String roomCardList = Preference.getString(mContext, "key_room_card");
        return new Gson().fromJson(roomCardList, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
    }

    /**
     * 获取房间类型
     */
    public String getRoomName(String value) {
        String s = "";
        // A switch on a null String throws NullPointerException. Any key other than the three
        // listed returns an empty string.
        switch (value) {
            case "three":
                s = "专属房";
                break;
            case "seven":
                s = "七人交友房";
                break;
            case "auction":
                s = "拍卖房";
                break;
        }
        return s;
    }

    /**
     * 房卡
     */
    public String getRoomTime(int number) {
        String s = "";
        // Only day counts 1, 7 and 30 have a label; any other number returns an empty string.
        switch (number) {
            case 1:
                s = "日卡折扣";
                break;
            case 7:
                s = "周卡折扣";
                break;
            case 30:
                s = "月卡折扣";
                break;
        }
        return s;
    }
}
