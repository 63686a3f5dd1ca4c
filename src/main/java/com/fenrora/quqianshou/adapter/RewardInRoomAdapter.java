/*
 * Renders FreezeBean entries as rows with a creation time, two condition titles built from target1
 * and target2, a two-part weighted progress bar, and an action button. The bar's weights come from
 * condition2 on a scale of 3, and a selected entry forces a full bar. Tapping the button passes
 * the bound position to the OnItemClickHandler given at construction. setData swaps the list and
 * rebinds every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;

import java.util.ArrayList;

public class RewardInRoomAdapter extends RecyclerView.Adapter<RewardInRoomAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<OnlineInfoResponse.FreezeBean> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * target1 and target2 are inserted into the two title strings. They are set only in the
     * constructor, so they stay fixed for the adapter's life.
     */
    private int target1;
    private int target2;

    public RewardInRoomAdapter(Context context, ArrayList<OnlineInfoResponse.FreezeBean> list, int target1, int target2, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.target1 = target1;
        this.target2 = target2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_in_room, parent, false));
    }

    public void setData(ArrayList<OnlineInfoResponse.FreezeBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        OnlineInfoResponse.FreezeBean e = mList.get(position);
        long createTime = e.getCreateTime();
        String time = FormatUtil.formatTime5(createTime);
        // The second date is exactly one day later: 24 * 60 * 60 * 1000 = 86,400,000 ms, which
        // fits in an int before being added to the long createTime.
        String time2 = FormatUtil.formatTime5(createTime + 24 * 60 * 60 * 1000);

        holder.item_time.setText(time);
        holder.item_title1.setText(String.format("%s日业绩大于%s元", time2, target1));
        // The fixed 3 in this text matches the weight scale of 3 used for the bar below.
        holder.item_title2.setText(String.format("冻结后连续3日业绩大于%s元", target2));

        // The button gets bg_reward_get2 and item_tag is hidden when condition2 is exactly 3 or
        // condition1 is positive. Otherwise it gets bg_reward_get1 and item_tag is shown. Both
        // branches set both properties, so a recycled row never keeps stale state.
        if (e.getCondition2() == 3 || e.getCondition1() > 0) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_reward_get2);
            holder.item_tag.setVisibility(View.GONE);
        } else {
            holder.item_fun.setBackgroundResource(R.drawable.bg_reward_get1);
            holder.item_tag.setVisibility(View.VISIBLE);
        }

        // The casts require item_p1 and item_p2 to sit inside a LinearLayout; any other parent
        // would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.item_p1.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.item_p2.getLayoutParams();

        // A selected entry overrides both conditions: both titles are highlighted and the bar is
        // full (3:0), whatever condition1 and condition2 hold.
        if (e.isSelected()) {
            holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);
            holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);
            layoutParams.weight = 3;
            layoutParams2.weight = 0;
        } else {

            // The first title's highlight depends only on condition1 being positive; condition1
            // never changes the bar weights.
            if (e.getCondition1() > 0) {
                holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);
            } else {
                holder.item_title1.setTextColor(Color.parseColor("#333333"));
                holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state1);
            }

            if (e.getCondition2() > 0) {
                // A condition2 of exactly 3 highlights the second title and fills the bar
                // completely, the same as the selected state.
                if (e.getCondition2() == 3) {
                    holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);
                    layoutParams.weight = 3;
                    layoutParams2.weight = 0;
                } else {
                    holder.item_title2.setTextColor(Color.parseColor("#333333"));
                    holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                    // A partial count splits the bar. For example, condition2 = 1 gives item_p1
                    // weight 1 and item_p2 weight 2, so one third is filled.
                    layoutParams.weight = e.getCondition2();
                    layoutParams2.weight = 3 - e.getCondition2();
                }
            } else {
                holder.item_title2.setTextColor(Color.parseColor("#333333"));
                holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                // With condition2 = 0 the weights are 0 and 3, an empty bar, and the second title
                // stays unhighlighted.
                layoutParams.weight = e.getCondition2();
                layoutParams2.weight = 3 - e.getCondition2();
            }
        }
        // The LayoutParams objects were changed in place. Setting them again makes the views lay
        // out again with the new weights.
        holder.item_p1.setLayoutParams(layoutParams);
        holder.item_p2.setLayoutParams(layoutParams2);

        // A new listener replaces the old one on every bind, capturing this bind's position.
        // setData's full refresh rebinds rows, so the captured position is refreshed too.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so setData(null) empties the view.
        return mList == null ? 0 : mList.size();
    }

    /**
     * item_title11 and item_title22 only get background changes. item_p1 and item_p2 are the two
     * weighted sibling parts of the progress bar.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title1;
        TextView item_title2;
        View item_title11;
        View item_title22;
        TextView item_time;
        View item_fun;
        View item_tag;
        View item_p1;
        View item_p2;

        private MyHolder(View view) {
            super(view);
            item_title1 = (TextView) view.findViewById(R.id.item_title1);
            item_title2 = (TextView) view.findViewById(R.id.item_title2);
            item_title11 = view.findViewById(R.id.item_title11);
            item_title22 = view.findViewById(R.id.item_title22);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_fun = view.findViewById(R.id.item_fun);
            item_tag = view.findViewById(R.id.item_tag);
            item_p1 = view.findViewById(R.id.item_p1);
            item_p2 = view.findViewById(R.id.item_p2);
        }
    }
}
