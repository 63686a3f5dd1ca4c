/*
 * Turns a list of ChatMessage entries into rows of the item_chat_room_in layout.
 * onCreateViewHolder inflates a row and MyHolder caches its views; onBindViewHolder then fills the
 * avatar, nickname, age and location line, application status and diamond value for one position.
 * The caller's list is shared by reference through the constructor and setData, and getItemCount
 * reads it directly. A tap on a row is passed to the OnItemClickHandler as that row's bound
 * position.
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
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart1Adapter extends RecyclerView.Adapter<ChatInvitePart1Adapter.MyHolder>  {
    private Context mContext;
    /**
     * Kept by reference, not copied; it may be null, and getItemCount then reports zero rows.
     */
    private ArrayList<ChatMessage> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1Adapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler onItemClickHandler){
        super();
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // but leaves attaching it to the RecyclerView.
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in, parent, false));
        return holder;
    }

    public void setData(ArrayList<ChatMessage> mList){
        // Swaps the reference and rebinds every visible row, so the positions captured by click
        // listeners match the new list.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ChatMessage chatMessage = mList.get(position);

        // An avatar starting with http, which also matches https, is loaded as given. Any other
        // non-empty value is appended to the fixed avatar base address, so abc.jpg loads from that
        // base followed by abc.jpg.
        if(FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon, true);
            }
        }else{
            // Without an avatar, gender 2 picks the girl placeholder, and every other value picks
            // the boy placeholder.
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);

            }
        }

        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(),4));
        // Age with a trailing space comes first, then the location or the fixed fallback text. For
        // example, age 25 with no location gives 25, a space, then the fallback.
        StringBuilder sb =new StringBuilder();

        if(chatMessage.getAge() != null)
            sb.append(chatMessage.getAge()).append(" ");

        if(chatMessage.getLocation() != null)
            sb.append(chatMessage.getLocation());
        else
            sb.append("未知");
        holder.item_title_sub.setText(sb.toString());
        // Both branches set text and color because a recycled holder still carries the previous
        // row's values.
        if(chatMessage.isSpeakerApply()){
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other));
        }else{
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other2));
        }

        holder.item_amount.setText(chatMessage.getDiamond());

        // Each bind replaces the previous listener, which reports the position captured at bind
        // time.
        holder.item_click.setOnClickListener(new View.OnClickListener() {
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

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_status;
        TextView item_amount;
        View item_click;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_status = itemView.findViewById(R.id.item_status);
            item_amount = itemView.findViewById(R.id.item_amount);
            item_click = itemView.findViewById(R.id.item_click);
        }
    }
}
