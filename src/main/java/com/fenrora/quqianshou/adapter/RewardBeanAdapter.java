/*
 * Shows a list of RewardBean entries as rows from item_reward_bean, each with an icon and a label
 * picked by the bean's string id. The list is held by reference and replaced whole through
 * setData, which redraws every row. getItemCount treats a null list as empty. MyHolder looks up
 * the row's views once, so binding only sets text and image.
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
import com.fenrora.quqianshou.response.basicResponse.RewardBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class RewardBeanAdapter extends RecyclerView.Adapter<RewardBeanAdapter.MyHolder> {

    private Context mContext;
    /**
     * The adapter's only data; onBindViewHolder reads it by position, and the row count comes from
     * its size.
     */
    private ArrayList<RewardBean> mList;

    public RewardBeanAdapter(Context context, ArrayList<RewardBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_bean, parent, false));
    }

    public void setData(ArrayList<RewardBean> list) {
        this.mList = list;
        // A full refresh is needed because the new list may differ in length and content, and no
        // diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        RewardBean e = mList.get(position);
        // The id is matched as a string against "1" to "8". Any other id matches no case, so
        // tv_info2 and iv_info1 keep whatever this recycled holder last showed.
        switch (e.getId()) {
            case "1": {//玫瑰
                holder.tv_info2.setText(String.format("%sx%s", "玫瑰", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.icon_red_packet_meigui, holder.iv_info1, false);
                break;
            }
            case "2": {//现金
                // Only this case passes the count through FormatUtil.formatMoney; every other case
                // prints the count as it stands.
                holder.tv_info2.setText(String.format("%sx%s", "现金", FormatUtil.formatMoney(e.getCount(), "", false)));
                ImageUtil.showImg(mContext, R.mipmap.icon_receiver_award_money, holder.iv_info1, false);
                break;
            }
            case "3": {//国庆快乐头像框
                // Ids 3 and 4 add the 天 suffix after the count, so a count of 7 gives the name
                // followed by x7天. Ids 5 to 8 add 台 instead.
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐头像框", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward3, holder.iv_info1, false);
                break;
            }
            case "4": {//国庆快乐进场特效
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐进场特效", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward4, holder.iv_info1, false);
                break;
            }
            case "5": {//微波炉
                holder.tv_info2.setText(String.format("%sx%s台", "微波炉", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward5, holder.iv_info1, false);
                break;
            }
            case "6": {//洗衣机
                holder.tv_info2.setText(String.format("%sx%s台", "洗衣机", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward6, holder.iv_info1, false);
                break;
            }
            case "7": {//冰箱
                holder.tv_info2.setText(String.format("%sx%s台", "冰箱", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward7, holder.iv_info1, false);
                break;
            }
            case "8": {//高端手机
                holder.tv_info2.setText(String.format("%sx%s台", "高端手机", e.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.wb_reward8, holder.iv_info1, false);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list, for example after setData(null), yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the looked-up child views so rebinding a recycled row skips findViewById. Only
     * tv_info2 and iv_info1 are written during binding.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_info1;
        TextView tv_info1;
        TextView tv_info2;

        private MyHolder(View view) {
            super(view);
            iv_info1 = (ImageView) view.findViewById(R.id.iv_info1);
            tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
            tv_info2 = (TextView) view.findViewById(R.id.tv_info2);
        }
    }
}
