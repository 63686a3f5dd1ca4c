/*
 * Shows task configurations in a RecyclerView, one item_task row per TaskResponse.TaskConfigs
 * entry. The list comes from the constructor and can be replaced through setData, which redraws
 * every row. onBindViewHolder fills in the bean counts, the active score and the received/total
 * text. It applies one of two colour schemes depending on whether the task id is 1, and picks a
 * background image for ids 1 to 7. Two OnItemClickHandler callbacks report the bound position, one
 * for the action text and one for the tip icon.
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
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyHolder> {

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never asked to read it.
     */
    private ArrayList<TaskResponse.TaskConfigs> mList;
    private Context mContext;
    /**
     * Called with the row position when item_fun is tapped; neither handler is null-checked, so
     * both must be non-null before a tap.
     */
    private OnItemClickHandler onItemClickHandler1;
    /**
     * Called with the row position when the iv_tag4 tip icon is tapped.
     */
    private OnItemClickHandler onItemClickHandler2;

    public TaskAdapter(Context mContext, ArrayList<TaskResponse.TaskConfigs> mList, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent still supplies layout params.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false));
    }

    /**
     * Replaces the list reference without copying it, and notifyDataSetChanged rebinds every
     * visible row; passing null empties the list.
     */
    public void setData(ArrayList<TaskResponse.TaskConfigs> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        TaskResponse.TaskConfigs taskConfigs = mList.get(position);

        // Listeners are set again on every bind because holders are recycled; the handlers receive
        // the position this bind was given, not one looked up at click time.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler1.onItemClick(position);
            }
        });

        holder.iv_tag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler2.onItemClick(position);
            }
        });

        // Cost and reward beans are formatted with FormatUtil.formatWithDot4 and given a unit
        // suffix; the active score uses formatWithDot2 with no suffix.
        holder.tv_info1.setText(String.format("%s颗",FormatUtil.formatWithDot4(taskConfigs.getCostBeans())));
        holder.tv_info2.setText(String.format("%s颗",FormatUtil.formatWithDot4(taskConfigs.getRewardBeans())));
        holder.tv_info3.setText(String.format("%s",FormatUtil.formatWithDot2(taskConfigs.getActiveScore())));

        // The four tag icons are the same for every row but are loaded again on each bind through
        // ImageUtil.
        ImageUtil.showImg(mContext, R.mipmap.ic_task_bean, holder.iv_tag1, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_task_bean, holder.iv_tag2, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_task_fire, holder.iv_tag3, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_task_tip, holder.iv_tag4, false);

        // Task id 1 gets its own action label and dark grey text; every other id gets the other
        // label and white text, with tag labels in #CCFFFFFF, which is white at alpha 0xCC, about
        // 80% opacity.
        if(taskConfigs.getId() == 1){
            holder.item_fun.setText("免费领取");

            holder.item_title.setTextColor(Color.parseColor("#333333"));
            holder.item_title2.setTextColor(Color.parseColor("#333333"));
            holder.tv_tag1.setTextColor(Color.parseColor("#999999"));
            holder.tv_tag2.setTextColor(Color.parseColor("#999999"));
            holder.tv_tag3.setTextColor(Color.parseColor("#999999"));
            holder.iv_tag5.setTextColor(Color.parseColor("#999999"));
            holder.tv_info1.setTextColor(Color.parseColor("#666666"));
            holder.tv_info2.setTextColor(Color.parseColor("#666666"));
            holder.tv_info3.setTextColor(Color.parseColor("#666666"));
            holder.tv_info4.setTextColor(Color.parseColor("#666666"));

        }else{
            holder.item_fun.setText("兑换");

            holder.item_title.setTextColor(Color.WHITE);
            holder.item_title2.setTextColor(Color.WHITE);
            holder.tv_tag1.setTextColor(Color.parseColor("#CCFFFFFF"));
            holder.tv_tag2.setTextColor(Color.parseColor("#CCFFFFFF"));
            holder.tv_tag3.setTextColor(Color.parseColor("#CCFFFFFF"));
            holder.iv_tag5.setTextColor(Color.WHITE);
            holder.tv_info1.setTextColor(Color.WHITE);
            holder.tv_info2.setTextColor(Color.WHITE);
            holder.tv_info3.setTextColor(Color.WHITE);
            holder.tv_info4.setTextColor(Color.WHITE);
        }
        holder.item_title.setText(taskConfigs.getName());
        // Shows the received count over the total amount; for example, receiveCount 3 and amount
        // 10 give "3/10".
        holder.item_title2.setText(String.format("%s/%s",taskConfigs.getReceiveCount(),taskConfigs.getAmount()));

        // Ids 1 to 7 each have a background image; any other id loads none here.
        switch (taskConfigs.getId()) {
            case 1:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg1, holder.item_icon, false);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg2, holder.item_icon, false);
                break;
            case 3:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg3, holder.item_icon, false);
                break;
            case 4:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg4, holder.item_icon, false);
                break;
            case 5:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg5, holder.item_icon, false);
                break;
            case 6:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg6, holder.item_icon, false);
                break;
            case 7:
                ImageUtil.showImg(mContext, R.mipmap.ic_task_bg7, holder.item_icon, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not repeat
     * findViewById; the constructor is private, so only the enclosing adapter creates holders.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_fun;
        TextView item_title;
        TextView item_title2;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        TextView iv_tag5;
        TextView tv_info1;
        TextView tv_info2;
        TextView tv_info3;
        TextView tv_info4;

        ImageView item_icon;
        ImageView iv_tag1;
        ImageView iv_tag2;
        ImageView iv_tag3;
        ImageView iv_tag4;

        private MyHolder(View itemView) {
            super(itemView);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            tv_tag1 = itemView.findViewById(R.id.tv_tag1);
            tv_tag2 = itemView.findViewById(R.id.tv_tag2);
            tv_tag3 = itemView.findViewById(R.id.tv_tag3);
            iv_tag5 = itemView.findViewById(R.id.iv_tag5);
            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
            tv_info3 = itemView.findViewById(R.id.tv_info3);
            tv_info4 = itemView.findViewById(R.id.tv_info4);

            item_icon = itemView.findViewById(R.id.item_icon);
            iv_tag1 = itemView.findViewById(R.id.iv_tag1);
            iv_tag2 = itemView.findViewById(R.id.iv_tag2);
            iv_tag3 = itemView.findViewById(R.id.iv_tag3);
            iv_tag4 = itemView.findViewById(R.id.iv_tag4);
        }
    }
}
