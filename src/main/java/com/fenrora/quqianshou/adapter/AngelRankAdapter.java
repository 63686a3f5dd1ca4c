/*
 * Binds ranking entries to rows with an avatar and a count badge, and reports avatar taps to an
 * OnItemClickHandler by position. The avatar comes from a full URL, from a relative path joined to
 * Config.CND_AVATAR, or from a bundled default picked by gender. The count chooses the badge
 * background and text colour and, from 10000 up, a compact form in units of 万 (ten thousand).
 * setData swaps the list and rebinds everything, and a null list counts as empty.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.util.List;

public class AngelRankAdapter extends RecyclerView.Adapter<AngelRankAdapter.MyHolder> {
    private List<AngelRankResponse> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public AngelRankAdapter(Context context, List<AngelRankResponse> list, OnItemClickHandler handler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_angel_rank, parent, false));
    }

    public void setData(List<AngelRankResponse> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        AngelRankResponse data = mList.get(position);
        // A path starting with "http" is used as-is, and anything else is treated as relative and
        // prefixed. An empty avatar falls back to the default_girl image for gender 2 and to
        // default_boy for every other gender value.
        if (FormatUtil.isNotEmpty(data.getAvatar())) {
            if (data.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, data.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + data.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (data.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        // Counts below 10000 print as plain numbers in the normal colour, with one of three
        // backgrounds by band: below 1000, below 5000 and below 10000. From 10000 up, the dark
        // colour and bg_angel_type1 are used.
        if (data.getCount() < 1000) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type4);
        } else if (data.getCount() < 5000) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type3);
        } else if (data.getCount() < 10000) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type2);
        } else if (data.getCount() < 100000) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            // Dividing by 10000 gives the value in 万, and ROUND_DOWN truncates rather than rounds.
            // For example, 12345 becomes 1.2345 and shows "1.23万", and 19999 shows "1.99万", not
            // "2.00万".
            BigDecimal grade = BigDecimal.valueOf(data.getCount()).divide(BigDecimal.valueOf(10000));
            holder.item_title.setText(String.format("%s万", grade.setScale(2, BigDecimal.ROUND_DOWN)));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        } else if (data.getCount() < 1000000) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            // This band keeps one decimal, e.g. 123456 becomes 12.3456 and shows "12.3万".
            BigDecimal grade = BigDecimal.valueOf(data.getCount()).divide(BigDecimal.valueOf(10000));
            holder.item_title.setText(String.format("%s万", grade.setScale(1, BigDecimal.ROUND_DOWN)));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        } else {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            // From one million up, the count is divided by 10000 directly, with no BigDecimal
            // scaling.
            holder.item_title.setText(String.format("%s万", data.getCount() / 10000));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the avatar is clickable; without a handler, taps are ignored.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
