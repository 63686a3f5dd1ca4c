/*
 * Vertical list that fades only its top edge: init turns on vertical fading edges 50 dp long, the
 * top strength is left to RecyclerView, and the bottom strength is fixed at 0 so no fade is drawn
 * there.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class FadingEdgeTopRecyclerView extends RecyclerView {

    public FadingEdgeTopRecyclerView(Context context) {
        super(context);
        init();
    }

    public FadingEdgeTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadingEdgeTopRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalFadingEdgeEnabled(true);
        // Converting 50 dp to pixels keeps the fade length the same physical size on any screen
        // density.
        setFadingEdgeLength(FormatUtil.Dp2Px(getContext(), 50));
    }

    @Override
    protected float getTopFadingEdgeStrength() {

        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }
}
