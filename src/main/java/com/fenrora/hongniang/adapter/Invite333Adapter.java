/*
 * Fills item_i333 rows with one line per BrowseBean: the user's avatar and a sentence built from
 * the nickname and invite count. The list and click handler come from the constructor, and setData
 * replaces the list and refreshes every row.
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
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class Invite333Adapter extends RecyclerView.Adapter<Invite333Adapter.MyHolder> {
    private Context mContext;
    /**
     * Held by reference; null is allowed and reported as zero rows.
     */
    private ArrayList<BrowseBean> mList;
    private OnItemClickHandler onItemClickHandler;

    public Invite333Adapter(Context context, ArrayList<BrowseBean> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i333, parent, false));
    }

    public void setData(ArrayList<BrowseBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        BrowseBean bean = mList.get(position);
        // An http avatar is used directly, and another non-empty value is appended to a fixed
        // avatar base URL. An empty avatar makes no image call, so the view keeps whatever it last
        // showed.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext,  "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }

        // The nickname and invite count fill the two %s slots, while the cash figure is part of
        // the fixed text. A bean with nickname A and count 3 therefore yields a line naming A and
        // 3 with the same amount as every other row.
        holder.item_title.setText(String.format("%s邀请%s位好友获得了100元现金，打款已到账",bean.getNickName(),bean.getInviteCount()));
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows; otherwise the list size is returned.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
