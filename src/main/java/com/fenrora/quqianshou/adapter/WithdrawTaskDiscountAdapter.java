/*
 * Binds task-earned withdrawal fee-waiver coupons into rows of the layout passed to the
 * constructor. Unlike WithdrawExclusiceDiscountAdapter, it has no inactive state and no avatar
 * list. Every row shows an expiry, the fixed description, and a use/cancel button driven by
 * usable. Button taps reach BaseQuickAdapter's child-click callback, where the owner acts on the
 * coupon. The room helpers at the end do not take part in binding.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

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
 * 提现任务优惠券
 */
public class WithdrawTaskDiscountAdapter extends BaseQuickAdapter<WithDrawResponse.TaskInfosBean, BaseViewHolder> {


    public WithdrawTaskDiscountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, WithDrawResponse.TaskInfosBean item) {
        // discountMoney must be non-null. With "10", the text "10¥" gets 38dp on [0,2) and 18dp on
        // the ¥ at [2,3).
        String s = item.discountMoney + "¥";
        String s1 = String.format("%s元提现手续减免券", item.withdrawMoney);
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        AbsoluteSizeSpan sizeSpanBig = new AbsoluteSizeSpan(38, true);
        AbsoluteSizeSpan sizeSpanSmall = new AbsoluteSizeSpan(18, true);
        builder.setSpan(sizeSpanBig, 0, item.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(sizeSpanSmall, item.discountMoney.length(), item.discountMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        helper.addOnClickListener(R.id.btn);
        String time;
        // More than 86,400,000 ms (one day) remaining shows a grey "有效期至" date. One day or less,
        // including a deadline already passed, shows red text from TimeUtils.getHms. The time
        // view's visibility is never changed here.
        if (item.deadTime - System.currentTimeMillis() > 24L * 60L * 60L * 1000L) {
            time = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            time = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }
        // usable true gives the aaaaaa button labelled 取消使用, and false gives the ef3b3b button
        // labelled 立即使用. Both the background and the label are set on each bind, so recycled rows
        // stay consistent.
        if (item.usable) {
            helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_aaaaaa_180);
        } else {
            helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_ef3b3b_180);
        }
        helper.setText(R.id.btn, item.usable ? "取消使用" : "立即使用");

        helper.setText(R.id.discount, builder)
                .setText(R.id.title, s1)
                .setText(R.id.time, time)
                .setText(R.id.desc, "使用该优惠券，可在提现过程中进行减免相应手续费");

        // The badge background is fixed, because every task coupon is drawn in its active style.
        helper.setBackgroundRes(R.id.discount, R.drawable.bg_rect_fd8d29_5);
        helper.addOnClickListener(R.id.btn);
    }

    /**
     * 获取房间卡列表, 数据源是Preference.getString(mContext, "key_room_card")
     */
    public ArrayList<RoomCard> getRoomType() {
        // Reads the JSON stored under key_room_card and parses it with Gson as a list of RoomCard.
        // The TypeToken keeps the element type.
        String roomCardList = Preference.getString(mContext, "key_room_card");
        return new Gson().fromJson(roomCardList, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
    }

    /**
     * 获取房间类型
     */
    public String getRoomName(String value) {
        String s = "";
        // A null value throws NullPointerException from the String switch. Unknown keys give an
        // empty string.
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
     * Maps a day count to a card-discount label: 1 → 日卡折扣, 7 → 周卡折扣, 30 → 月卡折扣. Any other number
     * returns an empty string.
     */
    public String getRoomTime(int number) {
        String s = "";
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
