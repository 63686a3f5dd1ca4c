/*
 * Lists TaskTimeResponse entries in item_task_time rows that show whole minutes, a percentage
 * capped at 100 and a hyphenated date. Data comes from the constructor or setData, which redraws
 * all rows. A null list gives no rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TaskTimeResponse;

import java.util.ArrayList;

/**
 * 任务相关时长
 */
public class TaskTimeAdapter extends RecyclerView.Adapter<TaskTimeAdapter.MyHolder> {

    private ArrayList<TaskTimeResponse> mList;
    private Context mContext;

    public TaskTimeAdapter(Context context, ArrayList<TaskTimeResponse> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_time, parent, false));
    }

    public void setData(ArrayList<TaskTimeResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TaskTimeResponse bean = mList.get(position);

        // Integer division drops leftover seconds: 359 seconds gives 5 minutes.
        int min = bean.getSecond() / 60;
        // Each minute counts as 20%, capped at 100. So 3 minutes gives 60%, and 5 or more minutes
        // gives 100%.
        int percent = min * 20 >100 ? 100 : min * 20;

        holder.tv_info1.setText(String.format("%s分钟", min));
        holder.tv_info2.setText(percent + "%");
        try {
            // Puts hyphens after the first four characters and after the next two. A null or
            // too-short date throws, and the catch then shows the raw value unchanged.
            String time = bean.getDate().substring(0, 4) + "-" + bean.getDate().substring(4, 6) + "-" + bean.getDate().substring(6);
            holder.tv_info3.setText(time);
        } catch (Exception e) {
            holder.tv_info3.setText(bean.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_info1;
        TextView tv_info2;
        TextView tv_info3;

        private MyHolder(View view) {
            super(view);

            tv_info1 = view.findViewById(R.id.tv_info1);
            tv_info2 = view.findViewById(R.id.tv_info2);
            tv_info3 = view.findViewById(R.id.tv_info3);
        }
    }
}
