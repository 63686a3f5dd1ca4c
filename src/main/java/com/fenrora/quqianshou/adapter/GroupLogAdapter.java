/*
 * Renders a group's operation log, one item_group_log row per GroupLogResponse.OperateList entry.
 * Each row has an avatar, a sentence describing the action, who handled it, the time of day and an
 * optional date header. The sentence is chosen by the entry's type and filled with operatedName.
 * The date header appears only on entries whose isShowTime flag is set, so the list's producer
 * decides where date breaks fall.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.basicResponse.GroupLogResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GroupLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GroupLogResponse.OperateList> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;

    public GroupLogAdapter(Context context, ArrayList<GroupLogResponse.OperateList> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single row layout serves every entry, so getItemViewType keeps its default.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_log, parent, false));
    }

    public void setData(ArrayList<GroupLogResponse.OperateList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mholder, final int position) {
        GroupLogResponse.OperateList fans = mList.get(position);
        FansContentHolder holder = (FansContentHolder) mholder;

        //头像
        if (FormatUtil.isNotEmpty(fans.getAvatar())) {
            // Avatars starting with "http" are used as full URLs, and other values get
            // Config.CND_AVATAR prepended. An empty avatar uses default_girl for gender 2 and
            // default_boy otherwise.
            if (fans.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, fans.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + fans.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (fans.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        // The handler line reads "处理人:" followed by operateName. It is hidden when that name is
        // empty, so a recycled row does not keep an old name.
        if (FormatUtil.isNotEmpty(fans.getOperateName())) {
            holder.item_title_sub.setVisibility(View.VISIBLE);
            holder.item_title_sub.setText(String.format("处理人:%s", fans.getOperateName()));
        } else {
            holder.item_title_sub.setVisibility(View.GONE);
        }

        // Types 1 to 5 each put operatedName into their own sentence: set as admin, admin removed,
        // left the group, joined the group and removed from the group. Type 4 with name "X" reads
        // "X已加入群组". Any other type sets no text, leaving whatever the recycled row showed.
        switch (fans.getType()) {
            case 1:
                holder.item_title.setText(String.format("已将%s设置为管理员", fans.getOperatedName()));
                break;
            case 2:
                holder.item_title.setText(String.format("已将%s的管理员取消", fans.getOperatedName()));
                break;
            case 3:
                holder.item_title.setText(String.format("%s已退出群组", fans.getOperatedName()));
                break;
            case 4:
                holder.item_title.setText(String.format("%s已加入群组", fans.getOperatedName()));
                break;
            case 5:
                holder.item_title.setText(String.format("已将%s移出群组", fans.getOperatedName()));
                break;
        }

        // item_title_gift carries the time of day, produced by FormatUtil.formatTimeInHour from
        // createTime.
        holder.item_title_gift.setText(FormatUtil.formatTimeInHour(fans.getCreateTime()));

        // The date row formats the same createTime with formatTimeForMonthDayWeek and is toggled
        // per entry, so only flagged rows get a header.
        if (fans.isShowTime()) {
            holder.layout_date_time.setVisibility(View.VISIBLE);
            holder.item_date_time.setText(FormatUtil.formatTimeForMonthDayWeek(fans.getCreateTime()));
        } else {
            holder.layout_date_time.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setData(null) empties the view without any binding.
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
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_title_gift = (TextView) itemView.findViewById(R.id.item_title_gift);
            layout_date_time =  itemView.findViewById(R.id.layout_date_time);
            item_date_time = (TextView) itemView.findViewById(R.id.item_date_time);
        }
    }
}
