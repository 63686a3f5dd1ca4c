/*
 * Lists MoneyListBean rewards in item_i1 rows, choosing the title, subtitle, money text and icon
 * from the bean's type. Type 1 describes the current user, reading the name and avatar from
 * Preference storage rather than from the bean. Types 2 and 3 show fixed text and a fixed tag icon
 * alongside the bean's amount. A tag view is hidden on the last row and shown on all others.
 * setData replaces the list and refreshes all rows.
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
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

public class Invite1Adapter extends RecyclerView.Adapter<Invite1Adapter.MyHolder> {

    private Context mContext;

    private ArrayList<MoneyListBean> mList;
    public Invite1Adapter(Context context, ArrayList<MoneyListBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i1, parent, false));
    }

    public void setData(ArrayList<MoneyListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MoneyListBean bean = mList.get(position);
        // The tag view is made invisible only on the final row, where it keeps its space; every
        // earlier row shows it. Both states are set explicitly because holders are recycled
        // between positions.
        if (position == mList.size() -1){
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }
        switch (bean.getType()){
            case 1:
                // Type 1 takes its name and avatar from values stored in Preference under the keys
                // userName and avatar, not from the bean.
                holder.item_title.setText(Preference.getString(mContext,"userName"));
                String avatar = Preference.getString(mContext,"avatar");
                holder.item_time.setText("天天领现金，好运永不停");
                // The money is formatted with the unit text and a false flag, then substituted
                // into the %s after a fixed prefix.
                holder.item_money.setText(String.format("已获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                // An http avatar loads directly, and another non-empty value is appended to a
                // fixed avatar base URL. With no avatar, the row falls back to the same tag
                // drawable used by types 2 and 3. Every icon call passes 8 dp converted to pixels
                // as its last argument.
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(mContext, avatar, holder.item_icon, true, FormatUtil.Dp2Px(mContext,8));
                    } else {
                        ImageUtil.showImg(mContext,  "https://cdn.example/user/avatar/v1/" + avatar, holder.item_icon, true, FormatUtil.Dp2Px(mContext,8));
                    }
                }else {
                    ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext,8));
                }
                break;
            // Types 2 and 3 differ only in their subtitle text; both show the same title, money
            // prefix and icon.
            case 2:
                holder.item_title.setText("红娘视频");
                holder.item_time.setText("分享助力");
                holder.item_money.setText(String.format("帮你获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext,8));
                break;
            case 3:
                holder.item_title.setText("红娘视频");
                holder.item_time.setText("邀请注册");
                holder.item_money.setText(String.format("帮你获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext,8));
                break;
        }
        if (position == mList.size() -1){
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_time;
        TextView item_money;
        View iv_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_money = itemView.findViewById(R.id.item_money);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }
}
