/*
 * Lists score-detail records, one per row, with the contributor's avatar, nickname, formatted
 * creation time, signed score and description. Data comes from the constructor or setData, which
 * swaps the list and redraws everything, and a null list shows no rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.ZMDetailBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ZMRankDetailAdapter extends RecyclerView.Adapter<ZMRankDetailAdapter.MyHolder> {
    private ArrayList<ZMDetailBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ZMRankDetailAdapter(Context context, ArrayList<ZMDetailBean> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zm_detail, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * Keeps the caller's list reference and redraws every row; later changes to that list only
     * appear after another notify.
     */
    public void setData(ArrayList<ZMDetailBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final ZMDetailBean bean = mList.get(position);
        final String headUrl = bean.getAvatar();
        // Same avatar rule as elsewhere: "http" URLs load directly, relative paths get the avatar
        // CDN prefix, and empty values use the default avatar.
        if (FormatUtil.isNotEmpty(headUrl)) {
            if (headUrl.startsWith("http")) {
                ImageUtil.showImg(mContext, headUrl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + headUrl, holder.item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, Config.DEFAULT_AVATAR, holder.item_icon, true);
        }
        holder.tv_info1.setText(bean.getNickName());
        holder.tv_info2.setText(FormatUtil.formatTime3(bean.getCreateTime()));
        // The score is always shown with a leading plus sign, e.g. a score of 5 displays as "+5".
        holder.tv_info3.setText(String.format("+%s", bean.getScore()));
        holder.tv_info4.setText(bean.getDesc());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView tv_info1, tv_info2, tv_info3, tv_info4;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            tv_info1 = view.findViewById(R.id.tv_info1);
            tv_info2 = view.findViewById(R.id.tv_info2);
            tv_info3 = view.findViewById(R.id.tv_info3);
            tv_info4 = view.findViewById(R.id.tv_info4);
        }
    }
}
