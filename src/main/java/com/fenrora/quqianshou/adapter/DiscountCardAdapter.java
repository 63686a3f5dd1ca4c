/*
 * Shows discount coupons for room cards. Each row displays the discount with a large number and a
 * small "折", a title and description found by matching the coupon's disType against the room card
 * list saved as JSON in preferences, and an expiry line. Usable coupons get a tappable button
 * whose label follows isSel; unusable ones get grey styling and no click.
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
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;

import java.util.ArrayList;

public class DiscountCardAdapter extends BaseQuickAdapter<DiscountCardListBean.DiscountCardBean, BaseViewHolder> {

    public DiscountCardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountCardListBean.DiscountCardBean item) {
        String disStr = item.discount + "折";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(disStr);
        // Sizes are in dp. For discount "8.5", the text "8.5折" gets 38dp on characters 0–3 and
        // 18dp on the "折" at index 3.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), item.discount.length(), item.discount.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //房间类型折扣
        String roomTypeStr = "";
        String roomDesc = "";
        ArrayList<RoomCard> roomCardList = getRoomType();
        // Stops at the first card whose id equals disType. When none matches, the title and
        // description stay empty strings.
        for (int i = 0; i < roomCardList.size(); i++) {
            if (item.disType == roomCardList.get(i).getId()) {
                roomTypeStr = getRoomName(roomCardList.get(i).getType()) + getRoomTime(roomCardList.get(i).getTime());
                roomDesc = String.format("使用该优惠券，可在%s开播卡购买过程中进行相应折扣", getRoomName(roomCardList.get(i).getType()));
                break;
            }
        }

        //有效期设置
        String timeStr = "";
        // deadTime is in milliseconds. More than 86,400,000 ms (one day) left shows a grey date,
        // and anything closer, including a past time, shows TimeUtils.getHms(deadTime) in red.
        if (item.deadTime - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
            timeStr = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            timeStr = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }
        helper.setText(R.id.discount, spannableStringBuilder)
                .setText(R.id.title, roomTypeStr)
                .setText(R.id.time, timeStr)
                .setText(R.id.desc, roomDesc);
        if (item.usable) {
            helper.setBackgroundRes(R.id.discount, R.drawable.bg_rect_fd8d29_5);
            // Only usable coupons register the button for item-child clicks; isSel then picks the
            // "use now" or "cancel use" label and background.
            helper.addOnClickListener(R.id.btn);
            if (!item.isSel) {
                helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_ef3b3b_180);
                helper.setText(R.id.btn, "立即使用");
            } else {
                helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_cccccc_180);
                helper.setText(R.id.btn, "取消使用");
            }
        } else {
            helper.setBackgroundRes(R.id.btn, R.drawable.bg_rect_cccccc_180);
            helper.setText(R.id.btn, "立即使用");
            // Removes the click listener so a recycled row that was usable stops reacting.
            helper.getView(R.id.btn).setOnClickListener(null);
            helper.setBackgroundRes(R.id.discount, R.drawable.bg_rect_aaaaaa_5);
        }
    }

    /**
     * Parses the room card list from the "key_room_card" preference each time it is called, so
     * every bound row parses it again.
     */
    public ArrayList<RoomCard> getRoomType() {
        String jsonRoom = Preference.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        return gson.fromJson(jsonRoom, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
    }

    /**
     * Maps "three", "seven" and "auction" to room names; any other type gives an empty string.
     */
    public String getRoomName(String name) {
        String msg = "";
        switch (name) {
            case "three":
                msg = "专属房";
                break;
            case "seven":
                msg = "七人交友房";
                break;
            case "auction":
                msg = "拍卖房";
                break;
        }
        return msg;
    }

    /**
     * Maps 1, 7 and 30 days to day, week and month card labels; any other value gives an empty
     * string.
     */
    public String getRoomTime(int time) {
        String msg = "";
        switch (time) {
            case 1:
                msg = "日卡折扣";
                break;
            case 7:
                msg = "周卡折扣";
                break;
            case 30:
                msg = "月卡折扣";
                break;
        }
        return msg;
    }
}
