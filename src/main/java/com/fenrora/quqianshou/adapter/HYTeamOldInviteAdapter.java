/*
 * Renders TeamRebateBean records as profile rows from the item_hy_invite_old_list layout. setData
 * replaces the list and redraws all rows; a null list counts as empty. Each bind fills the avatar
 * (with a default), nickname, either a BeautyNumView for a nice uid or a plain ID line, gender
 * icon and background, age, a combined location and height line, and a room-status block whose
 * icon is animated through Glide. Row taps go to the fourth handler with the position. Each branch
 * sets both of its views because holders are recycled.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.BeautyNumView;

import java.util.ArrayList;

public class HYTeamOldInviteAdapter extends RecyclerView.Adapter<HYTeamOldInviteAdapter.MyHolder> {

    /**
     * Caller callbacks; a row tap hands the position to the fourth.
     */
    private final OnItemClickHandler OnItemClickHandler1;
    private final OnItemClickHandler OnItemClickHandler2;
    private final OnItemClickHandler OnItemClickHandler3;
    private final OnItemClickHandler OnItemClickHandler4;
    /**
     * Held by reference, swapped by setData, may be null.
     */
    private ArrayList<TeamRebateBean> mList;
    private Context mContext;

    public HYTeamOldInviteAdapter(Context mContext, ArrayList<TeamRebateBean> mList, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler4) {
        this.mList = mList;
        this.mContext = mContext;
        this.OnItemClickHandler1 = onItemClickHandler1;
        this.OnItemClickHandler2 = onItemClickHandler2;
        this.OnItemClickHandler3 = onItemClickHandler3;
        this.OnItemClickHandler4 = onItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent gives layout params only; attachToRoot false lets RecyclerView attach the
        // row.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hy_invite_old_list, viewGroup, false));
    }

    /**
     * Stores the reference uncopied and rebinds all visible rows.
     */
    public void setData(ArrayList<TeamRebateBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        TeamRebateBean bean = mList.get(position);

        // Unlike the invite adapters, an empty avatar loads Config.DEFAULT_AVATAR instead of
        // clearing the view; non-"http" values are appended to Config.CND_AVATAR.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, Config.DEFAULT_AVATAR, holder.item_icon, true);
        }
        holder.item_title.setText(bean.getNickName());


        // Exactly one of the nice-uid view and the plain "ID:" text is visible per row.
        if (FormatUtil.isNotEmpty(bean.getNiceUid())) {//靓号信息显示
            holder.item_title2.setVisibility(View.GONE);
            holder.beautyNumView.setVisibility(View.VISIBLE);
            holder.beautyNumView.setBeautyView(bean.getNiceUid());
        } else {
            holder.beautyNumView.setVisibility(View.GONE);
            holder.item_title2.setVisibility(View.VISIBLE);
            holder.item_title2.setText(String.format("ID:%s", bean.getUid()));
        }

        //性别
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        //年龄
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", bean.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        //位置身高
        StringBuilder builder = new StringBuilder();
        String item_location = bean.getLocation();
        String item_height = bean.getHeight();
        if (FormatUtil.isNotEmpty(item_location)) {
            builder.append(item_location);
            if (FormatUtil.isNotEmpty(item_height)) {
                builder.append("·");
                builder.append(item_height);
            }
        } else {
            if (FormatUtil.isNotEmpty(item_height)) {
                builder.append(item_height);
            }
        }
        holder.item_location.setText(builder.toString());

        //房间信息
        if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
            holder.ll_adapterNearBy_living.setVisibility(View.VISIBLE);
            holder.item_fun.setVisibility(View.GONE);
            // DiskCacheStrategy.RESOURCE caches the decoded resource, and Glide.with(view) ties
            // the request to that view's lifecycle.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(holder.item_status1).load(R.drawable.speaker_playing).apply(options).into(holder.item_status1);
        } else {
            holder.ll_adapterNearBy_living.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
        }

        // Row taps report the position captured during this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler4.onItemClick(position);
            }
        });
        //房间状态
        holder.live_status_tv.setText(ConfigManager.getAppFieldNameByKey("sameCity", "聚会中"));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views; the nice-uid widget is looked up under the beauty_num_view id.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_fun;
        TextView item_title;
        TextView item_title2;

        ImageView item_status1;
        View ll_adapterNearBy_living;

        View layout_age;
        ImageView item_sex;
        TextView item_age;

        TextView item_location;
        BeautyNumView beautyNumView;
        TextView live_status_tv;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_fun = (ImageView) itemView.findViewById(R.id.item_fun);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title2 = (TextView) itemView.findViewById(R.id.item_title2);

            item_status1 = (ImageView) itemView.findViewById(R.id.item_status1);
            ll_adapterNearBy_living = itemView.findViewById(R.id.ll_adapterNearBy_living);

            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);

            item_location = (TextView) itemView.findViewById(R.id.item_location);

            beautyNumView = (BeautyNumView) itemView.findViewById(R.id.beauty_num_view);
            live_status_tv = (TextView) itemView.findViewById(R.id.live_status_tv);
        }
    }

}
