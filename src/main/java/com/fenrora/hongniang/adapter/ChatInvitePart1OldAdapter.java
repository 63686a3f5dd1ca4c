/*
 * Fills rows of the item_chat_room_in_old layout from a shared list of ChatMessage entries.
 * MyHolder caches the row views when a row is created, and onBindViewHolder writes the avatar,
 * nickname, age and location, status text and diamond value for each position. setData swaps the
 * list and redraws everything. Taps are forwarded as bound positions to the OnItemClickHandler
 * given to the constructor.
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

public class ChatInvitePart1OldAdapter extends RecyclerView.Adapter<ChatInvitePart1OldAdapter.MyHolder>  {
    private Context mContext;
    /**
     * Same reference the caller passed in; null is allowed and shows an empty list.
     */
    private ArrayList<ChatMessage> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1OldAdapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler onItemClickHandler){
        super();
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This adapter inflates the old row layout; the binding code depends on the ids MyHolder
        // looks up existing in it.
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in_old, parent, false));
        return holder;
    }

    public void setData(ArrayList<ChatMessage> mList){
        // No copy is made, so later edits to the caller's list appear after the next notify.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ChatMessage chatMessage = mList.get(position);

        // An avatar beginning with http is loaded as given. Any other non-empty name is joined to
        // the fixed avatar base, turning a.jpg into the base followed by a.jpg.
        if(FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon, true);
            }
        }else{
            // With no avatar, gender 2 gets the girl placeholder; any other gender value gets the
            // boy one.
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);

            }
        }

        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(),4));
        // Subtitle is the optional age plus a space, then the location or the fallback text. For
        // example, a null age and location X gives just X.
        StringBuilder sb =new StringBuilder();

        if(chatMessage.getAge() != null)
            sb.append(chatMessage.getAge()).append(" ");

        if(chatMessage.getLocation() != null)
            sb.append(chatMessage.getLocation());
        else
            sb.append("未知");
        holder.item_title_sub.setText(sb.toString());
        // Only the text changes with the application flag. No color is set, so the color from the
        // old layout stays in effect.
        if(chatMessage.isSpeakerApply()){
            holder.item_status.setText("已申请");
        }else{
            holder.item_status.setText("未申请");
        }

        holder.item_amount.setText(chatMessage.getDiamond());

        // Replacing the listener on each bind keeps a recycled row from reporting an earlier
        // position.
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
        // Zero rows while the list is null, so onBindViewHolder is not reached with an unset list.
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
