/*
 * Renders task entries as cards. An entry with a non-empty _id shows an icon chosen by task id,
 * plus the name, bean reward, score and a progress percentage. An entry with an empty _id shows a
 * placeholder card with a background image. Every row's whole view forwards taps to one handler
 * with the bind-time position. setData replaces the held list and redraws all rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class BeanTaskAdapter extends RecyclerView.Adapter<BeanTaskAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<TaskResponse.TaskInfo> mList;
    /**
     * This handler is called directly from every row's listener, so it must be non-null.
     */
    private OnItemClickHandler onItemClickHandler;

    static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * item_fun and layout_content are alternatives, and each bind shows exactly one of them.
         * The placeholder branch shows item_fun, and the task branch shows layout_content.
         */
        View item_fun;
        View layout_content;
        TextView item_title;
        TextView item_title_sub2;
        TextView tv_bean;
        TextView tv_fire;
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_fun = itemView.findViewById(R.id.item_fun);
            layout_content = itemView.findViewById(R.id.layout_content);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            tv_bean = itemView.findViewById(R.id.tv_bean);
            tv_fire = itemView.findViewById(R.id.tv_fire);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }

    public BeanTaskAdapter(final Context context, ArrayList<TaskResponse.TaskInfo> taskInfos, OnItemClickHandler onItemClickHandler) {
        mList = taskInfos;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bean_task, parent, false));
    }

    public void setData(ArrayList<TaskResponse.TaskInfo> taskInfos) {
        mList = taskInfos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        TaskResponse.TaskInfo info = mList.get(position);

        // An empty _id marks the entry as a placeholder rather than a real task.
        if (FormatUtil.isNotEmpty(info.get_id())) {
            // Ids 1 to 7 each map to their own icon. Any other id leaves the image that the
            // recycled holder last showed.
            switch (info.getTaskId()) {
                case 1:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task1, holder.item_icon, false);
                    break;
                case 2:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task2, holder.item_icon, false);
                    break;
                case 3:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task3, holder.item_icon, false);
                    break;
                case 4:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task4, holder.item_icon, false);
                    break;
                case 5:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task5, holder.item_icon, false);
                    break;
                case 6:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task6, holder.item_icon, false);
                    break;
                case 7:
                    ImageUtil.showImg(mContext, R.mipmap.ic_center_task7, holder.item_icon, false);
                    break;
                default:
                    break;
            }
            // Both branches set all three text colors so that a recycled row never keeps the
            // previous task's colors. Task 1 gets gray text and every other id gets white.
            if(info.getTaskId() == 1 ) {
                holder.tv_bean.setTextColor(Color.parseColor("#666666"));
                holder.tv_fire.setTextColor(Color.parseColor("#666666"));
                holder.item_title_sub2.setTextColor(Color.parseColor("#666666"));
            }else{
                holder.tv_bean.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_fire.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_title_sub2.setTextColor(Color.parseColor("#FFFFFF"));
            }
            holder.layout_content.setVisibility(View.VISIBLE);
            holder.item_fun.setVisibility(View.GONE);
            holder.item_title.setText(info.getName());
            // The bean count is formatted by the common library helper and followed by a unit
            // character. The score uses the two-place helper.
            holder.tv_bean.setText(String.format("%s颗", FormatUtil.formatWithDot4(info.getRewardBeans())));
            holder.tv_fire.setText(String.format("%s", FormatUtil.formatWithDot2(info.getActiveScore())));

            // The cast applies to getProgress, so the arithmetic is done in float. activeDay is a
            // string parsed as an int, and a non-numeric value throws NumberFormatException. For
            // example, progress 3 with activeDay "2" gives 300 / 10 = 30.0.
            float percent = (float) info.getProgress()*100 /(Integer.parseInt(info.getActiveDay())*5);
            // BigDecimal takes the float's exact binary value and rounds it half up to two places.
            // Progress 1 with activeDay "3" gives 6.6666665f, shown as 6.67, and 30.0 is shown as
            // 30.00.
            BigDecimal decimal = new BigDecimal(percent).setScale(2, RoundingMode.HALF_UP);
            // The percent sign is passed as an argument because a bare % in the format string
            // would be read as a conversion.
            holder.item_title_sub2.setText(String.format("已产出：%s%s", decimal, "%"));
        } else {
            // Placeholder rows show only item_fun, over a fixed background image.
            ImageUtil.showImg(mContext, R.mipmap.ic_bean_task_bg, holder.item_icon, false);

            holder.layout_content.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
        }

        // Placeholder rows are clickable as well, and report their position like task rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }
}
