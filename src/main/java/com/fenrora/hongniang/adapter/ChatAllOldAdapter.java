/*
 * Renders chat-room members from a list of ChatMessage entries into identical rows using the
 * item_chat_room_all_old layout, one row per entry. Each row shows an avatar chosen from a full
 * URL, a CDN-relative path or a gender default, a shortened nickname, and an age and location
 * line. The first function view only changes its background to reflect the member's mute state.
 * Five tappable views per row forward the bound position to five separate, optional
 * OnItemClickHandler instances, and setData swaps the list and redraws.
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

public class ChatAllOldAdapter extends RecyclerView.Adapter<ChatAllOldAdapter.MyHolder> {

    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * onItemClickHandler serves the avatar and onItemClickHandler1 to onItemClickHandler4 serve
     * item_fun1 to item_fun4 in order; any may be null, leaving that view's taps without effect.
     */
    private OnItemClickHandler onItemClickHandler1;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;
    private OnItemClickHandler onItemClickHandler4;

    public ChatAllOldAdapter(Context mContext, ArrayList<ChatMessage> mList,
                             OnItemClickHandler onItemClickHandler,
                             OnItemClickHandler onItemClickHandler1,
                             OnItemClickHandler onItemClickHandler2,
                             OnItemClickHandler onItemClickHandler3,
                             OnItemClickHandler onItemClickHandler4) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout is inflated for every row, so there is only one view type.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_all_old, parent, false));
    }

    /**
     * The new list is stored by reference and all rows are rebound; a null list leads to zero
     * rows.
     */
    public void setData(ArrayList<ChatMessage> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        ChatMessage chatMessage = mList.get(position);
        // Avatar choice: a non-empty value beginning with "http" is used directly, other non-empty
        // values are joined to the CDN avatar prefix, and an empty value selects the girl drawable
        // for gender 2 and the boy drawable otherwise.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if(chatMessage.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon,true);
            else
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/"+chatMessage.getAvatar(), holder.item_icon,true);
        }
        else if (chatMessage.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon,true);
        }
        else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon,true);
        }
        // FormatUtil.subString receives the nickname with a limit of 4 before it is shown.
        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(), 4));
        // Subtitle parts are separated by a single space here, e.g. age 30 and location null give
        // "30 未知"; with a null age only the location or the 未知 fallback appears.
        StringBuilder userMsg = new StringBuilder();
        if (chatMessage.getAge()!=null)
            userMsg.append(chatMessage.getAge()).append(" ");
        if (chatMessage.getLocation() != null) {
            userMsg.append(chatMessage.getLocation());
        } else {
            userMsg.append("未知");
        }

        holder.item_title_sub.setText(userMsg.toString());

        // Mute state is shown only through the background drawable of item_fun1, with no text
        // change, and both branches set it so a recycled row drops its previous state.
        if(chatMessage.isSpeakerForbidden()){
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_tag0);
        }else{
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_tag1);
        }

        // Listeners are replaced on every bind since holders are reused, keeping the reported
        // position in step with the row's current data.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler1 != null) {
                    onItemClickHandler1.onItemClick(position);
                }
            }
        });
        holder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler2 != null) {
                    onItemClickHandler2.onItemClick(position);
                }
            }
        });
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler3 != null) {
                    onItemClickHandler3.onItemClick(position);
                }
            }
        });
        holder.item_fun4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler4 != null) {
                    onItemClickHandler4.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * All four function views are held as plain View because this layout only needs their
     * backgrounds and clicks, never their text.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;
        View item_fun1, item_fun2, item_fun3, item_fun4;

        private MyHolder(View itemView) {
            super(itemView);
            this.item_icon = itemView.findViewById(R.id.item_icon);
            this.item_title = itemView.findViewById(R.id.item_title);
            this.item_title_sub = itemView.findViewById(R.id.item_title_sub);
            this.item_fun1 = itemView.findViewById(R.id.item_fun1);
            this.item_fun2 = itemView.findViewById(R.id.item_fun2);
            this.item_fun3 = itemView.findViewById(R.id.item_fun3);
            this.item_fun4 = itemView.findViewById(R.id.item_fun4);
        }
    }

}
