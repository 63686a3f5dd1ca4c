/*
 * Lists levels by id, giving each id from 1 to 7 a fixed title and a pair of icons. The user's own
 * level is read once from Preference under "key_level" when the adapter is built. The row whose id
 * equals that level gets the highlighted icon and shows the extra item_fun image, and every other
 * row gets the plain icon. Taps are passed to an OnItemClickHandler by position.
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

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.LevelData;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<LevelData> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Holds the stored level id, compared against each LevelData id during binding.
     */
    private int mLevel;

    public LevelAdapter(Context mContext, ArrayList<LevelData> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        // Read only here, so a level saved after the adapter exists shows only in a new adapter;
        // setData does not read it again.
        mLevel = Preference.getInt(mContext, "key_level");
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_level, parent, false));
    }


    /**
     * Replaces the list reference and redraws every row, still using the level read in the
     * constructor.
     */
    public void setData(ArrayList<LevelData> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        LevelData levelData = mList.get(position);
        // The position is captured at bind time and reported as is when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        // Both branches set the visibility, so a recycled row does not keep item_fun from its
        // previous level.
        if (levelData.getId() == mLevel) {
            holder.item_fun.setVisibility(View.VISIBLE);
        } else {
            holder.item_fun.setVisibility(View.GONE);
        }
        // Each case sets the title and picks the "s" icon for the user's level or the "us" icon
        // otherwise; for example, with a stored level of 3, the row with id 3 gets ic_level_s3 and
        // the row with id 1 gets ic_level_us1.
        switch (levelData.getId()) {
            case 1:
                holder.item_title.setText("会员");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s1, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us1, holder.item_icon, false);
                }
                break;
            case 2:
                holder.item_title.setText("主播");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s2, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us2, holder.item_icon, false);
                }
                break;
            case 3:
                holder.item_title.setText("师傅");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s3, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us3, holder.item_icon, false);
                }
                break;
            case 4:
                holder.item_title.setText("王牌师傅");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s4, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us4, holder.item_icon, false);
                }
                break;
            case 5:
                holder.item_title.setText("平台合伙人");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s5, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us5, holder.item_icon, false);
                }
                break;
            case 6:
                holder.item_title.setText("区县合伙人");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s6, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us6, holder.item_icon, false);
                }
                break;
            case 7:
                holder.item_title.setText("市级合伙人");
                if (levelData.getId() == mLevel) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_s7, holder.item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_level_us7, holder.item_icon, false);
                }
                // Ids outside 1 to 7 match no case, so this call sets neither the title nor the
                // icon for them.
                break;
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the views that onBindViewHolder fills: the level icon, the title and the item_fun
     * image shown only on the user's own level.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        ImageView item_fun;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }
}
