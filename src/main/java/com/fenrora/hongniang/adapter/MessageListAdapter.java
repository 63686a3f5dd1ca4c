package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

/**
 * Binds Message items to item_message_stranger rows and reports row clicks to the handler by
 * position.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> {

    private ArrayList<Message> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    private static final String TAG = "MessageAdapter";

    public MessageListAdapter(Context context, ArrayList<Message> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_stranger, viewGroup, false));
    }

    /**
     * Keeps the caller's list by reference; null is allowed and shows zero rows.
     */
    public void setData(ArrayList<Message> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Message model = mList.get(position);
        Log.d(TAG, "onBindViewHolder: "+model.getMsgType()+" "+model.getNickName());
        //设置头像
        if(FormatUtil.isNotEmpty(model.getAvatar())){
            // Values starting with "http" are used as-is; any other value is a file name appended
            // to the CDN avatar path.
            if(model.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, model.getAvatar(), holder.item_icon,true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + model.getAvatar(), holder.item_icon,true);
            }
        }else{
            // Only gender 2 gets the girl placeholder; every other value, including 0, gets the
            // boy one.
            if (model.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon,true);
            }
        }
        if(FormatUtil.isNotEmpty(model.getNickName())){
            // Only names longer than five characters go through subString with 4; shorter names
            // are shown whole.
            if(model.getNickName().length()>5){
                holder.item_title.setText(FormatUtil.subString(model.getNickName(),4));
            }else{
                holder.item_title.setText(model.getNickName());
            }
        }else{
            holder.item_title.setText(model.getNickName());
        }
        // Type 1001 writes its time into the subtitle; only the other types write item_time.
        if (model.getMsgType() == 1001) {
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", FormatUtil.getChatDistance(model.getTime())));
        } else {
            holder.item_time.setText(FormatUtil.getChatDistance(model.getTime()));
            // A gift needs both a non-zero id and a non-empty amount, and it wins over a charge
            // type; content is the fallback.
            if (model.getGiftId() != 0 && FormatUtil.isNotEmpty(model.getGiftAmount())) {
                holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
            } else if (FormatUtil.isNotEmpty(model.getChargeType())) {
                holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", model.getNickName()));
            } else {
                holder.item_title_sub.setText(model.getContent());
            }
        }
        if(FormatUtil.isNotEmpty(model.getExt1())){
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(model.getExt1());
        }else{
            // Hidden explicitly so a recycled holder does not keep the previous row's badge.
            holder.item_unread.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; the handler is called unchecked, so it
                // must be non-null.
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
        TextView item_title, item_title_sub,item_unread, item_time;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_unread = (TextView) view.findViewById(R.id.item_unread);
            item_time = (TextView) view.findViewById(R.id.item_time);
        }
    }
}
