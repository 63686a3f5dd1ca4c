/*
 * Binds LUCResponse records to item_luc rows: an avatar, a shortened nickname, an optional badge
 * and third info line chosen by type, and two labelled name lines. The avatar source is resolved
 * in order. A value starting with "http" is loaded as is, any other non-empty value is appended to
 * a fixed avatar base URL, and an empty value falls back to a default image chosen by gender. Only
 * the item_fun view is clickable, and it reports the row position to the OnItemClickHandler.
 * setData swaps the list and refreshes every row.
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
import com.fenrora.hongniang.response.shortResponse.LUCResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class LUCAdapter extends RecyclerView.Adapter<LUCAdapter.MyHolder> {

    private ArrayList<LUCResponse> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public LUCAdapter(Context mContext, ArrayList<LUCResponse> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_luc,viewGroup,false));
    }

    public void setData(ArrayList<LUCResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        LUCResponse response = mList.get(position);
        if (FormatUtil.isNotEmpty(response.getAvatar())) {
            if (response.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext,response.getAvatar(),myHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+response.getAvatar(),myHolder.item_icon,true);
            }
        } else {
            // Gender 2 gets the default_girl image; every other value gets default_boy.
            if (response.getGender()==2) {
                ImageUtil.showImg(mContext,R.drawable.default_girl,myHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext,R.drawable.default_boy,myHolder.item_icon,true);
            }
        }
        if (FormatUtil.isNotEmpty(response.getNickName())) {
            // Names longer than five characters go through FormatUtil.subString with 4; names of
            // one to five characters are shown whole.
            if (response.getNickName().length()>5) {
                myHolder.item_title.setText(FormatUtil.subString(response.getNickName(),4));
            } else {
                myHolder.item_title.setText(response.getNickName());
            }
        } else {
            // An empty or missing nickname is passed to setText unchanged.
            myHolder.item_title.setText(response.getNickName());
        }
        // The badge and third line are reset before the switch because rows are recycled. Types
        // with no case, such as 1, then stay hidden and blank instead of showing a previous row's
        // values.
        myHolder.item_icon_sub.setVisibility(View.GONE);
        myHolder.item_info3.setText("");
        // Types 0 and 3 show the icon_jdd_new badge plus a supervisor line; type 2 shows
        // icon_dd_new and leaves the third line empty.
        switch (response.getType()) {
            case 0:
                myHolder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext,R.drawable.icon_jdd_new,myHolder.item_icon_sub,false);
                myHolder.item_info3.setText(String.format("督导:%s",response.getSupervisor()));
                break;
            case 2:
                myHolder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext,R.drawable.icon_dd_new,myHolder.item_icon_sub,false);
                myHolder.item_info3.setText("");
                break;
            case 3:
                myHolder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext,R.drawable.icon_jdd_new,myHolder.item_icon_sub,false);
                myHolder.item_info3.setText(String.format("督导:%s",response.getSupervisor()));
                break;
        }
        // These two lines are set on every bind whatever the type, each a fixed label prefix
        // followed by the female and male values.
        myHolder.item_info1.setText(String.format("红娘:%s",response.getFemale()));
        myHolder.item_info2.setText(String.format("月老:%s",response.getMale()));

        // Only item_fun triggers the handler, not the whole row, so taps elsewhere on the item do
        // nothing here.
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon,item_icon_sub;
        TextView item_title,item_info1,item_info2,item_info3;
        View item_fun;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_info1 = itemView.findViewById(R.id.item_info1);
            item_info2 = itemView.findViewById(R.id.item_info2);
            item_info3 = itemView.findViewById(R.id.item_info3);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }
}
