/*
 * Renders TaskResponse.TaskInfo entries as item_task_info rows, and each row switches between two
 * panels by status. Status 2 shows the reward panel: bean count, activity score and a claim image
 * whose tap passes the row position to the OnItemClickHandler. Any other status shows the progress
 * panel: validity days, creation time, score, days until expiry, and a two-segment bar with a
 * percentage. After either panel is filled, the row icon is chosen from the task id. Data arrives
 * through the constructor or setData, which redraws all rows; a null list gives no rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 任务列表
 */
public class TaskInfoAdapter extends RecyclerView.Adapter<TaskInfoAdapter.MyHolder> {

    private ArrayList<TaskResponse.TaskInfo> mList;
    private Context mContext;
    /**
     * Called with the bound position when a status-2 row's claim image is tapped. It must be
     * non-null whenever such a row exists, because the listener calls it directly.
     */
    private OnItemClickHandler onItemClickHandler;

    public TaskInfoAdapter(Context context, ArrayList<TaskResponse.TaskInfo> list, OnItemClickHandler itemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = itemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_info, parent, false));
    }

    public void setData(ArrayList<TaskResponse.TaskInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TaskResponse.TaskInfo bean = mList.get(position);
        // Both title views get the name before the status branch, so both are filled whatever the
        // status.
        holder.item_title.setText(bean.getName());
        holder.item_title2.setText(bean.getName());
        if (bean.getStatus() == 2) {  //显示奖励及领取按钮
            // Visibility is set in both branches because a recycled holder may last have shown the
            // other panel.
            holder.layout_part1.setVisibility(View.GONE);
            holder.layout_part2.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.mipmap.ic_task_bean, holder.iv_tag2, false);
            ImageUtil.showImg(mContext, R.mipmap.ic_task_fire, holder.iv_tag3, false);
            holder.tv_info6.setText(String.format("%s颗", FormatUtil.formatWithDot4(bean.getRewardBeans())));
            holder.tv_info7.setText(String.format("%s", FormatUtil.formatWithDot2(bean.getActiveScore())));
            ImageUtil.showImg(mContext, R.mipmap.ic_task_reward_get, holder.item_fun, false);
            // A new listener is attached on every bind. It captures the position passed to this
            // bind and reports that index.
            holder.item_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickHandler.onItemClick(position);
                }
            });
        } else {   //显示进度
            holder.layout_part1.setVisibility(View.VISIBLE);
            holder.layout_part2.setVisibility(View.GONE);
            // Shows the validity period, 活跃度有效期 (activity validity), as a number of days.
            holder.item_info1.setText(String.format("活跃度有效期：%s天", bean.getActiveDay()));
            holder.item_info2.setText(String.format("%s", FormatUtil.formatTime3(bean.getCreateTime())));
            holder.item_info3.setText(String.format("活跃度%s", FormatUtil.formatWithDot2(bean.getActiveScore())));
            int leftDay = FormatUtil.leftDay2(bean.getTaskEnd());
            // Fewer than one day left, zero or negative included, shows 今天过期 (expires today). A
            // value of 3 shows 3天后过期.
            if (leftDay < 1) {
                holder.item_info4.setText(String.format("%s过期", "今天"));
            } else {
                holder.item_info4.setText(String.format("%s天后过期", leftDay));
            }
            int nowDay = bean.getProgress();
            // The bar total is activeDay times 5, so an activeDay of "6" gives 30. activeDay is a
            // string, and parseInt throws NumberFormatException if it is not an integer.
            int allDay = Integer.parseInt(bean.getActiveDay()) * 5;
            // The filled and empty segments share the width by ConstraintLayout horizontal
            // weights: progress 12 of 30 gives weights 12 and 18. The cast needs the views' layout
            // params to be ConstraintLayout.LayoutParams.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.item_progress1.getLayoutParams();
            lp.horizontalWeight = nowDay;
            holder.item_progress1.setLayoutParams(lp);

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) holder.item_progress2.getLayoutParams();
            lp2.horizontalWeight = allDay - nowDay;
            holder.item_progress2.setLayoutParams(lp2);

            // Float division followed by BigDecimal half-up rounding to two places. For example,
            // 12 of 30 gives "40.00%" and 1 of 30 gives 3.333… shown as "3.33%".
            BigDecimal b = new BigDecimal(lp.horizontalWeight * 100f / allDay).setScale(2, RoundingMode.HALF_UP);
            holder.item_info5.setText(b + "%");
        }
        // Only task ids 1 through 7 have an icon mapping.
        switch (bean.getTaskId()) {   //按任务ID显示图标
            case 1:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head1, holder.item_icon, false);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head2, holder.item_icon, false);
                break;
            case 3:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head3, holder.item_icon, false);
                break;
            case 4:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head4, holder.item_icon, false);
                break;
            case 5:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head5, holder.item_icon, false);
                break;
            case 6:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head6, holder.item_icon, false);
                break;
            case 7:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_head7, holder.item_icon, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches every view of both panels at creation. These are item_info1–5 and the two progress
     * views for the progress branch, and iv_tag2/3, tv_info6/7 and item_fun for the reward branch.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_fun;
        View layout_part1;
        TextView item_title;
        TextView item_title2;

        TextView item_info1;
        TextView item_info2;
        TextView item_info3;
        TextView item_info4;

        TextView item_info5;
        View item_progress1;
        View item_progress2;

        View layout_part2;

        ImageView iv_tag2;
        ImageView iv_tag3;
        TextView tv_info6;
        TextView tv_info7;

        private MyHolder(View view) {
            super(view);


            item_icon = view.findViewById(R.id.item_icon);
            item_fun = view.findViewById(R.id.item_fun);
            layout_part1 = view.findViewById(R.id.layout_part1);
            item_title = view.findViewById(R.id.item_title);
            item_title2 = view.findViewById(R.id.item_title2);
            item_info1 = view.findViewById(R.id.item_info1);
            item_info2 = view.findViewById(R.id.item_info2);
            item_info3 = view.findViewById(R.id.item_info3);
            item_info4 = view.findViewById(R.id.item_info4);
            item_info5 = view.findViewById(R.id.item_info5);
            item_progress1 = view.findViewById(R.id.item_progress1);
            item_progress2 = view.findViewById(R.id.item_progress2);
            layout_part2 = view.findViewById(R.id.layout_part2);
            iv_tag2 = view.findViewById(R.id.iv_tag2);
            iv_tag3 = view.findViewById(R.id.iv_tag3);
            tv_info6 = view.findViewById(R.id.tv_info6);
            tv_info7 = view.findViewById(R.id.tv_info7);
        }
    }
}
