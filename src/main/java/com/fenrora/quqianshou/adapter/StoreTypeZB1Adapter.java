/*
 * Shows a store list that mixes section headers and effect item rows in one RecyclerView. An entry
 * with a non-empty type name becomes a header in a title layout, and any other entry becomes an
 * item row with picture, name, remaining time, source and an action button styled from the item's
 * owned and worn flags. Clicking an item row passes its position to the handler given to the
 * constructor, and setData swaps the list and redraws.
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

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeZB1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ConfigResponse.EffectShop> mList;
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeZB1Adapter(Context mContext, List<ConfigResponse.EffectShop> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // The type name alone picks the row kind (1 for header, 0 for item); onCreateViewHolder
        // and onBindViewHolder follow the same value, so each holder cast matches its layout.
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
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_zb1, parent, false));
    }

    public void setData(ArrayList<ConfigResponse.EffectShop> my_list) {
        this.mList = my_list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfigResponse.EffectShop rankList = mList.get(position);
        // The holder's view type came from getItemViewType for this position, which makes the cast
        // below match.
        if (holder.getItemViewType() == 1) {
            ((MyTypeHolder) holder).tvDressTypeHeadName.setText(rankList.getTypeName());
        } else {
            MyHolder myHolder = (MyHolder) holder;
            if (rankList != null) {
                ImageUtil.showEffectImg(mContext, rankList.getPic(), myHolder.item_icon, false);
                myHolder.item_title.setText(rankList.getName());
                // Owned items show their time and an equip or remove button; items not owned show
                // "暂未获得" with a grey "未获得" button and no worn marker.
                if (rankList.isHave()) {
                    // A time of exactly 10000 shows the permanent text; any other value is
                    // formatted by FormatUtil.formatLeftTime22 after the "剩余时间" prefix.
                    if (rankList.getTime() == 10000) {
                        myHolder.item_title_sub.setText("永久有效");
                    }
                    else {
                        myHolder.item_title_sub.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime22(rankList.getTime())));
                    }
                    if (!rankList.isWear()) {
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
                        // -1 as a color int is 0xFFFFFFFF, opaque white.
                        myHolder.item_fun.setTextColor(-1);
                        myHolder.item_fun.setText("装备");
                        myHolder.tvIsZb.setVisibility(View.GONE);
                    }
                    else {
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type_grey_stroke);
                        myHolder.item_fun.setTextColor(Color.parseColor("#CCCCCC"));
                        myHolder.item_fun.setText("卸下");
                        myHolder.tvIsZb.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    myHolder.tvIsZb.setVisibility(View.GONE);
                    myHolder.item_title_sub.setText("暂未获得");
                    myHolder.item_fun.setText("未获得");
                    myHolder.item_fun.setTextColor(Color.WHITE);
                    myHolder.item_fun.setBackgroundResource(R.drawable.shape_ebebeb_30);
                }
                // A new listener is set on each bind and captures the bind-time position; header
                // rows get no listener.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position);
                    }
                });
                // Set on every item row, owned or not, so a reused row never shows the previous
                // item's source.
                myHolder.item_title_sub2.setText(String.format("来源：%s", rankList.getSource()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the item row's views, found once per inflation.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView  item_fun;
        TextView  item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView tvIsZb;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_fun = itemView.findViewById(R.id.item_fun);
            tvIsZb = itemView.findViewById(R.id.tv_enter_isZb);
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
