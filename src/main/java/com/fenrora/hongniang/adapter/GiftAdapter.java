/*
 * Binds a list of Gift objects into item_gift rows and reports taps to an OnItemClickHandler by
 * position. onBindViewHolder loads the icon and name and marks the selected gift. It then picks
 * the price line and corner tag from the gift's discount window, which counts as active only when
 * both timestamps are present and start <= now <= end. setData swaps the whole list and rebinds
 * every row, which is how a changed selection reaches the screen.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.MyHolder> {

    private static final String TAG = "GiftAdapter";
    /**
     * Held by reference, not copied. It may be null, in which case the adapter shows no rows.
     */
    private ArrayList<Gift> mList;
    private Context mContext;
    /**
     * Optional; when it is null, taps do nothing.
     */
    private OnItemClickHandler onItemClickHandler;

    public GiftAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler handler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift, viewGroup, false));
    }

    /**
     * Replaces the list reference and redraws every row. In-place edits to the new list need
     * another notify before they appear.
     */
    public void setData(ArrayList<Gift> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        Gift gift = mList.get(position);
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon, true);
        holder.item_title.setText(gift.getName());

        // Each bind sets both the highlight visibility and the price color, because a recycled
        // holder would otherwise keep the previous gift's state. INVISIBLE keeps the highlight's
        // space in the layout whether or not the gift is selected.
        if (gift.isSelected()) {
            holder.item_parent.setVisibility(View.VISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        } else {
            holder.item_parent.setVisibility(View.INVISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }
        // There is a discount window only when both timestamps are non-empty; if either is
        // missing, the full price is shown. In every branch below, gift id 26 gets a fixed label
        // built from the constants 6 and 8 instead of its own price.
        if(!FormatUtil.isNotEmpty(gift.getDiscountEnd())
                || !FormatUtil.isNotEmpty(gift.getDiscountStart())){
            holder.xgView.setVisibility(View.GONE);
            if (gift.getId() == 26) {
                holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
            } else {
                holder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiamond()));
            }
        } else {
            // Non-empty values must be decimal millisecond timestamps, since they are parsed with
            // Long.parseLong and compared to System.currentTimeMillis. Any other text throws
            // NumberFormatException during binding.
            long endTime = Long.parseLong(gift.getDiscountEnd());
            long startTime = Long.parseLong(gift.getDiscountStart());
            // A window that has not yet started or has already ended falls back to the full price,
            // the same as having no window. The bounds are inclusive, so now equal to start or end
            // counts as inside.
            if(startTime > System.currentTimeMillis() || System.currentTimeMillis() > endTime){
                holder.xgView.setVisibility(View.GONE);
                if (gift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    holder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiamond()));
                }
            } else {
                // Inside the window the price line shows getDiscountDiamond. xgView stays hidden
                // here, as in every other branch of this adapter.
                holder.xgView.setVisibility(View.GONE);

                if (gift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    holder.item_title_sub.setText(String.format("%s玫瑰", gift.getDiscountDiamond()));
                }

                // Overrides the unselected color set above with red, so this must stay after the
                // selection check. A selected gift keeps the main color even when discounted.
                if (!gift.isSelected()) {
                    holder.item_title_sub.setTextColor(Color.parseColor("#FF4937"));
                }
            }
        }
        // Runs its own window test to choose the corner tag. An active discount shows the text tag
        // and hides the image tag; otherwise the text tag is hidden and the image tag depends on
        // the gift id.
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())
                && Long.parseLong(gift.getDiscountStart()) <= System.currentTimeMillis()
                && System.currentTimeMillis() <= Long.parseLong(gift.getDiscountEnd())) {
            holder.item_gift_tag.setVisibility(View.VISIBLE);
            holder.item_iv_gift_tag.setVisibility(View.GONE);
            // discount shown as tenths of the full price
            Float old2new = (gift.getDiscountDiamond() * 1.0f / gift.getDiamond()) * 10;
            // The float ratio goes through a string into a BigDecimal so it can be rounded to one
            // decimal with mode 5, BigDecimal.ROUND_HALF_DOWN. For example, 75 on a full price of
            // 100 gives 0.75 * 10 = 7.5, shown as 7.5折. A nonzero full price is needed for the
            // ratio to be a finite number the BigDecimal constructor can parse.
            String oldStr = String.format("%s", old2new);
            BigDecimal bigDecimalOld = new BigDecimal(oldStr);
            holder.item_gift_tag.setText(String.format("%s折", bigDecimalOld.setScale(1, 5)));
            holder.item_gift_tag.setBackgroundResource(R.drawable.bg_gift_tag_zk);
        } else {
            holder.item_gift_tag.setVisibility(View.GONE);
            // With no active discount, specific ids map to fixed tag images, and several ids share
            // one drawable. Any other id hides the image tag, so a recycled row does not keep an
            // earlier gift's tag.
            switch (gift.getId()) {
                case 37:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_sh, holder.item_iv_gift_tag, false);
                    break;
                case 46:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_ql1, holder.item_iv_gift_tag, false);
                    break;
                case 47:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_ql2, holder.item_iv_gift_tag, false);
                    break;
                case 50:
                case 51:
                case 52:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_cj, holder.item_iv_gift_tag, false);
                    break;
                case 53:
                case 54:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_yx, holder.item_iv_gift_tag, false);
                    break;
                case 55:
                case 56:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_ky, holder.item_iv_gift_tag, false);
                    break;
                case 57:
                case 58:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_qrj, holder.item_iv_gift_tag, false);
                    break;
                case 59:
                case 60:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_nwj, holder.item_iv_gift_tag, false);
                    break;
                case 61:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_m_l, holder.item_iv_gift_tag, false);
                    break;
                case 62:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_m_h, holder.item_iv_gift_tag, false);
                    break;
                case 65:
                case 66:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_gift_ldj, holder.item_iv_gift_tag, false);
                    break;
                default:
                    holder.item_iv_gift_tag.setVisibility(View.GONE);
                    break;
            }
        }
        // Captures the position from this bind. setData rebinds every row, so after a full swap
        // the reported index matches the current list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position against
        // it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        View item_parent, xgView;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_gift_tag;
        TextView item_title_sub2;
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
