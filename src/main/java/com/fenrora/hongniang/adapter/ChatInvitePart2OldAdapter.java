/*
 * Shows nearby users, as NearBy.User entries, in item_chat_room_nearby_old rows with old-style
 * selection images and no tag icon. MyHolder finds the row views once when a row is created.
 * onBindViewHolder fills the avatar, name, age and location line, speaker count, selection mark
 * and diamond value for one position. The caller's list is shared by reference through the
 * constructor and setData. A tap anywhere on a row sends its bound position to the
 * OnItemClickHandler.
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart2OldAdapter extends RecyclerView.Adapter<ChatInvitePart2OldAdapter.MyHolder> {
    private Context mContext;
    /**
     * Not copied; null is accepted and counts as an empty list.
     */
    private ArrayList<NearBy.User> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart2OldAdapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemClickHandler){
        super();
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the old nearby layout; MyHolder expects the same view ids there.
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby_old, parent, false));
        return holder;
    }

    public void setData(ArrayList<NearBy.User> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NearBy.User chatMessage = mList.get(position);

        // The test is negated here, so the empty case comes first. The result is the same: gender
        // 2 gets the girl placeholder and anything else gets the boy one.
        if(!FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }else{
            // A value starting with http is used as the full address. Otherwise it is joined to
            // the fixed avatar base, so z.png loads from the base followed by z.png.
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon, true);
            }
        }


        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(),4));
        // Builds the optional age and a space, then the location or the fallback text. For
        // example, age 40 with no location gives 40, a space, then the fallback.
        StringBuilder sb =new StringBuilder();

        if(chatMessage.getAge() != null)
            sb.append(chatMessage.getAge()).append(" ");

        if(chatMessage.getLocation() != null)
            sb.append(chatMessage.getLocation());
        else
            sb.append("未知");

        holder.item_title_sub.setText(sb.toString());


        holder.item_count.setText(chatMessage.getSpeakerCount());

        // Both branches set a drawable, so a recycled row cannot keep another user's check state.
        // isSelected is only read here, never changed.
        if(chatMessage.isSelected()){
            holder.item_click.setImageResource(R.drawable.radius_checked_old);
        }else{
            holder.item_click.setImageResource(R.drawable.radius_unchecked_old);
        }
        holder.item_amount.setText(chatMessage.getDiamond());

        // The listener is set on the row view itself, and the position it sends is fixed when the
        // row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An unset list yields zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_count;
        ImageView item_click;
        TextView item_amount;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_count = itemView.findViewById(R.id.item_count);
            item_click = itemView.findViewById(R.id.item_click);
            item_amount = itemView.findViewById(R.id.item_amount);
        }
    }
}
