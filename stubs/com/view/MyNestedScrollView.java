// Stand-in for the outside view com.view.MyNestedScrollView: a NestedScrollView that reports its scroll changes.
package com.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    public interface OnMyScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnMyScrollChanged onMyScrollChanged;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnScrollChanged(OnMyScrollChanged listener) {
        onMyScrollChanged = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollChanged != null) onMyScrollChanged.onScroll(l, t, oldl, oldt);
    }
}
