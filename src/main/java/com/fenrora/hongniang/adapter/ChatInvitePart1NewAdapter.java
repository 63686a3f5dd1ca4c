/*
 * Binds ChatMessage entries into item_chat_room_in rows the same way as the plain invite adapter,
 * and also shows or hides a tag icon from isShowGood. The list is shared by reference with the
 * caller through the constructor and setData. MyHolder resolves the row views once, and
 * onBindViewHolder writes every field for the position being shown. Row taps reach the
 * OnItemClickHandler as the position the row was bound at.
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

public class ChatInvitePart1NewAdapter extends RecyclerView.Adapter<ChatInvitePart1NewAdapter.MyHolder>  {
    private Context mContext;
    /**
     * Not copied from the caller; a null list counts as zero rows in getItemCount.
     */
    private ArrayList<ChatMessage> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1NewAdapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler onItemClickHandler){
        super();
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in, parent, false));
        return holder;
    }

    public void setData(ArrayList<ChatMessage> mList){
        // notifyDataSetChanged rebinds each visible row, so the avatar, labels and captured click
        // positions all follow the new list.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ChatMessage chatMessage = mList.get(position);

        // Full http or https addresses are used unchanged. Other non-empty values are treated as a
        // file name under the fixed avatar base, so x.png is loaded from that base plus x.png.
        if(FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon, true);
            }
        }else {
            // Only gender 2 selects the girl placeholder; 1, 0 or any other value falls through to
            // the boy placeholder.
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);

            }
        }

        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(),4));
        // For age 30 and location L the subtitle reads 30, a space, then L. A null age drops the
        // number and space, and a null location is replaced by the fallback text.
        StringBuilder sb =new StringBuilder();

        if(chatMessage.getAge() != null)
            sb.append(chatMessage.getAge()).append(" ");

        if(chatMessage.getLocation() != null)
            sb.append(chatMessage.getLocation());
        else
            sb.append("未知");

        holder.item_title_sub.setText(sb.toString());

        // Color is set in both branches so a reused view never keeps the other state's color.
        if(chatMessage.isSpeakerApply()){
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other));
        }else{
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other2));
        }

        holder.item_amount.setText(chatMessage.getDiamond());


        // GONE rather than INVISIBLE frees the tag's space. The else branch is needed because a
        // recycled row may arrive with the tag visible.
        if(chatMessage.isShowGood()){
            holder.item_icon_tag.setVisibility(View.VISIBLE);
        }else{
            holder.item_icon_tag.setVisibility(View.GONE);
        }

        // The listener is reattached on every bind, and the position it holds is fixed at that
        // moment.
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
        /**
         * Looked up with the other views, since the new layout version shows this tag.
         */
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_status = itemView.findViewById(R.id.item_status);
            item_amount = itemView.findViewById(R.id.item_amount);
            item_click = itemView.findViewById(R.id.item_click);
        }
    }
}
