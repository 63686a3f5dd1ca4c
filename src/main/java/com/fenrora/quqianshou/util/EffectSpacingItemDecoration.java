/*
 * Grid spacing for a RecyclerView. Left and right offsets are split so every gap between columns
 * equals spacing while the outer edges get none, and only the first row gets top spacing.
 */
package com.fenrora.quqianshou.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EffectSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;//单位px

    public EffectSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // With spanCount 3 and spacing 30, the columns get left/right offsets 0/20, 10/10 and
        // 20/0, so each gap between cells adds up to 30.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - spacing * (column + 1) / spanCount;

        // 仅第一行加顶部间距
        if (position < spanCount) {
            outRect.top = spacing ;
        }
    }
}
