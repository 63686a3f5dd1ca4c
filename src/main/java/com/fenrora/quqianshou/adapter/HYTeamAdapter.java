/*
 * Binds TeamRebateBean entries into item_hy_list rows showing the avatar, nickname, uid and two
 * income figures. The list is kept by reference and swapped by setData, which redraws all rows.
 * Taps on the two income lines and on item_fun go to separate OnItemClickHandler callbacks. Each
 * callback receives only the row position, not the bean.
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
import com.fenrora.quqianshou.response.basicResponse.TeamRebateBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class HYTeamAdapter extends RecyclerView.Adapter<HYTeamAdapter.MyHolder> {

    private ArrayList<TeamRebateBean> mList;
    private Context mContext;

    private OnItemClickHandler itemClickHandler1;
    private OnItemClickHandler itemClickHandler2;
    private OnItemClickHandler itemClickHandler3;
    private OnItemClickHandler itemClickHandler4;

    public HYTeamAdapter(Context context, ArrayList<TeamRebateBean> mList, OnItemClickHandler clickHandler1, OnItemClickHandler clickHandler2, OnItemClickHandler clickHandler3, OnItemClickHandler clickHandler4) {
        this.mList = mList;
        this.mContext = context;
        this.itemClickHandler1 = clickHandler1;
        this.itemClickHandler2 = clickHandler2;
        this.itemClickHandler3 = clickHandler3;
        this.itemClickHandler4 = clickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hy_list, parent, false));
    }

    /**
     * Replaces the list reference and refreshes every row; a null list makes getItemCount return
     * 0.
     */
    public void setData(ArrayList<TeamRebateBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position1) {
        final TeamRebateBean bean = mList.get(position1);

        // An avatar starting with "http" is loaded as a full URL; other non-empty values get the
        // Config.CND_AVATAR prefix.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Without an avatar the image is cleared, with no default image, so a recycled row
            // does not keep the previous member's picture.
            holder.item_icon.setImageDrawable(null);
        }

        holder.item_title.setText(bean.getNickName());
        // Each line puts one bean value into its label through %s, so a uid of 1024 gives the ID
        // label followed by 1024. The day and total income values are inserted as returned, with
        // no rounding here.
        holder.item_id.setText(String.format("ID：%s", bean.getUid()));
        holder.item_title_sub.setText(String.format("今日收益：%s元", bean.getDayIncome()));
        holder.item_title_sub2.setText(String.format("累计收益：%s元", bean.getTotalIncome()));

        // Tapping the day-income line calls the second handler with the position from this bind.
        holder.item_title_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickHandler2.onItemClick(position1);
            }
        });

        // Tapping the total-income line calls the third handler.
        holder.item_title_sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickHandler3.onItemClick(position1);
            }
        });

        // Tapping item_fun calls the fourth handler.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickHandler4.onItemClick(position1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Finds each child view once when the row is inflated, so binding only sets values.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_fun;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView item_id;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_fun = view.findViewById(R.id.item_fun);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_sub2 = view.findViewById(R.id.item_title_sub2);
            item_id = view.findViewById(R.id.item_id);
        }
    }

}
