/*
 * Feeds login background images from a list of file names into an endless strip, loading each one
 * from a fixed background base URL. The constructor computes sizes once from the window size.
 * Every tile is half the window wide, position 0 is 52.5% of the window tall, and every later
 * position gets the remaining height. Beyond the first two positions, each even position shows the
 * entry after it and each odd position shows the entry before it, so neighbours swap in pairs.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless background strip: the count is Integer.MAX_VALUE whenever a non-empty list is set, and later
 * positions wrap onto the list with modulo.
 */
public class LoginBG3Adapter extends RecyclerView.Adapter<LoginBG3Adapter.MyHolder> {

    private List<String> mList;
    private Context mContext;
    private int windowHeight;
    private int windowWidth;
    private int realWidth;
    private int realHeight1;
    private int realHeight2;

    public LoginBG3Adapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        windowHeight = DeviceUtil.getWindowHeight(mContext);
        windowWidth = DeviceUtil.getWindowWidth(mContext);
        realWidth = windowWidth/2;
        // Example: a 2000 px tall window gives realHeight1 = 1050 and realHeight2 = 950. The two
        // heights always add up to the window height because the second is taken as the remainder.
        realHeight1 = (int) (windowHeight*0.525f);
        realHeight2 = windowHeight - realHeight1;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_bg,viewGroup,false));
    }

    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // The cast requires item_icon in item_login_bg to sit in a ConstraintLayout. The params
        // are rewritten on every bind because holders are recycled between positions that use
        // different heights.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myHolder.item_icon.getLayoutParams();
        layoutParams.width = realWidth;
        if (position==0) {
            layoutParams.height = realHeight1;
        } else {
            layoutParams.height = realHeight2;
        }
        myHolder.item_icon.setLayoutParams(layoutParams);
        ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position%mList.size()),myHolder.item_icon,false);
        // Positions 0 and 1 index the list by modulo too, so a single entry also works.
        if (position==0 || position==1) {
            ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position%mList.size()),myHolder.item_icon,false);
        } else {
            // Pair-swap example with 3 entries: position 2 shows entry 3%3 = 0, position 3 shows
            // 2%3 = 2, position 4 shows 5%3 = 2, and position 5 shows 4%3 = 1.
            switch (position%2) {
                case 0:
                    ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get((position+1)%mList.size()),myHolder.item_icon,false);
                    break;
                default:
                    ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get((position-1)%mList.size()),myHolder.item_icon,false);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList==null || mList.isEmpty()? 0:Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
