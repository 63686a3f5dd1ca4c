/*
 * Shows gifts in a RecyclerView with an image, a name, a price line and an optional corner tag,
 * highlighting the selected gift. The price line and the tag both depend on whether the current
 * time falls inside the gift's discount window; the tag prefers the gift's own icon and otherwise
 * shows a computed discount. A tap reports the row position to an optional handler.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.MyHolder> {

    /**
     * The caller's list reference is stored as is; a null list shows no rows.
     */
    private ArrayList<Gift> mList;
    private Context mContext;

    /**
     * May be null, in which case taps do nothing.
     */
    private OnItemClickHandler onItemClickHandler;

    public GiftAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift, viewGroup, false));
    }

    public void setData(ArrayList<Gift> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {

        Gift gift = mList.get(position);
        ImageUtil.showGiftImg(mContext, gift.getImg(), myHolder.item_icon, true);

        myHolder.item_title.setText(gift.getName());

        // The frame is set INVISIBLE rather than GONE, so it keeps its space and rows do not shift
        // when the selection moves.
        if (gift.isSelected()) {
            myHolder.item_parent.setVisibility(View.VISIBLE);
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        } else {
            myHolder.item_parent.setVisibility(View.INVISIBLE);
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // The window is active when both strings are non-empty, parse as long values and start <=
        // now <= end, inclusive at both ends, compared with System.currentTimeMillis();
        // Long.parseLong throws NumberFormatException on any non-numeric string.
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long discountE = Long.parseLong(gift.getDiscountEnd());
            long discountB = Long.parseLong(gift.getDiscountStart());
            if (discountB <= System.currentTimeMillis() && System.currentTimeMillis() <= discountE) {
                myHolder.xgView.setVisibility(View.GONE);
                // Gift id 26 always gets a fixed label built from the literals 6 and 8 instead of
                // its price, inside or outside the window.
                if (gift.getId() == 26) {
                    myHolder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    myHolder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiscountDiamond()));
                }
                // The red discount colour is applied only to unselected gifts, so a selected gift
                // keeps the main colour set above.
                if (!gift.isSelected()) {
                    myHolder.item_title_sub.setTextColor(Color.parseColor("#FF4937"));
                }
            } else {
                // Outside the window the regular diamond price is shown.
                myHolder.xgView.setVisibility(View.GONE);
                //原价
                if (gift.getId() == 26) {
                    myHolder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    myHolder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiamond()));
                }
            }
        } else {
            myHolder.xgView.setVisibility(View.GONE);
            //原价
            if (gift.getId() == 26) {
                myHolder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
            } else {
                myHolder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiamond()));
            }
        }

        // A gift's own icon takes precedence; the computed discount tag is used only when no icon
        // is set.
        if (FormatUtil.isNotEmpty(gift.getIcon())) {
            myHolder.item_gift_tag.setVisibility(View.GONE);
            myHolder.item_iv_gift_tag.setVisibility(View.VISIBLE);
            ImageUtil.showGiftImg(mContext, gift.getIcon(), myHolder.item_iv_gift_tag, false);
        } else {
            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                long discountE = Long.parseLong(gift.getDiscountEnd());
                long discountB = Long.parseLong(gift.getDiscountStart());
                if (discountB <= System.currentTimeMillis() && System.currentTimeMillis() <= discountE) {
                    myHolder.item_gift_tag.setVisibility(View.VISIBLE);
                    myHolder.item_iv_gift_tag.setVisibility(View.GONE);
                    // The tag shows the discounted price as tenths of the full price, to one
                    // decimal. With discountDiamond 80 and diamond 100: z = 0.8, z * 10 prints as
                    // "8.0", and the tag reads "8.0折". A diamond of 0 makes the ratio infinite or
                    // NaN, and new BigDecimal throws NumberFormatException on that string.
                    float z = gift.getDiscountDiamond() * 1.0f / gift.getDiamond();
                    String price = String.format("%s", z * 10);
                    BigDecimal bigDecimal = new BigDecimal(price);
                    // setScale with ROUND_HALF_DOWN rounds ties toward zero, so 7.25 becomes 7.2.
                    myHolder.item_gift_tag.setText(String.format("%s折", bigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN)));
                    myHolder.item_gift_tag.setBackgroundResource(R.drawable.bg_gift_tag_zk);
                } else {
                    myHolder.item_gift_tag.setVisibility(View.GONE);
                    myHolder.item_iv_gift_tag.setVisibility(View.GONE);
                }
            } else {
                myHolder.item_gift_tag.setVisibility(View.GONE);
                myHolder.item_iv_gift_tag.setVisibility(View.GONE);
            }
        }

        // The position is captured at bind time and passed to the handler unchanged.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Views of one gift cell, looked up once when the holder is created.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View xgView;
        TextView item_title_sub2;
        View item_parent;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_gift_tag;
        ImageView item_iv_gift_tag;

        private MyHolder(View itemView) {
            super(itemView);

            xgView = itemView.findViewById(R.id.xgView);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_parent = itemView.findViewById(R.id.item_parent);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
            item_iv_gift_tag = itemView.findViewById(R.id.item_iv_gift_tag);

        }
    }

}
