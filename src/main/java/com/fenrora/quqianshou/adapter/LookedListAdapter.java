/*
 * Shows a list of Message entries as user rows with an avatar, nickname, relative time, gender
 * icon, age and location, and passes taps to an OnItemClickHandler. The adapter keeps its own
 * ArrayList: the constructor copies the given entries into it, and setData empties it and refills
 * it, sending removal and insertion notices instead of a full refresh. Binding chooses each avatar
 * source and gender style from the message fields.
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
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class LookedListAdapter extends RecyclerView.Adapter<LookedListAdapter.holder> {
    private Context mContext;
    private ArrayList<Message> mList;
    private OnItemClickHandler onItemClickHandler;

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not show here
     * until setData.
     */
    public LookedListAdapter(Context mContext, ArrayList<Message> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = new ArrayList<Message>();
        this.mList.addAll(mList);
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new holder(LayoutInflater.from(mContext).inflate(R.layout.item_message_looked, parent, false));
    }


    /**
     * A null argument leaves the current rows unchanged.
     */
    public void setData(ArrayList<Message> mList) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        if (mList != null) {
            int lastIndex = this.mList.size();
            this.mList.clear();
            // The old size is saved before clear so the removal notice covers every row that was
            // shown; for example, 5 old and 3 new messages send a removal of 0 to 5, then an
            // insertion of 0 to 3.
            notifyItemRangeRemoved(0, lastIndex);
            this.mList.addAll(mList);
            notifyItemRangeInserted(0, mList.size());

        }
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        Message message = mList.get(position);
        // An avatar that starts with "http" is used as given; any other non-empty value is treated
        // as a path under Config.CND_AVATAR.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, gender 2 gets the default girl image and every other value gets the
            // default boy image.
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(message.getNickName());
        holder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
        // Gender 2 chooses both the female icon and the matching age background; every other value
        // gets the male pair.
        if (message.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // An age of zero or less hides the age text, while the gender icon and background stay.
        if (message.getAge() > 0) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", message.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        // A location that is empty or contains "_" shows as blank text.
        if (FormatUtil.isNotEmpty(message.getLocation()) && !message.getLocation().contains("_")) {
            holder.item_location.setText(message.getLocation());
        } else {
            holder.item_location.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the row is tapped, so it stays correct after the range
                // inserts and removals from setData.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class holder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex, item_icon;
        TextView item_age, item_location, item_title, item_time;

        private holder(@NonNull View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
