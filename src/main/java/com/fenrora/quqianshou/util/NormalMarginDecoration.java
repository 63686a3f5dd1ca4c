/*
 * Adds spacing around every item in a RecyclerView that uses a LinearLayoutManager. Each item gets
 * the same pixel margin on one side, picked by the layout's orientation and the isTop flag.
 */
package com.fenrora.quqianshou.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NormalMarginDecoration extends RecyclerView.ItemDecoration{
    /**
     * The margin in pixels, used as given with no unit conversion.
     */
    private int mMarginPx;//每个视图的间距
    /**
     * True puts the margin before each item (top or left); false puts it after each item (bottom
     * or right).
     */
    private boolean isTop;//间距对应在上下左右

    public NormalMarginDecoration(int marginPx, boolean isTop) {
        mMarginPx = marginPx;
        this.isTop = isTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {

        // Throws IllegalStateException during layout if the RecyclerView uses any other layout
        // manager.
        LinearLayoutManager layoutManager = requireLinearLayoutManager(parent);
        // Vertical lists get top or bottom offsets, horizontal lists get left or right. The first
        // and last items are treated like all the others.
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {//垂直方向
            if(isTop){
                outRect.top = mMarginPx;
            }else {
                outRect.bottom = mMarginPx;
            }
        } else {
            if(isTop){
                outRect.left = mMarginPx;
            }else {
                outRect.right = mMarginPx;
            }
        }

    }

    private LinearLayoutManager requireLinearLayoutManager(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        } else {
            throw new IllegalStateException("The layoutManager must be LinearLayoutManager");
        }
    }
}
