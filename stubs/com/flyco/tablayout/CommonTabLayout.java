// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): a row of equal-width tabs built from tab entities,
// the current one in the selected text colour with an indicator line under it; taps switch tabs and reach the
// OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private int textSelectColor = Color.WHITE, textUnselectColor = 0xAAFFFFFF;
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * The tl_ styled attributes in the layout XML are ignored here, though FlycoTabLayout reads
     * them, so the colours start fixed and change only through the setters.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        indicator.setColor(0xFF4C90F3);
    }

    /**
     * An empty list just leaves no tabs here, whereas FlycoTabLayout throws IllegalStateException
     * for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            CustomTabEntity entity = tabEntities.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(entity.getTitleSpan() != null ? entity.getTitleSpan() : entity.getTabTitle());
            int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabEntities.size()) currentTab = Math.max(0, tabEntities.size() - 1);
        updateTabs();
    }

    private void onTabClick(int position) {
        if (currentTab == position) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        if (tabEntities.get(position).isSelectable()) setCurrentTab(position);
        if (listener != null) listener.onTabSelect(position);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            CustomTabEntity entity = tabEntities.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null) return;
        // The indicator size is fixed here: at most 20dp wide, 2dp high, centred and 2dp above the
        // bottom. FlycoTabLayout takes these values from its tl_indicator attributes.
        float width = Math.min(tab.getWidth(), 20 * density), height = 2 * density;
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        canvas.drawRoundRect(left, getHeight() - height - 2 * density, left + width, getHeight() - 2 * density, height, height, indicator);
    }
}
