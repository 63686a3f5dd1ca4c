/*
 * Binds each frozen-reward entry from a room's online info into one row showing its start time,
 * two target conditions and a three-part progress bar. The two money targets are fixed at
 * construction and apply to every row. Each entry's selected flag and its two condition values
 * choose the text colours, the backgrounds and how the bar's layout weights are split. setData
 * swaps the whole list, and a tap on a row's action view passes the bound position to the click
 * handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RewardInRoomAdapter extends RecyclerView.Adapter<RewardInRoomAdapter.MyHolder> {

    /**
     * Replaced wholesale by setData; may be null, which getItemCount reports as an empty list.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Money thresholds inserted into the first and second condition titles of every row.
     */
    private int target1, target2;

    public RewardInRoomAdapter(Context context, ArrayList<OnlineInfoResponse.FreezeBean> list, int target1, int target2, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.target1 = target1;
        this.target2 = target2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_in_room, viewGroup, false));
    }

    public void setData(ArrayList<OnlineInfoResponse.FreezeBean> list) {
        this.mList = list;
        // The list reference is swapped rather than diffed, so a full refresh is the only way rows
        // learn of the change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int i) {
        OnlineInfoResponse.FreezeBean freezeBean = mList.get(i);
        // The end date is one day after creation: 24*60*60*1000 = 86,400,000 ms, an int constant
        // widened to long when added to the long creation time.
        long createTime = freezeBean.getCreateTime();
        //获取创建时间（开始时间）
        String start = FormatUtil.formatTime5(createTime);
        //结束时间
        String end = FormatUtil.formatTime5(createTime + 24 * 60 * 60 * 1000);
        myHolder.item_time.setText(start);
        myHolder.item_title1.setText(String.format("%s日业绩大于%s元", end, target1));
        myHolder.item_title2.setText(String.format("冻结后连续3日业绩大于%s元", target2));
        // Either condition2 reaching 3 or a positive condition1 shows the ready background and
        // hides the tag; otherwise the waiting background and the tag are shown.
        if (freezeBean.getCondition2() == 3 || freezeBean.getCondition1() > 0) {
            //满足条件(condition1 > 0)
            myHolder.item_fun.setBackgroundResource(R.drawable.bg_reward_get2);
            myHolder.item_tag.setVisibility(View.GONE);
        } else {
            myHolder.item_fun.setBackgroundResource(R.drawable.bg_reward_get1);
            myHolder.item_tag.setVisibility(View.VISIBLE);
        }
        // These params come from a possibly recycled view, so every branch below sets both weights
        // and a reused row never inherits the previous item's bar split.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) myHolder.item_p1.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) myHolder.item_p2.getLayoutParams();
        // A selected entry shows both conditions as met and gives the whole bar to the second
        // part, whatever its condition values.
        if (freezeBean.isSelected()) {
            myHolder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
            myHolder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);
            myHolder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
            myHolder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);
            layoutParams1.weight = 0;
            layoutParams2.weight = 3;
        } else {
            if (freezeBean.getCondition1() > 0) {
                myHolder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
                myHolder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);
            } else {
                myHolder.item_title1.setTextColor(Color.parseColor("#333333"));
                myHolder.item_title11.setBackgroundResource(R.drawable.bg_condition_state1);
            }
            // Condition2 counts days out of three: for 1 the weights become 1 and 2, so the first
            // part takes one third of the bar; at 3 the bar is drawn like a selected entry.
            if (freezeBean.getCondition2() > 0) {
                if (freezeBean.getCondition2() == 3) {
                    myHolder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
                    myHolder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);
                    layoutParams1.weight = 0;
                    layoutParams2.weight = 3;
                } else {
                    myHolder.item_title2.setTextColor(Color.parseColor("#333333"));
                    myHolder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                    layoutParams1.weight = (float) freezeBean.getCondition2();
                    layoutParams2.weight = (float) (3 - freezeBean.getCondition2());
                }
            } else {
                // With condition2 at 0 or below the weights follow the same formula, so 0 gives
                // weights 0 and 3.
                myHolder.item_title2.setTextColor(Color.parseColor("#333333"));
                myHolder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                layoutParams1.weight = (float) freezeBean.getCondition2();
                layoutParams2.weight = (float) (3 - freezeBean.getCondition2());
            }
        }
        // Reassigning the params requests a new layout so the changed weights take effect.
        myHolder.item_p1.setLayoutParams(layoutParams1);
        myHolder.item_p2.setLayoutParams(layoutParams2);
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler is called without a null check, so the constructor must receive one;
                // the position is the one captured at bind time.
                onItemClickHandler.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the row's subviews once per inflated layout so binding does no lookups.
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
            item_title1 = view.findViewById(R.id.item_title1);
            item_title2 = view.findViewById(R.id.item_title2);
            item_title11 = view.findViewById(R.id.item_title11);
            item_title22 = view.findViewById(R.id.item_title22);
            item_time = view.findViewById(R.id.item_time);
            item_fun = view.findViewById(R.id.item_fun);
            item_tag = view.findViewById(R.id.item_tag);
            item_p1 = view.findViewById(R.id.item_p1);
            item_p2 = view.findViewById(R.id.item_p2);
        }

    }

}
