/*
 * Turns a LinearLayoutManager into a snapping picker wheel. When it is attached, it hooks a
 * LinearSnapHelper to the RecyclerView and adds a decoration that pads the first and last rows by
 * the edge space. Detaching removes that decoration again. After every layout pass and scroll
 * step, scaleChildren resizes each visible row by its distance from the centre line. When
 * scrolling stops, the listener is told which row snapped to the centre.
 */
package com.fenrora.commonlibrary.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A wheel picker on a RecyclerView: itemCount rows are visible, the row in the middle is the
 * selected one, rows snap to the middle, and rows shrink (and fade, with isAlpha) by up to scale
 * of their size as they move away from it.
 */
public class PickerLayoutManager extends LinearLayoutManager {
    /**
     * Divisor in getEdgeSpace, so it must be positive; it fixes how many rows share the visible
     * size.
     */
    private final int mItemCount;
    private final float mScale;
    private final boolean mIsAlpha;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private OnSelectedViewListener mOnSelectedViewListener;
    private RecyclerView.ItemDecoration mEdgeDecoration;

    public interface OnSelectedViewListener {
        void onSelectedView(View view, int position);
    }

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int itemCount, float scale, boolean isAlpha) {
        super(context, orientation, reverseLayout);
        mItemCount = itemCount;
        mScale = scale;
        mIsAlpha = isAlpha;
    }

    public void setOnSelectedViewListener(OnSelectedViewListener listener) {
        mOnSelectedViewListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper settles each fling or drag with the nearest row centred, and that is the
        // row reported on idle.
        mSnapHelper.attachToRecyclerView(view);
        // The first and last rows get the room of the rows above/below them, so they too can
        // reach the middle.
        mEdgeDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(child);
                int space = getEdgeSpace();
                boolean vertical = getOrientation() == VERTICAL;
                if (position == 0) {
                    if (vertical) outRect.top = space; else outRect.left = space;
                }
                if (position == state.getItemCount() - 1) {
                    if (vertical) outRect.bottom = space; else outRect.right = space;
                }
            }
        };
        view.addItemDecoration(mEdgeDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Dropping the decoration here keeps a later re-attach from padding the edges twice.
        if (mEdgeDecoration != null) {
            view.removeItemDecoration(mEdgeDecoration);
            mEdgeDecoration = null;
        }
    }

    /**
     * Brings position to the middle row.
     */
    @Override
    public void scrollToPosition(int position) {
        // Row 0 already carries the edge space as its leading decoration, so offset 0 centres it;
        // other rows need the space as their offset.
        scrollToPositionWithOffset(position, position == 0 ? 0 : getEdgeSpace());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Rows only get their scale after the base class has placed them, so this runs after every
        // layout.
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnSelectedViewListener != null) {
            // findSnapView returns the child closest to the centre, or null when there are no
            // children.
            View selected = mSnapHelper.findSnapView(this);
            if (selected != null) {
                mOnSelectedViewListener.onSelectedView(selected, getPosition(selected));
            }
        }
    }

    private int getEdgeSpace() {
        int size = getOrientation() == VERTICAL ? getHeight() : getWidth();
        // Space left on each side of one row that is size / mItemCount long. Example: height 500
        // and itemCount 5 give (500 - 100) / 2 = 200, so a 100-pixel row at offset 200 spans 200
        // to 300, centred at 250.
        return (size - size / mItemCount) / 2;
    }

    private void scaleChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float middle = (vertical ? getHeight() : getWidth()) / 2f;
        // Before the view is measured the size is 0; returning here avoids dividing by it below.
        if (middle <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = vertical ? (child.getTop() + child.getBottom()) / 2f
                    : (child.getLeft() + child.getRight()) / 2f;
            // Distance from the centre is taken as a fraction of the half size, capped at 1.
            // Example: middle 250, mScale 0.3, row centre 100: 150 / 250 = 0.6, so factor = 1 -
            // 0.18 = 0.82. Rows at or beyond the edge get 1 - mScale.
            float factor = 1 - mScale * Math.min(1f, Math.abs(childMiddle - middle) / middle);
            child.setScaleX(factor);
            child.setScaleY(factor);
            if (mIsAlpha) {
                child.setAlpha(factor);
            }
        }
    }
}
