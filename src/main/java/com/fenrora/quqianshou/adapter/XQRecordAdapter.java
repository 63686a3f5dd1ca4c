/*
 * Lists date records in a RecyclerView, showing two avatars, the other party's nickname, age and
 * location, and a relative time per row. setData swaps the whole list and redraws. getItemCount
 * treats a null list as empty. Two handlers split clicks: one for the first avatar and one for the
 * rest of the row.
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
import com.fenrora.quqianshou.response.basicResponse.XQRecordResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * @explain：相亲记录adapter
 */
public class XQRecordAdapter extends RecyclerView.Adapter<XQRecordAdapter.MyHolder> {
    /**
     * Held by reference; setData replaces it and getItemCount returns 0 while it is null.
     */
    private ArrayList<XQRecordResponse.XQRecord> mList;
    private Context mContext;
    /**
     * The first handler receives taps on item_icon and the second receives taps on the whole row.
     * Neither is null-checked before use, so both must be set before rows can be tapped.
     */
    private OnItemClickHandler onItemClickHandler, onItemClickHandler2;

    public XQRecordAdapter(Context mContext, ArrayList<XQRecordResponse.XQRecord> mList,
                           OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_record, parent, false));
    }

    /**
     * notifyDataSetChanged rebinds every row, so each bind must reset all visibility it touches.
     */
    public void setData(ArrayList<XQRecordResponse.XQRecord> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        XQRecordResponse.XQRecord record = mList.get(position);
        // The divider is hidden on the last row only. INVISIBLE keeps its space, and the else
        // branch restores it because a recycled holder may have been the last row before.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        // FormatUtil.getChatDistance turns createTime into the displayed relative time.
        holder.item_time.setText(FormatUtil.getChatDistance(record.getCreateTime()));
        // An avatar starting with "http" is used as-is; any other non-empty value is treated as a
        // path under Config.CND_AVATAR. With no avatar, gender 2 gets the default girl image and
        // every other value the default boy image.
        if (FormatUtil.isNotEmpty(record.getOwnerAvatar())) {
            if (record.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, record.getOwnerAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + record.getOwnerAvatar(), holder.item_icon, true);
            }
        } else {
            if (record.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        // Same avatar rule as above, applied to the second person's avatar in item_icon_sub.
        if (FormatUtil.isNotEmpty(record.getMiaiAvatar())) {
            if (record.getMiaiAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, record.getMiaiAvatar(), holder.item_icon_sub, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + record.getMiaiAvatar(), holder.item_icon_sub, true);
            }
        } else {
            if (record.getMiaiGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon_sub, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon_sub, true);
            }
        }
        holder.item_title.setText(record.getMiaiNickName());
        // Four cases. With age 25 and a location, item_title_detail shows "25", and the tag and
        // item_title_detail2 (location) are visible. Age alone fills only item_title_detail.
        // Location alone goes into item_title_detail, not item_title_detail2. With neither, all
        // three are hidden. An age of 0 counts as missing.
        if (record.getMiaiAge() != 0 && FormatUtil.isNotEmpty(record.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(String.format("%s", record.getMiaiAge()));
            holder.item_title_detail2.setText(record.getMiaiLocation());
        } else if (record.getMiaiAge() != 0) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(String.format("%s", record.getMiaiAge()));
        } else if (FormatUtil.isNotEmpty(record.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(record.getMiaiLocation());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        // position is captured at bind time. Because item_icon has its own listener, a tap on it
        // reaches only onItemClickHandler and not the row handler.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler2.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does no findViewById
     * lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub;
        TextView item_title, item_title_detail, item_title_detail2, item_title_tag, item_time;
        View iv_line;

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
