/*
 * Binds Message records to item_message_looked rows showing an avatar, nickname, time text, a
 * gender badge with optional age, and a location. Avatar resolution matches the other user lists.
 * A value starting with "http" loads as is, other non-empty values are appended to a fixed avatar
 * base URL, and an empty value falls back to a default image chosen by gender. Whole-row clicks
 * send the position to the OnItemClickHandler, and setData replaces the list and refreshes every
 * row.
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
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class LookedListAdapter extends RecyclerView.Adapter<LookedListAdapter.holder> {

    private static final String TAG = "MessageAdapter";

    private ArrayList<Message> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public LookedListAdapter(Context mContext, ArrayList<Message> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new holder(LayoutInflater.from(mContext).inflate(R.layout.item_message_looked,viewGroup,false));
    }

    public void setData(ArrayList<Message> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull holder viewHolder, final int position) {

        Message message = mList.get(position);
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext,message.getAvatar(),viewHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+message.getAvatar(),viewHolder.item_icon,true);
            }
        } else {
            // Gender 2 gets default_girl; any other value gets default_boy.
            if (message.getGender()==2) {
                ImageUtil.showImg(mContext,R.drawable.default_girl,viewHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext,R.drawable.default_boy,viewHolder.item_icon,true);
            }
        }
        viewHolder.item_title.setText(message.getNickName());
        viewHolder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
        // The same gender test picks the badge: 2 selects ic_tc_nv with bg_tc_xb2, and any other
        // value selects ic_tc_nan with bg_tc_xb1.
        if (message.getGender()==2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, viewHolder.item_sex, false);
            viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, viewHolder.item_sex, false);
            viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // An age of zero or below hides only the age text; the badge with its gender icon stays
        // visible.
        if (message.getAge()>0) {
            viewHolder.item_age.setVisibility(View.VISIBLE);
            viewHolder.item_age.setText(String.format("%s",message.getAge()));
        } else {
            viewHolder.item_age.setVisibility(View.GONE);
        }

        String location  = message.getLocation();
        // A location that is null, empty or contains an underscore is shown as blank. Setting ""
        // also clears text left behind by a recycled row.
        if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
            viewHolder.item_location.setText(message.getLocation());
        } else {
            viewHolder.item_location.setText("");
        }

        // The click reports the bind-time position, so the handler must map it back to the list it
        // passed in.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the seven views found once per inflated row, so binding does no view lookups.
     */
    static class holder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_icon;
        TextView item_title;
        TextView item_time;
        private holder(View itemView) {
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
