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

/**
 * Endless background strip. While the list is non-empty, the count is Integer.MAX_VALUE, and later
 * positions wrap into the list by modulo.
 */
public class LoginBG3Adapter extends RecyclerView.Adapter<LoginBG3Adapter.MyHolder> {
    private Context mContext;
    private List<String> mList;
    private int windowHeight;
    private int windowWidth;
    private int realHeight1;
    private int realHeight2;
    private int realWidth;

    public LoginBG3Adapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        windowHeight = DeviceUtil.getWindowHeight(mContext);
        windowWidth = DeviceUtil.getWindowWidth(mContext);
        // Tiles are half the window wide. Window height is split 52.5% and the remainder; for
        // example, a 2000 px window gives 1050 and 950.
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
        // Only position 0 gets the taller height; every later position uses realHeight2.
        if (position == 0) {
            layoutParams.height = realHeight1;
        } else {
            layoutParams.height = realHeight2;
        }
        holder.item_icon.setLayoutParams(layoutParams);
        ImageUtil.showImg(mContext, Config.CND_BG + mList.get(position % mList.size()), holder.item_icon, false);
        // Each showImg call targets the same view, so the call made last here decides the image.
        // Positions 0 and 1 keep the image above, which indexes the list by modulo, so a single
        // entry also works.
        if (position > 1) {
            // From position 2 on, each even/odd pair swaps neighbors. With 4 entries, position 2
            // shows entry 3, position 3 shows entry 2, position 4 shows entry 1 (5 % 4), and
            // position 5 shows entry 0.
            if (position % 2 == 0) {//偶数
                ImageUtil.showImg(mContext, Config.CND_BG + mList.get((position + 1) % mList.size()), holder.item_icon, false);
            } else if (position % 2 != 0) {//奇数
                ImageUtil.showImg(mContext, Config.CND_BG + mList.get((position - 1) % mList.size()), holder.item_icon, false);
            }
        }
    }

    @Override
    public int getItemCount() {

        // A non-empty list reports Integer.MAX_VALUE so scrolling never reaches an end.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
