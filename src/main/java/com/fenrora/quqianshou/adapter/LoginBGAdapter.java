/*
 * Lays out at most four background tiles, each half the window wide, in two columns of alternating
 * heights that together fill the window height. The sizes are worked out once in the constructor
 * from DeviceUtil's window size. Binding sets each tile's size, then loads an image from
 * Config.CND_BG plus a list entry. For positions 2 and 3 it loads the entry of the neighbouring
 * position, so those two rows show each other's images.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBGAdapter extends RecyclerView.Adapter<LoginBGAdapter.MyHolder> {
    private Context mContext;
    private List<String> mList;
    private int windowHeight;
    private int windowWidth;
    private int realHeight1;
    private int realHeight2;
    private int realWidth;

    /**
     * For example, a 1080 by 2000 window gives realWidth 540, realHeight1 = (int)(2000 × 0.525) =
     * 1050 and realHeight2 = 2000 − 1050 = 950.
     */
    public LoginBGAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        windowHeight = DeviceUtil.getWindowHeight(mContext);
        windowWidth = DeviceUtil.getWindowWidth(mContext);
        realWidth = windowWidth / 2;
        realHeight1 = (int) (windowHeight * 0.525f);
        realHeight2 = windowHeight - realHeight1;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_bg, parent, false));
    }


    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.item_icon.getLayoutParams();
        layoutParams.width = realWidth;
        // Positions 0 and 2 get the taller height and positions 1 and 3 the shorter one, so a
        // column holds one tall and one short tile.
        switch (position % 4) {
            case 1:
                layoutParams.height = realHeight2;
                break;
            case 0:
                layoutParams.height = realHeight1;
                break;
            case 2:
                layoutParams.height = realHeight1;
                break;
            case 3:
                layoutParams.height = realHeight2;
                break;
        }
        holder.item_icon.setLayoutParams(layoutParams);
        // The first two rows use their own list entry.
        if (position == 0 || position == 1) {
            ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position), holder.item_icon, false);
        } else {
            // Position 2 loads entry 3 only when the list has at least four entries; otherwise no
            // image call is made for this row.
            if (position % 2 == 0) {//偶数
                int index = position + 1;
                if (index < mList.size()) {
                    ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position + 1), holder.item_icon, false);
                }
            } else if (position % 2 != 0) {//奇数
                ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position - 1), holder.item_icon, false);
            }
        }
    }

    @Override
    public int getItemCount() {

        // The count is the list size capped at 4, so positions never pass 3, and a null list gives
        // 0.
        return mList == null ? 0 : mList.size() <= 4 ? mList.size() : 4;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
