/*
 * Builds the "mine" page menu from a list of integer function codes. onBindViewHolder maps each
 * code to a fixed icon and title in a switch, and shows a red dot only for code 5. A click reports
 * the row's code rather than its position, so the handler can act without looking up the list.
 * setData swaps the whole list and rebinds all rows.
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

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class MineFunAdapter extends RecyclerView.Adapter<MineFunAdapter.MyHolder> {

    private Context mContext;
    /**
     * Function codes in display order; the same code always produces the same icon and title,
     * wherever it sits.
     */
    private ArrayList<Integer> mList;
    private OnItemClickHandler onItemClickHandler;

    /**
     * The list is kept by reference, not copied.
     */
    public MineFunAdapter(Context context, ArrayList<Integer> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fun_mine, parent, false);
        return new MyHolder(view);
    }

    /**
     * Replaces the list reference and rebinds every visible row.
     */
    public void setData(ArrayList<Integer> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        int funType = mList.get(position);

        // The dot is hidden first on every bind, so a recycled row never carries it over; only
        // code 5 can turn it back on.
        holder.item_point.setVisibility(View.GONE);
        // Handled codes are 1–8, 11, 12, 14–16, 18–24 and 30; other numbers fall through to
        // default.
        switch (funType) {
            case 1:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info1, holder.item_icon, false);
                holder.item_title.setText("基本资料");
                break;
            case 2:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info2, holder.item_icon, false);
                holder.item_title.setText("征友条件");
                break;
            case 3:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info33, holder.item_icon, false);
                holder.item_title.setText("我的玫瑰");
                break;
            case 4:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info4, holder.item_icon, false);
                holder.item_title.setText("玫瑰收益");
                break;
            case 5:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info5, holder.item_icon, false);
                holder.item_title.setText("认证中心");
                // The dot appears when any one of the three DeviceUtil checks returns false; it
                // stays hidden only when all three return true.
                if (!DeviceUtil.checkWxBind(mContext) || !DeviceUtil.checkPhoneBind(mContext) || !DeviceUtil.checkRealName(mContext)) {
                    holder.item_point.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info6, holder.item_icon, false);
                holder.item_title.setText("主播后台");
                break;
            case 7:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info7, holder.item_icon, false);
                holder.item_title.setText("调整美颜");
                break;
            case 8:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info8, holder.item_icon, false);
                holder.item_title.setText("我的动态");
                break;
            case 11:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info11, holder.item_icon, false);
                holder.item_title.setText("邀请好友");
                break;
            case 12:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info12, holder.item_icon, false);
                holder.item_title.setText("邀请我的人");
                break;
            case 14:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info14, holder.item_icon, false);
                holder.item_title.setText("投诉反馈");
                break;
            case 15:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info15, holder.item_icon, false);
                holder.item_title.setText("检查异常");
                break;
            case 16:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info16, holder.item_icon, false);
                holder.item_title.setText("设置");
                break;
            case 18:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_info18, holder.item_icon, false);
                holder.item_title.setText("我的邀请");
                break;
            case 19:
                ImageUtil.showImg(mContext, R.mipmap.ic_address, holder.item_icon, false);
                holder.item_title.setText("收货地址");
                break;
            case 20:
                ImageUtil.showImg(mContext, R.mipmap.icon_mine_black_list, holder.item_icon, false);
                holder.item_title.setText("黑名单");
                break;
            case 21:
                ImageUtil.showImg(mContext, R.mipmap.icon_mine_my_dress, holder.item_icon, false);
                holder.item_title.setText("我的装扮");
                break;
            case 22:
                ImageUtil.showImg(mContext, R.mipmap.icon_mine_customer, holder.item_icon, false);
                holder.item_title.setText("咨询消息");
                break;
            case 23:
                ImageUtil.showImg(mContext, R.mipmap.icon_lover, holder.item_icon, false);
                holder.item_title.setText("我的情侣");
                break;
            case 24:
                ImageUtil.showImg(mContext, R.mipmap.icon_guard, holder.item_icon, false);
                holder.item_title.setText("我的守护");
                break;
            case 30:
                ImageUtil.showImg(mContext, R.mipmap.ic_mine_treasure_new, holder.item_icon, false);
                holder.item_title.setText("财富等级");
                break;
            // An unlisted code sets neither icon nor title, so the row keeps whatever a recycled
            // view showed before.
            default:
                break;
        }

        // The listener captures funType, so tapping the row for code 16 always sends 16, even if
        // the list is reordered without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(funType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty menu.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the icon, title and dot views once per inflated row; item_point is a plain View,
     * since only its visibility changes.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        View item_point;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_point = itemView.findViewById(R.id.item_point);
        }
    }
}
