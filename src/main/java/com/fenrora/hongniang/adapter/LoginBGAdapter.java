/*
 * Shows at most four login background tiles. Each tile is half the window wide, and its height is
 * taken from the window height measured at construction: positions 0 and 2 get 52.5% of it and
 * positions 1 and 3 get the rest. Images come from a fixed background base URL plus the list
 * entry, indexed directly rather than by modulo. Positions 0 and 1 show their own entries, while
 * position 2 shows entry 3 and position 3 shows entry 2, swapping the second pair.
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

public class LoginBGAdapter extends RecyclerView.Adapter<LoginBGAdapter.MyHolder> {

    private List<String> mList;
    private Context mContext;

    private int windowHeight;
    private int windowWidth;
    private int realWidth;
    private int realHeight1;
    private int realHeight2;

    public LoginBGAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        windowHeight = DeviceUtil.getWindowHeight(mContext);
        windowWidth = DeviceUtil.getWindowWidth(mContext);
        realWidth = windowWidth/2;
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
        // The cast requires item_icon to sit in a ConstraintLayout. The params are rewritten on
        // each bind because recycled holders move between the two heights.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myHolder.item_icon.getLayoutParams();
        layoutParams.width = realWidth;
        // With at most four rows, position%4 equals the position itself.
        switch (position%4) {
            case 0:
            case 2:
                layoutParams.height = realHeight1;
                break;
            case 1:
            case 3:
                layoutParams.height = realHeight2;
                break;
        }
        myHolder.item_icon.setLayoutParams(layoutParams);
        if (position == 0 || position == 1) {
            ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position),myHolder.item_icon,false);
        } else {
            switch (position%2) {
                case 0:
                    // Position 2 loads entry 3 only when the list has four or more entries; with
                    // exactly three, nothing is loaded for it.
                    if (position+1<mList.size()) {
                        ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position+1),myHolder.item_icon,false);
                    }
                    break;
                default:
                    ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position-1),myHolder.item_icon,false);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four. Example: 6 entries give 4 rows, 3 entries give 3, and null
        // gives 0.
        return mList==null? 0:mList.size()<=4?mList.size():4;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
