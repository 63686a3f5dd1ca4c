/*
 * Shows chat-room members from a list of ChatMessage records, one identical row per entry, with
 * avatar, shortened nickname, an age and location line, and a mute toggle label. Each row exposes
 * five tappable views, and each view reports the row position to its own OnItemClickHandler, so
 * callers decide what each tap means. Binding resolves the avatar from a full URL, a relative path
 * under a fixed CDN prefix, or a gender-based default drawable. setData replaces the list and
 * redraws every row.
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

public class ChatAllAdapter extends RecyclerView.Adapter<ChatAllAdapter.MyHolder> {

    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * The five handlers map one-to-one to the avatar (onItemClickHandler) and item_fun1 to
     * item_fun4 (onItemClickHandler1 to onItemClickHandler4); any of them may be null, which makes
     * that view's taps do nothing.
     */
    private OnItemClickHandler onItemClickHandler1;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;
    private OnItemClickHandler onItemClickHandler4;

    public ChatAllAdapter(Context mContext, ArrayList<ChatMessage> mList,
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
        // Only one layout is used, so getItemViewType is not overridden.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_all, parent, false));
    }

    /**
     * Keeps the given list by reference and rebinds every row; passing null yields an empty list
     * through getItemCount.
     */
    public void setData(ArrayList<ChatMessage> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        ChatMessage chatMessage = mList.get(position);
        // A non-empty avatar starting with "http" is loaded as given, any other non-empty value is
        // appended to the CDN avatar prefix, and only an empty avatar falls back to a default
        // picture: gender 2 gets the girl drawable and every other gender value, including unset
        // ones, gets the boy drawable.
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
        // The nickname is passed through FormatUtil.subString with a limit of 4 before display.
        holder.item_title.setText(FormatUtil.subString(chatMessage.getNickName(), 4));
        // Builds the subtitle from age and location, e.g. age 25 with location null gives "25 |
        // 未知", while a null age with location "Beijing" gives just "Beijing" with no separator.
        StringBuilder userMsg = new StringBuilder();
        if (chatMessage.getAge()!=null)
            userMsg.append(chatMessage.getAge()).append(" | ");
        if (chatMessage.getLocation() != null) {
            userMsg.append(chatMessage.getLocation());
        } else {
            userMsg.append("未知");
        }

        holder.item_title_sub.setText(userMsg.toString());

        // The first function button doubles as a mute state indicator, switching both its label
        // and its background between the muted and unmuted forms on every bind so recycled rows
        // never keep a previous state.
        if(chatMessage.isSpeakerForbidden()){
            holder.item_fun1.setText("已禁言");
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_all_tag0);
        }else{
            holder.item_fun1.setText("禁言");
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_all_tag1);
        }

        // All five listeners are reattached on each bind because holders are recycled, so each tap
        // reports the position that was bound last.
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
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * item_fun1 is kept as a TextView because binding sets its label; item_fun2 to item_fun4 only
     * receive click listeners, so plain View is enough.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;
        TextView item_fun1;
        View item_fun2, item_fun3, item_fun4;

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
