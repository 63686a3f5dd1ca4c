/*
 * Shows a dimmed popup with a rounded white list of amount rows and reports the row the user taps
 * to a listener. The exitLast flag given at construction sets both the labels and the values
 * reported. With it set, the rows read 1, 10 and 50 with "次" and a fourth row is visible. Without
 * it, the rows read 30, 100 and 200 with "玫瑰" and the fourth row is hidden. Each tap passes the
 * flag and the amount string to OnYdSelectListener.selectData, then dismisses the popup.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.zyyoona7.popup.BasePopup;

public class CustomYdPopup extends BasePopup<CustomYdPopup> {

    /**
     * Every row click calls this with no null check, so it must be non-null whenever the popup can
     * be tapped.
     */
    private OnYdSelectListener mOnYdSelectListener;
    /**
     * Fixed at construction; read both when labelling the rows and when choosing the value each
     * click reports.
     */
    private boolean mExitLast = false;
    private Context mContext;

    public CustomYdPopup(Context context, boolean exitLast, OnYdSelectListener onYdSelectListener) {
        setContext(context);

        mContext = context;
        mExitLast = exitLast;
        mOnYdSelectListener = onYdSelectListener;
    }

    /**
     * Returns a new instance, so BasePopup's fluent setters can be chained on it.
     */
    public static CustomYdPopup create(Context context, boolean exitLast, OnYdSelectListener onYdSelectListener) {
        return new CustomYdPopup(context, exitLast, onYdSelectListener);
    }

    @Override
    protected void initAttributes() {
        // Width is 120dp converted to pixels and height wraps the content. Focus and outside touch
        // are enabled, and the content behind is dimmed to half.
        setContentView(R.layout.layout_popup_yuandan, FormatUtil.Dp2Px(mContext, 120), WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);

    }

    @Override
    protected void initViews(View view, CustomYdPopup popup) {

        LinearLayout linearLayout = findViewById(R.id.ll_popup_container);
        Drawable drawable = ZYRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(FormatUtil.Dp2Px(mContext, 12)).build();
        linearLayout.setBackground(drawable);
        LinearLayout item4 = findViewById(R.id.ll_popupItem_four);
        // The fourth row is laid out only in exitLast mode, so its click listener can fire only
        // then.
        item4.setVisibility(mExitLast ? View.VISIBLE : View.GONE);

        TextView numOneLeft = findViewById(R.id.tv_popupItem_oneLeft);
        TextView numOneRight = findViewById(R.id.tv_popupItem_oneRight);
        TextView numTwoLeft = findViewById(R.id.tv_popupItem_twoLeft);
        TextView numTwoRight = findViewById(R.id.tv_popupItem_twoRight);
        TextView numThreeLeft = findViewById(R.id.tv_popupItem_threeLeft);
        TextView numThreeRight = findViewById(R.id.tv_popupItem_threeRight);

        // Each row's label and the value its click reports must stay in step; changing a number
        // here means changing the matching selectData argument below.
        numOneLeft.setText(mExitLast ? "1" : "30");
        numOneRight.setText(mExitLast ? "次" : "玫瑰");
        numTwoLeft.setText(mExitLast ? "10" : "100");
        numTwoRight.setText(mExitLast ? "次" : "玫瑰");
        numThreeLeft.setText(mExitLast ? "50" : "200");
        numThreeRight.setText(mExitLast ? "次" : "玫瑰");
        findViewById(R.id.ll_popupItem_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same string shown in this row's left label, for example "30" when
                // exitLast is false.
                mOnYdSelectListener.selectData(mExitLast, mExitLast ? "1" : "30");
                dismiss();
            }
        });

        findViewById(R.id.ll_popupItem_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnYdSelectListener.selectData(mExitLast, mExitLast ? "10" : "100");
                dismiss();
            }
        });

        findViewById(R.id.ll_popupItem_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnYdSelectListener.selectData(mExitLast, mExitLast ? "50" : "200");
                dismiss();
            }
        });

        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports "100" together with exitLast, which is true whenever this row is
                // visible.
                mOnYdSelectListener.selectData(mExitLast, "100");
                dismiss();
            }
        });

    }


    public interface OnYdSelectListener {
        void selectData(boolean exitLast, String num);
    }

}
