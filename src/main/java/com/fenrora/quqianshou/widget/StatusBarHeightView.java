/*
 * Reserves space for the system status bar. It reads the platform status bar height and, depending
 * on a styleable int, either measures itself to exactly that height or pads its top by that
 * amount.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenrora.quqianshou.R;

public class StatusBarHeightView extends LinearLayout {

    /**
     * Stays 0 below API 19 or when the platform dimension is not found.
     */
    private int statusBarHeight = 0;
    /**
     * Read from the first StatusBarHeightView styleable attribute: 0 sizes the view to the status
     * bar, 1 adds top padding, and any other value does neither.
     */
    private int type = 0;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // getIdentifier returns 0 when the dimension does not exist, which the resourceId > 0
        // check handles.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= 19) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            type = a.getInt(0,0);
            a.recycle();
        }
        if (type == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 0 ignores the height spec and the children: the width follows the spec and the
        // height is the status bar height, so it is 0 below API 19.
        if (type == 0) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
