/*
 * Shows a ranked list of user records, with avatar, nickname and score in each row and a rank
 * marker. The first three positions get medal images and every later row shows its 1-based rank as
 * text. setData swaps the list and redraws everything, and a null list simply shows no rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.RecommendRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ZMRankAdapter extends RecyclerView.Adapter<ZMRankAdapter.MyHolder> {
    /**
     * May be null, either from the constructor or from setData; getItemCount treats null as empty.
     */
    private ArrayList<RecommendRankResponse.Record> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ZMRankAdapter(Context context, ArrayList<RecommendRankResponse.Record> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zm_rank, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * Replaces the list reference instead of copying it, and a full notifyDataSetChanged redraws
     * every row.
     */
    public void setData(ArrayList<RecommendRankResponse.Record> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final RecommendRankResponse.Record bean = mList.get(position);
        holder.item_title.setText(bean.getNickName());
        holder.item_tag3.setText(bean.getScore());
        final String headUrl = bean.getAvatar();
        // Avatar source: an absolute "http" URL is used as is, a relative path is prefixed with
        // the avatar CDN base, and an empty value falls back to the default avatar.
        if (FormatUtil.isNotEmpty(headUrl)) {
            if (headUrl.startsWith("http")) {
                ImageUtil.showImg(mContext, headUrl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + headUrl, holder.item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, Config.DEFAULT_AVATAR, holder.item_icon, true);
        }
        // Both rank markers are reset first because holders are recycled; without this, a holder
        // reused from a top-three row would keep its medal next to a numeric rank.
        holder.item_tag.setVisibility(View.INVISIBLE);
        holder.item_tag2.setVisibility(View.INVISIBLE);
        // Rank comes from the adapter position, not from the record, so the list must already be
        // sorted; e.g. position 0 shows the first medal and position 3 shows the text "4".
        switch (position) {
            case 0:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.mipmap.ic_rank1, holder.item_tag, false);
                break;
            case 1:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.mipmap.ic_rank2, holder.item_tag, false);
                break;
            case 2:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.mipmap.ic_rank3, holder.item_tag, false);
                break;
            default:
                holder.item_tag2.setVisibility(View.VISIBLE);
                holder.item_tag2.setText(String.format("%s", position + 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's views once at creation so binding does no findViewById lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon, item_tag;
        TextView item_title, item_tag2, item_tag3;


        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_tag = view.findViewById(R.id.item_tag);
            item_title = view.findViewById(R.id.item_title);
            item_tag2 = view.findViewById(R.id.item_tag2);
            item_tag3 = view.findViewById(R.id.item_tag3);
        }
    }

}
