/*
 * Binds a list of Gift objects into RecyclerView rows inflated from item_gift, each showing an
 * image, a name, a count badge, a selection highlight, a price line and a tag. The list comes from
 * the constructor or setData, and onBindViewHolder reads the entry at the bound position. The tag
 * is either a discount text or an icon picked by gift id. Which one appears depends on whether the
 * gift's discount window, given as start and end epoch-millisecond strings, contains the current
 * time. Row clicks are passed to the optional handler with the bound position.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.Gift;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftPackageAdapter extends RecyclerView.Adapter<GiftPackageAdapter.MyHolder> {
    /**
     * Holds the caller's list by reference, so changes the caller makes show up only after a
     * notify call such as the one in setData; may be null, which getItemCount treats as empty.
     */
    private ArrayList<Gift> mList;
    private Context mContext;
    /**
     * May be null; the click listener checks it before forwarding, so a null handler just makes
     * rows unclickable.
     */
    private OnItemClickHandler onItemClickHandler;

    public GiftPackageAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One layout for every row, so the view type i is ignored; attachToRoot is false because
        // RecyclerView adds the view to its parent itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift, viewGroup, false));
    }

    /**
     * Swaps the list reference and rebinds every visible row; there is no per-item diffing, so any
     * change costs a full refresh.
     */
    public void setData(ArrayList<Gift> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int p) {
        // The position is final so the click listener created below can capture it.
        final Gift myGift = mList.get(p);
        // The image address is a fixed base path with getImg() appended; the last flag is passed
        // through to ImageUtil unchanged.
        ImageUtil.showImg(mContext, "https://cdn.gifts.example/pic/xqgift/" + myGift.getImg(), holder.item_icon, true);
        holder.item_title.setText(myGift.getName());

        // The badge appears only for counts above 1, so a count of 0 or 1 hides it. Setting GONE
        // in the else branch matters because holders are recycled and could otherwise keep an
        // earlier badge.
        if (myGift.getChooseCount() > 1) {
            holder.tv_count.setText(String.format("%s", myGift.getChooseCount()));
            holder.tv_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_count.setVisibility(View.GONE);
        }
        //是否选择
        if (myGift.isSelected()) {
            // Selection shows item_parent and picks the price colour. INVISIBLE keeps the layout
            // space, unlike GONE. The colour set here can be overridden to red further down when a
            // discount is active and the gift is not selected.
            holder.item_parent.setVisibility(View.VISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        } else {
            holder.item_parent.setVisibility(View.INVISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // The discount window counts as active only when both strings are non-empty and the
        // current time lies within [start, end], with both ends included. Long.parseLong throws
        // NumberFormatException on non-numeric text.
        if (FormatUtil.isNotEmpty(myGift.getDiscountEnd()) && FormatUtil.isNotEmpty(myGift.getDiscountStart())) {
            long discountEnd = Long.parseLong(myGift.getDiscountEnd());
            long discountStart = Long.parseLong(myGift.getDiscountStart());
            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                holder.xgView.setVisibility(View.GONE);
                // Gift id 26 always shows the fixed text "6x8趣宝" in every branch, whatever its
                // price fields hold.
                if (myGift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%sx%s趣宝", 6, 8));
                } else {
                    // Inside the window, the discounted amount replaces the regular gold price.
                    holder.item_title_sub.setText(String.format("%s趣宝", myGift.getDiscountDiamond()));
                }

                // Red is applied only to unselected rows, so the selection colour set above still
                // wins for the selected one.
                if (!myGift.isSelected()) {
                    holder.item_title_sub.setTextColor(Color.parseColor("#FF4937"));
                }
            } else {
                // The window is set but not active, so the regular gold price is shown, the same
                // as when no discount is set.
                holder.xgView.setVisibility(View.GONE);
                if (myGift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%sx%s趣宝", 6, 8));
                } else {
                    holder.item_title_sub.setText(String.format("%s趣宝", myGift.getGold()));
                }
            }
        } else {
            // With either discount string empty, the row shows the regular gold price, the same as
            // an inactive window.
            holder.xgView.setVisibility(View.GONE);
            if (myGift.getId() == 26) {
                holder.item_title_sub.setText(String.format("%sx%s趣宝", 6, 8));
            } else {
                holder.item_title_sub.setText(String.format("%s趣宝", myGift.getGold()));
            }

        }

        //折扣
        if (FormatUtil.isNotEmpty(myGift.getDiscountEnd()) && FormatUtil.isNotEmpty(myGift.getDiscountStart())) {
            // The window test is repeated here to choose the tag, using the same inclusive bounds
            // as the price block above.
            long discountStart = Long.parseLong(myGift.getDiscountStart());
            long discountEnd = Long.parseLong(myGift.getDiscountEnd());

            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                // While the discount is active, only the text tag is shown, so the id-based icon
                // is hidden.
                holder.item_iv_gift_tag.setVisibility(View.GONE);
                // Discount is the ratio of discounted to regular price times ten, the "折"
                // convention. For example, 80 against 100 gives 0.8 × 10, formatted as "8.0". With
                // a gold price of 0 the float quotient is Infinity or NaN, and the BigDecimal
                // constructor below throws NumberFormatException.
                String zk = String.format("%s", (myGift.getDiscountDiamond() * 1.0f / myGift.getGold()) * 10);
                BigDecimal bigDecimal = new BigDecimal(zk);
                // Rounds to one decimal with HALF_DOWN. For example, 66 against 99 gives
                // "6.666667", which becomes "6.7折"; going through the float's string form keeps
                // BigDecimal from inheriting the binary float's long expansion.
                holder.item_gift_tag.setText(String.format("%s折", bigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN)));
                holder.item_gift_tag.setBackgroundResource(R.drawable.bg_gift_tag_zk);
            } else {
                // Outside the window the text tag is hidden and an icon may be shown instead,
                // chosen by gift id.
                holder.item_gift_tag.setVisibility(View.GONE);
                // Each listed id maps to a fixed mipmap icon, and several ids share one (for
                // example 50, 51 and 52). This switch is duplicated in the no-discount branch
                // below, so a change to the mapping must be made in both places.
                switch (myGift.getId()) {
                    case 62:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_m_h, holder.item_iv_gift_tag, false);
                        break;
                    case 47:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_ql2, holder.item_iv_gift_tag, false);
                        break;
                    case 46:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_ql1, holder.item_iv_gift_tag, false);
                        break;
                    case 61:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_m_l, holder.item_iv_gift_tag, false);
                        break;
                    case 66:
                    case 65:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_ldj, holder.item_iv_gift_tag, false);
                        break;
                    case 51:
                    case 52:
                    case 50:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_cj, holder.item_iv_gift_tag, false);
                        break;
                    case 54:
                    case 53:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_yx, holder.item_iv_gift_tag, false);
                        break;
                    case 58:
                    case 57:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_qrj, holder.item_iv_gift_tag, false);
                        break;
                    case 60:
                    case 59:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_nwj, holder.item_iv_gift_tag, false);
                        break;
                    case 55:
                    case 56:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_ky, holder.item_iv_gift_tag, false);
                        break;
                    case 37:
                        holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, R.mipmap.ic_gift_sh, holder.item_iv_gift_tag, false);
                        break;
                    default:
                        // Unlisted ids hide the icon, which also clears any icon left on a
                        // recycled holder.
                        holder.item_iv_gift_tag.setVisibility(View.GONE);
                        break;
                }
            }

        } else {
            // With no discount data, the same id-to-icon mapping as the expired-window case
            // decides the tag.
            holder.item_gift_tag.setVisibility(View.GONE);
            switch (myGift.getId()) {
                case 62:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_m_h, holder.item_iv_gift_tag, false);
                    break;
                case 47:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_ql2, holder.item_iv_gift_tag, false);
                    break;
                case 46:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_ql1, holder.item_iv_gift_tag, false);
                    break;
                case 61:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_m_l, holder.item_iv_gift_tag, false);
                    break;
                case 66:
                case 65:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_ldj, holder.item_iv_gift_tag, false);
                    break;
                case 51:
                case 52:
                case 50:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_cj, holder.item_iv_gift_tag, false);
                    break;
                case 54:
                case 53:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_yx, holder.item_iv_gift_tag, false);
                    break;
                case 58:
                case 57:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_qrj, holder.item_iv_gift_tag, false);
                    break;
                case 60:
                case 59:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_nwj, holder.item_iv_gift_tag, false);
                    break;
                case 55:
                case 56:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_ky, holder.item_iv_gift_tag, false);
                    break;
                case 37:
                    holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.mipmap.ic_gift_sh, holder.item_iv_gift_tag, false);
                    break;
                default:
                    holder.item_iv_gift_tag.setVisibility(View.GONE);
                    break;
            }
        }

        // A new listener replaces the previous one on each bind. It forwards the position captured
        // at bind time, not a position looked up at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler!=null){
                    onItemClickHandler.onItemClick(p);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called with it.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding reuses the cached references
     * instead of searching the view tree for every item.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        View xgView;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_gift_tag;
        ImageView item_iv_gift_tag;
        TextView tv_count;
        View item_parent;
        TextView item_title_sub2;

        private MyHolder(View view) {
            super(view);
            xgView = view.findViewById(R.id.xgView);
            item_title_sub2 = view.findViewById(R.id.item_title_sub2);
            item_parent = view.findViewById(R.id.item_parent);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_gift_tag = view.findViewById(R.id.item_gift_tag);
            item_iv_gift_tag = view.findViewById(R.id.item_iv_gift_tag);
            tv_count = view.findViewById(R.id.tv_count);
        }
    }

}
