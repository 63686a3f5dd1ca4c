/*
 * Shows a list of DatabaseSeen records in a RecyclerView, one row per record. Each row has an
 * avatar, a name, the time since the record's looked time, a gender icon with a matching age-badge
 * background, an age and a location. The constructor and setData both copy entries into the
 * adapter's own mList, which getItemCount and onBindViewHolder read. A row tap reports the row's
 * current adapter position to the OnItemClickHandler given at construction.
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
import com.fenrora.quqianshou.message.entity.DatabaseSeen;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class LookedListNewAdapter extends RecyclerView.Adapter<LookedListNewAdapter.holder> {

    private Context mContext;
    /**
     * The adapter's own list, filled by copying from callers, so later changes to a caller's list
     * do not reach the adapter until setData is called again.
     */
    private ArrayList<DatabaseSeen> mList;

    private OnItemClickHandler onItemClickHandler;

    public LookedListNewAdapter(Context context, ArrayList<DatabaseSeen> list, OnItemClickHandler handler) {
        mList = new ArrayList<>();
        mList.addAll(list);
        mContext = context;
        onItemClickHandler = handler;
    }

    @Override
    public holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_looked, parent, false);
        return new holder(view);
    }

    /**
     * Replaces all rows by reporting the old count as removed from position 0, then the new count
     * as inserted from 0; e.g. 3 old and 5 new entries give remove(0,3) then insert(0,5). A null
     * list changes nothing, and an empty list leaves zero rows.
     */
    public void setData(ArrayList<DatabaseSeen> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null) {
            int removedSize = mList.size();
            mList.clear();
            notifyItemRangeRemoved(0, removedSize);
            mList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }

    @Override
    public void onBindViewHolder(holder holder, int position) {
        DatabaseSeen item = mList.get(position);

        // A non-empty avatar starting with "http" is loaded as is; any other non-empty value is
        // prefixed with Config.CND_AVATAR. With no avatar, gender 2 picks default_girl and any
        // other value, including null, picks default_boy.
        if (FormatUtil.isNotEmpty(item.getUserAvatar())) {
            if (item.getUserAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getUserAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + item.getUserAvatar(), holder.item_icon, true);
            }
        } else if (item.getUserGender() != null && item.getUserGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
        }

        holder.item_title.setText(item.getUserName());

        if (item.getUserLookedTime() != null) {
            holder.item_time.setText(FormatUtil.getChatDistance(item.getUserLookedTime()));
        }
        // Gender 2 sets ic_tc_nv with bg_tc_xb2 and every other value sets ic_tc_nan with
        // bg_tc_xb1, so each bind resets both views on a recycled row.
        if (item.getUserGender() != null && item.getUserGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // A null or non-positive age hides the age text; e.g. 23 is shown as "23".
        if (item.getUserAge() != null && item.getUserAge() > 0) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", item.getUserAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        String location = item.getUserLocation();
        // A location is shown only when it is non-empty and has no underscore; otherwise the field
        // is blanked so a recycled row keeps no old text.
        if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
            holder.item_location.setText(item.getUserLocation());
        } else {
            holder.item_location.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it follows
                // later moves and inserts; RecyclerView gives NO_POSITION (-1) when the holder is
                // no longer bound.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat the
     * findViewById lookups.
     */
    static class holder extends RecyclerView.ViewHolder {
        ImageView item_icon,item_sex;
        TextView item_title,item_time,item_age,item_location;
        View layout_age;

        private holder(View view) {
            super(view);

            layout_age = view.findViewById(R.id.layout_age);
            item_sex = (ImageView) view.findViewById(R.id.item_sex);
            item_age = (TextView) view.findViewById(R.id.item_age);
            item_location = (TextView) view.findViewById(R.id.item_location);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time);
        }
    }

}
