/*
 * Drives an endlessly repeating feed of users' draw results: the count reported to the
 * RecyclerView is Integer.MAX_VALUE whenever the list has items, and each position is folded back
 * into the list with a modulo so rows cycle. Each row shows the user's avatar, a shortened
 * nickname and a reward line chosen by reward id. Gift names come from a list supplied separately
 * through setGiftData, and shop item names from DataUtil.getShopBean. Records and gifts can arrive
 * in either order, since each setter rebinds all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CJListAdapter extends RecyclerView.Adapter<CJListAdapter.MyHolder> {
    private ArrayList<CJListResponse.Record> mList;
    private Context mContext;

    /**
     * Null until setGiftData is called; while null, gift rewards use a generic label.
     */
    private ArrayList<Gift> mGiftList;

    public CJListAdapter(Context context, ArrayList<CJListResponse.Record> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cj_list, parent, false));
    }

    public void setData(ArrayList<CJListResponse.Record> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Rebinding after the gift list arrives replaces generic gift labels with named ones in rows
     * already on screen.
     */
    public void setGiftData(ArrayList<Gift> giftList) {
        this.mGiftList = giftList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Wraps the huge adapter position into the real list; with 3 records, position 7 binds
        // record 7 % 3 = 1. getItemCount returns 0 for a null or empty list, so the modulo never
        // divides by zero.
        CJListResponse.Record record = mList.get(position % mList.size());

        String avatar = record.getAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            // Values beginning with "http" are used as full URLs; anything else is treated as a
            // file name and appended to a fixed avatar base URL.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + avatar, holder.item_icon, true);
            }
        } else {
            // A missing avatar falls back to the bundled default drawable.
            ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
        }
        // The nickname is passed through FormatUtil.subString with a limit of 4 before display.
        holder.item_name.setText(FormatUtil.subString(record.getNickName(), 4));

        // Reward ids without a case (for example 4 or 6) leave the title with its earlier text.
        switch (record.getRewardId()) {
            case 1:
                holder.item_title.setText(String.format("抽到爱心x%s", record.getRewardAmount()));
                break;
            case 2:
                holder.item_title.setText(String.format("抽到现金红包%s元", record.getRewardAmount()));
                break;
            case 3:
                // Only a gift whose id matches writes the title; with no match the title keeps its
                // earlier text.
                if (mGiftList != null) {
                    for (Gift gift : mGiftList) {
                        if (gift.getId() == record.getGiftId()) {
                            holder.item_title.setText(String.format("抽到平台礼物“%s”x%s", gift.getName(), record.getRewardAmount()));
                            break;
                        }
                    }
                } else {
                    holder.item_title.setText(String.format("抽到平台礼物x%s", record.getRewardAmount()));
                }
                break;
            case 5:
                // For reward id 5 the gift id, formatted as a string, is the key for the shop item
                // lookup.
                JSONObject shopBean = DataUtil.getShopBean(mContext, String.format("%s", record.getGiftId()));
                if (shopBean != null) {
                    String type = shopBean.optString("type");
                    String nameType = null;
                    // Shop types bg, enter and head get a category label followed by the item
                    // name. An unknown or empty type leaves nameType null and falls through to the
                    // name-plus-amount form.
                    if (FormatUtil.isNotEmpty(type)) {
                        switch (type) {
                            case "bg":
                                nameType = "背景装扮";
                                break;
                            case "enter":
                                nameType = "进场特效";
                                break;
                            case "head":
                                nameType = "头像框";
                                break;
                        }
                    }
                    if (FormatUtil.isNotEmpty(nameType)) {
                        holder.item_title.setText(String.format("抽到%s“%s”", nameType, shopBean.optString("name")));
                    } else {
                        holder.item_title.setText(String.format("抽到%sx%s", shopBean.optString("name"), record.getRewardAmount()));
                    }
                } else {
                    // With no shop entry, the title falls back to a generic frame/entrance-effect
                    // label with the amount.
                    holder.item_title.setText(String.format("抽到头像框/进场特效x%s", record.getRewardAmount()));
                }
                break;
            case 7:
                holder.item_title.setText(String.format("抽到iPhone11碎片x%s", record.getRewardAmount()));
                break;
            case 8:
                holder.item_title.setText(String.format("抽到iPhone11 x%s", record.getRewardAmount()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Any non-empty list reports Integer.MAX_VALUE rows so scrolling never reaches an end; a
        // null or empty list reports 0.
        return mList == null || mList.size() <= 0 ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_name, item_title;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_name = itemView.findViewById(R.id.item_name);
        }
    }
}
