/*
 * Adds start padding before the first item and end padding after the last item of a RecyclerView,
 * either vertically or horizontally. All other items get no extra offset.
 */
package com.fenrora.quqianshou.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class PaddingDecorationItem extends RecyclerView.ItemDecoration {
    private int paddingStart;
    private int paddingEnd;
    /**
     * Only positions below this count get the start padding, so only position 0 does.
     */
    private int paddingCount = 1;
    private boolean isVertical;
    /**
     * With this constructor paddingEnd stays 0 and the padding runs horizontally, so only the left
     * edge of the first item is padded.
     */
    public PaddingDecorationItem(int paddingStart) {
        // Values pass through FormatUtil.dip2Pixel before they are stored, so callers give them in
        // the unit that helper takes.
        this.paddingStart = FormatUtil.dip2Pixel(paddingStart);
        this.isVertical = false;
    }
    public PaddingDecorationItem(int paddingStart, int paddingEnd, boolean isVertical) {
        this.paddingStart = FormatUtil.dip2Pixel(paddingStart);
        this.paddingEnd = FormatUtil.dip2Pixel(paddingEnd);
        this.isVertical = isVertical;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position (-1) also passes the "position < 1" test below and gets
        // the start padding.
        int position = parent.getChildAdapterPosition(view);
        int childCount = state.getItemCount();
        if (isVertical) {
            if (position < paddingCount) {
                outRect.top = paddingStart;
            }
            // Adding 1 turns the index into a count, so the last item is the one where the count
            // reaches the item count. For example, with 5 items, position 4 becomes 5 and 5 >= 5
            // holds. A single item gets both paddings.
            position = position + 1;
            if (position >= childCount) {
                outRect.bottom = paddingEnd;
            }
        } else {
            if (position < paddingCount) {
                outRect.left = paddingStart;
            }
            position = position + 1;
            if (position >= childCount) {
                outRect.right = paddingEnd;
            }
        }
    }
}
