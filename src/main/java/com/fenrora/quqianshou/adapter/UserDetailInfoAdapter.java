/*
 * Lists name and content pairs from UserDetailInfo in item_user_detail_infos rows, with a divider
 * under each row except the last. setData swaps the list and rebinds every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.UserDetailInfo;

import java.util.ArrayList;

public class UserDetailInfoAdapter extends RecyclerView.Adapter<UserDetailInfoAdapter.MyHolder> {
    private Context mContext;

    private ArrayList<UserDetailInfo> mList;

    public UserDetailInfoAdapter(Context mContext, ArrayList<UserDetailInfo> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_detail_infos, parent, false));
    }

    public void setData(ArrayList<UserDetailInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UserDetailInfoAdapter.MyHolder holder, int position) {
        UserDetailInfo bean = mList.get(position);
        // The last divider is INVISIBLE rather than GONE, so it still takes up its space and the
        // last row keeps the same height as the others.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }
        holder.item_title.setText(bean.getName());
        holder.item_title_sub.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub, item_title;
        View iv_line;

        private MyHolder(@NonNull View v) {
            super(v);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            iv_line = v.findViewById(R.id.iv_line);
            item_title = v.findViewById(R.id.item_title);
        }
    }
}
