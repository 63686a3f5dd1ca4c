/*
 * Shows nearby users, as NearBy.User entries, in item_chat_room_nearby rows with a selection mark.
 * onCreateViewHolder inflates a row and MyHolder caches its views. onBindViewHolder then writes
 * the avatar, name, age and location, speaker count, selection image, tag visibility and diamond
 * value from the user at that position. The whole row reports its bound position to the
 * OnItemClickHandler. The adapter only displays isSelected; a changed selection shows once the row
 * is rebound, for example through setData.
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

public class ChatInvitePart2Adapter extends RecyclerView.Adapter<ChatInvitePart2Adapter.MyHolder> {
    private Context mContext;
    /**
     * Shared with the caller by reference; a null list gives zero rows.
     */
    private ArrayList<NearBy.User> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart2Adapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemClickHandler){
        super();
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby, parent, false));
        return holder;
    }

    public void setData(ArrayList<NearBy.User> mList){
        // Rebinding every visible row is also what refreshes the selection images after entries
        // change.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NearBy.User chatMessage = mList.get(position);
        // An http or https avatar is loaded directly. Any other non-empty value is appended to the
        // fixed avatar base, so p.jpg resolves to that base followed by p.jpg.
        if(FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon, true);
            }
        }else{
            // Placeholder choice: gender 2 gives the girl image, all other values give the boy
            // image.
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);

            }
        }

        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(),4));
        // Age 22 and location Y produce 22, a space, then Y. Without a location the fallback text
        // takes its place.
        StringBuilder sb =new StringBuilder();

        if(chatMessage.getAge() != null)
            sb.append(chatMessage.getAge()).append(" ");

        if(chatMessage.getLocation() != null)
            sb.append(chatMessage.getLocation());
        else
            sb.append("未知");

        holder.item_title_sub.setText(sb.toString());


        holder.item_count.setText(chatMessage.getSpeakerCount());

        // item_click is an ImageView used only as the selection mark. Both branches set an image
        // so recycled rows never show a stale check.
        if(chatMessage.isSelected()){
            holder.item_click.setImageResource(R.drawable.radius_checked);
        }else{
            holder.item_click.setImageResource(R.drawable.radius_unchecked);
        }
        // The tag is hidden with GONE in the else branch because a reused row may still have it
        // shown.
        if(chatMessage.isShowGood()){
            holder.item_icon_tag.setVisibility(View.VISIBLE);
        }else{
            holder.item_icon_tag.setVisibility(View.GONE);
        }
        holder.item_amount.setText(chatMessage.getDiamond());

        // The listener goes on the whole row rather than item_click, so a tap anywhere reports the
        // position captured at this bind.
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
        return mList == null ? 0 : mList.size();
    }

    /**
     * item_click is typed ImageView here because binding sets its image resource.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_count;
        ImageView item_click;
        TextView item_amount;
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_count = itemView.findViewById(R.id.item_count);
            item_click = itemView.findViewById(R.id.item_click);
            item_amount = itemView.findViewById(R.id.item_amount);
        }
    }
}
