/*
 * Shows a store list of section headers and avatar-style effect cards in one RecyclerView, where
 * an entry with a non-empty type name is a header and any other entry is a card. A card shows
 * picture, name and a worn marker, plus either an equip/remove button for owned items or the
 * item's source for items not owned. Two handlers from the constructor split the clicks: a tap on
 * the card reports its position to the first, and a tap on the button reports it to the second.
 * setData swaps the list and redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeZB2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ConfigResponse.EffectShop> mList;
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler1;

    public StoreTypeZB2Adapter(Context mContext, List<ConfigResponse.EffectShop> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type name alone picks the row kind (1 for header, 0 for card); the other two adapter
        // methods follow the same value.
        if (FormatUtil.isNotEmpty(mList.get(position).getTypeName())) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new MyTypeHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_have_dress_title_type_head, parent, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_avatar_item, parent, false));
    }

    public void setData(ArrayList<ConfigResponse.EffectShop> my_list) {
        this.mList = my_list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ConfigResponse.EffectShop rankList = mList.get(position);
        // The holder's view type came from getItemViewType for this position, which makes the
        // casts match.
        if (holder.getItemViewType() == 1) {
            ((MyTypeHolder) holder).tvDressTypeHeadName.setText(rankList.getTypeName());
        } else {
            MyHolder myHolder = (MyHolder) holder;
            ImageUtil.showEffectImg(mContext, rankList.getPic(), myHolder.item_icon, false);
            myHolder.item_title.setText(rankList.getName());
            // Owned items hide the source and show the button, which reads "卸下" with a grey border
            // when worn and "装备" on red fill when not. Items not owned hide the button and show
            // the source.
            if (rankList.isHave()) {
                myHolder.item_title_sub2.setVisibility(View.GONE);
                myHolder.item_title_sub.setVisibility(View.VISIBLE);
                if (rankList.isWear()) {
                    myHolder.item_title_sub.setText("卸下");
                    myHolder.item_title_sub.setBackgroundResource(R.drawable.shape_e2e0e1_20_border_1);
                    myHolder.item_title_sub.setTextColor(Color.parseColor("#C4C4C4"));
                }
                else {
                    myHolder.item_title_sub.setText("装备");
                    myHolder.item_title_sub.setBackgroundResource(R.drawable.shape_f83e46_20dp);
                    myHolder.item_title_sub.setTextColor(Color.WHITE);
                }

            }
            else {
                myHolder.item_title_sub2.setVisibility(View.VISIBLE);
                myHolder.item_title_sub.setVisibility(View.GONE);
                // Every card bind ends by resetting this view's text to the "来源：" prefixed form,
                // so the shown source always carries the prefix.
                myHolder.item_title_sub2.setText(rankList.getSource());
            }
            // Builds a new white background with 8dp corners, converted to pixels by Dp2Px, on
            // every bind.
            myHolder.llContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(FormatUtil.Dp2Px(mContext, 8.0f)).build());
            // INVISIBLE rather than GONE keeps the marker's space, so card layouts line up whether
            // or not the item is worn.
            if (!rankList.isWear()) {
                myHolder.tvIsZb.setVisibility(View.INVISIBLE);
            }
            else {
                myHolder.tvIsZb.setVisibility(View.VISIBLE);
            }
            // Whole-card taps go to the first handler with the bind-time position.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler.onItemClick(position);
                }
            });
            // The button has its own listener, so a tap on it goes to the second handler and not
            // to the card's listener.
            myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler1.onItemClick(position);
                }
            });
            myHolder.item_title_sub2.setText(String.format("来源：%s", rankList.getSource()));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the card's views, found once per inflation, including the container that receives the
     * rounded background.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView  item_icon;
        TextView  item_title;
        TextView item_title_sub;
        TextView tvIsZb;
        TextView item_title_sub2;
        LinearLayout llContainer;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.iv_avatar_curZb);
            item_title = itemView.findViewById(R.id.tv_avatar_name);
            item_title_sub = itemView.findViewById(R.id.tv_avatar_zb);
            item_title_sub2 = itemView.findViewById(R.id.tv_avatar_ly);
            tvIsZb = itemView.findViewById(R.id.tv_avatar_isZb);
            llContainer = itemView.findViewById(R.id.ll_avatar_container);

        }
    }

    /**
     * Holds only the header's title view.
     */
    static class MyTypeHolder extends RecyclerView.ViewHolder {
        TextView tvDressTypeHeadName;

        public MyTypeHolder(View itemView) {
            super(itemView);
            tvDressTypeHeadName = itemView.findViewById(R.id.tv_adapterTypeHead_title);
        }
    }
}
