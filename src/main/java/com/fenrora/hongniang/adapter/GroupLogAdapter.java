/*
 * Renders group operation log entries as rows with the affected user's avatar, an action sentence,
 * the operator's name, and a time of day. An entry flagged to show time also gets a date header
 * above it. The list is held by reference and replaced through setData, which rebinds every row.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<GroupLogResponse.OperateList> mList;
    private OnItemChildClickHandler itemChildClickHandler;

    public GroupLogAdapter(Context mContext, ArrayList<GroupLogResponse.OperateList> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_log, parent, false));
    }

    public void setData(ArrayList<GroupLogResponse.OperateList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int postion) {
        GroupLogResponse.OperateList contentBean = mList.get(postion);
        FansContentHolder holder = (FansContentHolder) viewholder;
        // The avatar comes from a full http URL or from a name appended to the fixed avatar base
        // path. Without one, gender 2 gets the girl placeholder and any other value gets the boy
        // placeholder.
        if (FormatUtil.isNotEmpty(contentBean.getAvatar())) {
            if (contentBean.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, contentBean.getAvatar(), holder.item_icon, true);
            else
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + contentBean.getAvatar(), holder.item_icon, true);
        } else {
            if (contentBean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The operator line reads "处理人:name" and is hidden when no operator name is present.
        if (FormatUtil.isNotEmpty(contentBean.getOperateName())) {
            holder.item_title_sub.setVisibility(View.VISIBLE);
            holder.item_title_sub.setText(String.format("处理人:%s", contentBean.getOperateName()));
        } else {
            holder.item_title_sub.setVisibility(View.GONE);
        }
        // Types 1 to 5 each map to one action sentence about the operated user: set as admin,
        // admin removed, left, joined, and removed from the group. Any other type leaves the title
        // from the recycled row.
        switch (contentBean.getType()) {
            case 1:
                holder.item_title.setText(String.format("已将%s设置为管理员", contentBean.getOperatedName()));
                break;
            case 2:
                holder.item_title.setText(String.format("已将%s的管理员取消", contentBean.getOperatedName()));
                break;
            case 3:
                holder.item_title.setText(String.format("%s已退出群组", contentBean.getOperatedName()));
                break;
            case 4:
                holder.item_title.setText(String.format("%s已加入群组", contentBean.getOperatedName()));
                break;
            case 5:
                holder.item_title.setText(String.format("已将%s移出群组", contentBean.getOperatedName()));
                break;
        }
        // The same createTime feeds both texts: this one formats the hour, and the date header
        // formats month, day and week.
        holder.item_title_gift.setText(FormatUtil.formatTimeInHour(contentBean.getCreateTime()));
        if (contentBean.isShowTime()) {
            holder.layout_date_time.setVisibility(View.VISIBLE);
            holder.item_date_time.setText(FormatUtil.formatTimeForMonthDayWeek(contentBean.getCreateTime()));
        } else {
            holder.layout_date_time.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_gift;
        View layout_date_time;
        TextView item_date_time;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            layout_date_time = itemView.findViewById(R.id.layout_date_time);
            item_date_time = itemView.findViewById(R.id.item_date_time);
        }
    }
}
