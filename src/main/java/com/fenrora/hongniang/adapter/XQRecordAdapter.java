/*
 * Lists record entries that pair an owner with a Miai user. Each row shows both avatars, a
 * relative time, the Miai nickname and an age/location line. Two handlers split the taps: the
 * first fires when the owner avatar is tapped, and the second fires for a tap elsewhere on the
 * row; both receive the row position. The last row hides its divider. The list is held by
 * reference and replaced through setData, which rebinds every row.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.XQRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class XQRecordAdapter extends RecyclerView.Adapter<XQRecordAdapter.MyHolder> {

    private ArrayList<XQRecordResponse.XQRecord> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Handles taps on the row as a whole, while onItemClickHandler handles taps on the owner
     * avatar. Both are invoked without a null check, so both must be non-null whenever rows can be
     * tapped.
     */
    private OnItemClickHandler onItemClickHandler2;

    public XQRecordAdapter(Context context, ArrayList<XQRecordResponse.XQRecord> list, OnItemClickHandler handler,
                           OnItemClickHandler handler2) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
        onItemClickHandler2 = handler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_record, viewGroup, false));
        return holder;
    }

    public void setData(ArrayList<XQRecordResponse.XQRecord> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final XQRecordResponse.XQRecord item = mList.get(position);
        // The last row's divider is made INVISIBLE rather than GONE, so the row keeps its height.
        // The else branch restores visibility when a recycled holder that was last is reused at
        // another position.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }
        // createTime is turned into relative display text by FormatUtil.getChatDistance.
        holder.item_time.setText(FormatUtil.getChatDistance(item.getCreateTime()));
        // A full http URL is used as is, and any other non-empty value is appended to the avatar
        // base URL. With no avatar, a default drawable is chosen by gender: 2 gives the girl
        // default and any other value gives the boy default.
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + item.getOwnerAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The Miai user's avatar follows the same resolution rules and goes into the secondary
        // icon.
        if (FormatUtil.isNotEmpty(item.getMiaiAvatar())) {
            if (item.getMiaiAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getMiaiAvatar(), holder.item_icon_sub, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + item.getMiaiAvatar(), holder.item_icon_sub, true);
            }
        } else {
            if (item.getMiaiGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon_sub, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon_sub, true);
            }
        }
        holder.item_title.setText(item.getMiaiNickName());
        // An age of 0 counts as absent. With both age and location, the age goes in the first
        // detail view and the location in the second, separated by the tag. With only one of them,
        // that value goes in the first detail view and the tag and second view are hidden. With
        // neither, all three are hidden. Example: age 28 with an empty location shows just "28".
        if (item.getMiaiAge() != 0 && FormatUtil.isNotEmpty(item.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(String.format("%s", item.getMiaiAge()));
            holder.item_title_detail2.setText(item.getMiaiLocation());
        } else if (item.getMiaiAge() != 0) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(String.format("%s", item.getMiaiAge()));
        } else if (FormatUtil.isNotEmpty(item.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(item.getMiaiLocation());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
        }
        // The avatar sits inside the row and has its own click listener, so a tap on it goes to
        // the first handler instead of the row listener.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler2.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        View iv_line;
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_title_detail;
        TextView item_title_detail2;
        TextView item_title_tag;
        TextView item_time;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }

}
