/*
 * Lists reward records as rows showing a formatted time and a reward description. The description
 * depends on the record's reward id and on a mode flag set through setYuanDan, with each mode
 * mapping ids to text differently. In the default mode, id 3 names the gift by matching the
 * record's gift id against the gift list given to the constructor. A third text view is hidden on
 * every bind but still forwards taps to the handler with the bind-time position.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.base.Gift;
import com.fenrora.commonlibrary.utils.AmountUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.DTResponse;

import java.util.ArrayList;

public class CJJLAdapter extends RecyclerView.Adapter<CJJLAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<DTResponse> mList;
    /**
     * This list may be null; reward-id-3 rows then show a generic gift text with no name.
     */
    private ArrayList<Gift> mGiftList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Defaults to false. setYuanDan does not refresh rows, so set it before the list is bound or
     * follow it with setData.
     */
    private boolean mIsYuanDan;

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }

    public CJJLAdapter(final Context context, ArrayList<DTResponse> listObj, ArrayList<Gift> giftArray, OnItemClickHandler onItemClickHandler) {
        mList = listObj;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        mGiftList = giftArray;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cjjl, parent, false));
    }

    public void setData(ArrayList<DTResponse> listObj) {
        mList = listObj;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        DTResponse response = mList.get(position);
        String pDate = FormatUtil.formatTime(response.getTime());
        holder.item_title.setText(pDate);
        // Hidden on every bind, although the click listener below is still attached to it.
        holder.item_title3.setVisibility(View.INVISIBLE);
        if (mIsYuanDan) {
            // Reward ids with no case here leave item_title2 holding whatever text the recycled
            // holder last had.
            switch (response.getRewardId()) {
                case 1: {
                    holder.item_title2.setText(String.format("玫瑰x%s", response.getRewardAmount()));
                    break;
                }
                case 2: {
                    holder.item_title2.setText(String.format("%s进场特效", response.getName()));
                    break;
                }
                case 3: {
                    holder.item_title2.setText(String.format("%s礼物", response.getName()));
                    break;
                }
                case 4: {
                    try {
                        // The reward amount goes through Long.valueOf and then
                        // AmountUtil.changeF2Y. Any exception from either step is printed, and the
                        // row keeps its earlier text.
                        holder.item_title2.setText(String.format("现金红包%s", AmountUtil.changeF2Y(Long.valueOf(response.getRewardAmount()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: {
                    holder.item_title2.setText("精品抱枕");
                    break;
                }
                case 6: {
                    holder.item_title2.setText("精品女装裤子");
                    break;
                }

                case 7: {
                    holder.item_title2.setText("转运珠");
                    break;
                }
            }
        } else {
            switch (response.getRewardId()) {
                case 1: {
                    holder.item_title2.setText(String.format("玫瑰x%s", response.getRewardAmount()));
                    break;
                }
                case 2: {
                    try {
                        // In this mode the amount is shown exactly as stored, with no conversion.
                        holder.item_title2.setText(String.format("现金红包%s元", response.getRewardAmount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case 3: {
                    if (mGiftList != null) {
                        // The first gift whose id equals the record's gift id supplies the name.
                        // If none matches, item_title2 is not set.
                        for (Gift obj : mGiftList) {
                            if (obj.getId() == response.getGiftId()) {
                                holder.item_title2.setText(String.format("平台礼物“%s”x%s", obj.getName(), response.getRewardAmount()));
                                break;
                            }
                        }
                    } else {
                        // Used only when no gift list was supplied, so the gift name is left out.
                        holder.item_title2.setText(String.format("平台礼物x%s", response.getRewardAmount()));
                    }


                    break;
                }
                case 7: {
                    holder.item_title2.setText(String.format("iPhone11碎片x%s", response.getRewardAmount()));
                    break;
                }
                case 8: {
                    holder.item_title2.setText(String.format("iPhone11 x%s", response.getRewardAmount()));
                    break;
                }
            }
        }
        // The handler is called directly with no null check, so it must be supplied to the
        // constructor.
        holder.item_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    /**
     * Only chooses which id-to-text mapping later binds use; rows already on screen keep their
     * text until rebound.
     */
    public void setYuanDan(boolean yuanDan) {
        mIsYuanDan = yuanDan;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }
}
