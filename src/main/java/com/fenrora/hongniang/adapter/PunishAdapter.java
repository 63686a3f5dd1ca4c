/*
 * Lists penalty records in item_punish rows. Each bind loads an avatar and sets the nickname, the
 * ID and a time of day. When the record's type is non-zero, it also shows a measure line built
 * from getType's label plus getDes's duration suffix. A date header over the row appears only when
 * the record's isShowTime flag is set. setData swaps in a new list and redraws all rows.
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
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class PunishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<PunishResponse.PunishInfo> mList;

    public PunishAdapter(Context context, ArrayList<PunishResponse.PunishInfo> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so every holder is a FansContentHolder; onBindViewHolder
        // relies on this when it casts.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_punish, parent, false));
    }

    public void setData(ArrayList<PunishResponse.PunishInfo> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PunishResponse.PunishInfo item = mList.get(position);
        FansContentHolder contentHolder = (FansContentHolder) holder;
        // A full "http" URL loads directly, and a bare name is appended to the avatar base URL.
        // With no avatar, gender 2 gets the girl default and every other gender value gets the boy
        // default.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), contentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + item.getAvatar(), contentHolder.item_icon, true);
            }
        } else {
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, contentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, contentHolder.item_icon, true);
            }
        }
        // Type 0 hides the measure line. Any other type shows getType's label followed by getDes's
        // suffix: type 5 with amount 7 ends in "(7天)", and type 4 with amount 3 ends in "(3小时)".
        if (item.getType() == 0) {
            contentHolder.item_title2.setVisibility(View.GONE);
        } else {
            contentHolder.item_title2.setVisibility(View.VISIBLE);
            contentHolder.item_title2.setText(String.format("处理措施：%s%s", getType(item.getType()), getDes(item.getAmount(),item.getType())));
        }
        contentHolder.item_title.setText(item.getNickName());
        contentHolder.item_title_sub.setText(String.format("ID:%s", item.getUid()));
        contentHolder.item_title_gift.setText(FormatUtil.formatTimeInHour(item.getCreateTime()));

        // The flag comes from the data rather than being worked out here, and it is reset on every
        // bind so recycled rows never keep a header they should not have.
        if (item.isShowTime()) {
            contentHolder.layout_date_time.setVisibility(View.VISIBLE);
            contentHolder.item_date_time.setText(FormatUtil.formatTimeForMonthDayWeek(item.getCreateTime()));
        } else {
            contentHolder.layout_date_time.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order. An amount above 9999 gives the permanent label whatever the type, and 0
     * gives an empty string. Type 5 counts in days and every other type in hours, so amount 10000
     * gives the permanent label and amount 48 with type 2 gives "(48小时)". Negative amounts fall
     * through to the hours form.
     */
    private String getDes(int amount,int type) {
        if (amount > 9999)
            return "(永久封禁)";
        if (amount == 0)
            return "";
        if(type == 5){
            return "("+amount+"天)";
        }
        return "("+amount+"小时)";
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Maps type codes 1 to 6 to fixed labels; any other code, including 0, gives an empty string.
     */
    private String getType(int type) {
        switch (type) {
            case 1:
                return "取消红娘资格";
            case 2:
                return "封号";
            case 3:
                return "禁领时长奖励";
            case 4:
                return "禁言";
            case 5:
                return "禁播";
            case 6:
                return "禁止提现";
            default:
                return "";
        }
    }


    /**
     * Holds one row's views; layout_date_time is the header container shown or hidden on each
     * bind.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_gift;
        TextView item_title_sub;
        View layout_date_time;
        TextView item_date_time;
        TextView item_title2;


        private FansContentHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            layout_date_time = itemView.findViewById(R.id.layout_date_time);
            item_date_time = itemView.findViewById(R.id.item_date_time);
            item_title2 = itemView.findViewById(R.id.item_title2);


        }
    }
}
