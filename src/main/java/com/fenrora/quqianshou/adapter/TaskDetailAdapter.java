/*
 * Binds RecordBeansResponse.RecordBean records into item_task_detail rows that show an icon, a
 * label, a formatted time, a signed amount and a status word. The list is supplied through the
 * constructor or setData, and setData replaces it and redraws all rows. A null list gives zero
 * rows.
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
import com.fenrora.quqianshou.response.basicResponse.RecordBeansResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * 任务详情1
 */
public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.MyHolder> {

    /**
     * Held by reference. Later edits by the caller appear only after setData or a notify call.
     */
    private ArrayList<RecordBeansResponse.RecordBean> mList;
    private Context mContext;

    public TaskDetailAdapter(Context context, ArrayList<RecordBeansResponse.RecordBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_detail, parent, false));
    }

    public void setData(ArrayList<RecordBeansResponse.RecordBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RecordBeansResponse.RecordBean bean = mList.get(position);
        // Every row gets the same up icon, whatever the sign of the amount.
        ImageUtil.showImg(mContext, R.mipmap.ic_task_detail_up, holder.item_icon, false);
        // Only type 3 sets a label, 完成任务收入 (income from completing a task). Other types set no
        // label here.
        if (bean.getType() == 3) {
            holder.tv_info1.setText("完成任务收入");
        }
        holder.tv_info2.setText(FormatUtil.formatTime3(bean.getTime()));
        // The sign comes from amount > 0 and the magnitude from Math.abs with formatWithDot4, so
        // an amount of 0 renders with "-".
        holder.tv_info3.setText(String.format("%s%s", bean.getAmount() > 0 ? "+" : "-", FormatUtil.formatWithDot4(Math.abs(bean.getAmount()))));
        // 已发放 (issued) when positive, 已消耗 (consumed) when zero or negative.
        holder.tv_info4.setText(bean.getAmount() > 0 ? "已发放" : "已消耗");
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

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
