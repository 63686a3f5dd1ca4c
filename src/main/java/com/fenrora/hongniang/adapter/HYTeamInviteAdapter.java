/*
 * Binds TeamRebateBean entries into item_hy_invite_list rows, one row per list element. Each row
 * shows an avatar, a nickname, a gender icon with a matching age background, the age, and a
 * combined location and height line. The list is held by reference and replaced as a whole through
 * setData, which redraws every row. A row's action button reports its bound position to the fourth
 * click handler given to the constructor. MyHolder looks up the row's views once at creation, so
 * binding only sets content.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.TeamRebateBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HYTeamInviteAdapter extends RecyclerView.Adapter<HYTeamInviteAdapter.MyHolder> {
    private Context mContext;

    private OnItemClickHandler OnItemClickHandler1;
    private OnItemClickHandler OnItemClickHandler2;
    private OnItemClickHandler OnItemClickHandler3;
    private OnItemClickHandler OnItemClickHandler4;

    /**
     * Held by reference, not copied; a null list is allowed and shows as zero rows through
     * getItemCount.
     */
    private ArrayList<TeamRebateBean> mList;
    public HYTeamInviteAdapter(Context context, ArrayList<TeamRebateBean> list,OnItemClickHandler onItemClickHandler1,OnItemClickHandler onItemClickHandler2,OnItemClickHandler onItemClickHandler3,OnItemClickHandler onItemClickHandler4) {
        this.mList = list;
        this.mContext = context;

        this.OnItemClickHandler1 = onItemClickHandler1;
        this.OnItemClickHandler2 = onItemClickHandler2;
        this.OnItemClickHandler3 = onItemClickHandler3;
        this.OnItemClickHandler4 = onItemClickHandler4;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hy_invite_list, parent, false));
    }

    /**
     * Swaps the backing list and redraws every row; no per-item insert or remove notifications are
     * sent, so RecyclerView runs no item animations for the change.
     */
    public void setData(ArrayList<TeamRebateBean> mData) {
        this.mList = mData;
        notifyDataSetChanged();

    }



    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder,final  int position) {
        TeamRebateBean bean = mList.get(position);
        // An avatar starting with "http" is used as a full URL, and any other non-empty value is
        // appended to a fixed avatar base URL. An empty avatar clears the image so a recycled row
        // doesn't keep the previous user's picture.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(bean.getNickName());
        // Gender value 2 selects one icon and age background pair; every other value, including 0,
        // gets the other pair.
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // With no age the age view is hidden rather than left blank, and a recycled row that later
        // gets an age is made visible again.
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", bean.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        // Location and height are joined with a middle dot only when both exist: location A with
        // height 170 gives A·170, height alone gives 170, and neither gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        String location = bean.getLocation();
        String height = bean.getHeight();
        if (FormatUtil.isNotEmpty(location)) {
            stringBuilder.append(location);
            if (FormatUtil.isNotEmpty(height)) {
                stringBuilder.append("·");
                stringBuilder.append(height);
            }
        } else {
            if (FormatUtil.isNotEmpty(height)) {
                stringBuilder.append(height);
            }
        }
        holder.item_location.setText(stringBuilder.toString());

        // The click reports the position captured when this row was bound, not a live lookup, and
        // goes only to the fourth handler.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler4.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called against it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_fun;
        TextView item_title;
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_title = itemView.findViewById(R.id.item_title);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
        }
    }
}
