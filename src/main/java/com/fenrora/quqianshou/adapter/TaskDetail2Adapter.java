/*
 * Binds RecordActiveResponse.ActiveBean records into item_task_detail2 rows that show an icon, a
 * label, a formatted time, a signed amount and a status word. The list comes in through the
 * constructor or setData, and setData replaces the reference and redraws every row. A null list
 * gives zero rows through getItemCount. onBindViewHolder first picks the label, the icon and the
 * amount formatter from the record type. It then sets the time, the amount color and the status
 * text from the sign of the amount alone.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.RecordActiveResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * 任务详情2
 */
public class TaskDetail2Adapter extends RecyclerView.Adapter<TaskDetail2Adapter.MyHolder> {

    /**
     * Kept by reference. Changes the caller makes to this list show only after setData or another
     * notify call.
     */
    private ArrayList<RecordActiveResponse.ActiveBean> mList;
    private Context mContext;

    public TaskDetail2Adapter(Context context, ArrayList<RecordActiveResponse.ActiveBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_detail2, parent, false));
    }

    /**
     * Swaps in a new list, which may be null and then gives no rows. notifyDataSetChanged redraws
     * everything because no per-item difference is worked out.
     */
    public void setData(ArrayList<RecordActiveResponse.ActiveBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RecordActiveResponse.ActiveBean bean = mList.get(position);
        int type = bean.getType();  //1领取任务奖励 2活跃度加成/扣除
        switch (type) {
            case 1:
                // The sign comes from amount > 0 and the magnitude from Math.abs, so -3.5 shows as
                // "-" followed by the formatted 3.5. An amount of exactly 0 also gets "-".
                holder.tv_info3.setText(String.format("%s%s", bean.getAmount() > 0 ? "+" : "-", FormatUtil.formatWithDot2(Math.abs(bean.getAmount()))));
                ImageUtil.showImg(mContext, R.mipmap.ic_task_detail_get, holder.item_icon, false);
                holder.tv_info1.setText("领取任务奖励");
                break;
            case 2:
                holder.tv_info1.setText(bean.getAmount() > 0 ? "活跃度加成" : "活跃度扣除");
                // Type 2 formats the magnitude with formatWithDot2By100, while type 1 uses
                // formatWithDot2. The sign logic is the same.
                holder.tv_info3.setText(String.format("%s%s", bean.getAmount() > 0 ? "+" : "-", FormatUtil.formatWithDot2By100(Math.abs(bean.getAmount()))));
                // A positive amount gets the up icon; zero or negative gets the down icon.
                if (bean.getAmount() > 0) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_task_detail_up, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_task_detail_down, holder.item_icon, false);
                }
                break;
        }
        // Set after the switch, so both record types show the time.
        holder.tv_info2.setText(FormatUtil.formatTime3(bean.getTime()));
        // The color depends only on the sign, and zero counts with the negatives.
        holder.tv_info3.setTextColor(Color.parseColor(bean.getAmount() > 0 ? "#FE5075" : "#3DF2AF"));
        // 已发送 (sent) for positive amounts, 已折减 (reduced) for zero or negative.
        holder.tv_info4.setText(bean.getAmount() > 0 ? "已发送" : "已折减");
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the five row views once when the row is created, so binding does no view lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView tv_info1;
        TextView tv_info2;
        TextView tv_info3;
        TextView tv_info4;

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
