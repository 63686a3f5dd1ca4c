/*
 * Shows a banner with one of three labelled parts, chosen by a labor level, and slides it across
 * the screen from the right edge to the left. initView reads the screen width once and inflates
 * the banner. updateView then uses that width for the slide and returns how long, in milliseconds,
 * the caller should leave the banner up. clearAnimator cancels any view Animation set on this
 * layout.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.SpoofDayResponse;

public class TreeView extends RelativeLayout {

    private Context mContext;

    private View partLayout;
    /**
     * Screen width in pixels, read once in initView. It stays 0 when no WindowManager is
     * available, and the slide then runs from 0 to 0.
     */
    private int windowWidth;

    private View layout_part1,layout_part2,layout_part3;
    private TextView tv_title11,tv_title21,tv_title31;

    public TreeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * All three constructors call this. Inflating with a null root drops the layout's own root
     * layout_ attributes, so addView attaches it with RelativeLayout's default wrap-content
     * params.
     */
    private void initView() {
        // 获取屏幕宽度
        WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_tree, null);
        layout_part1 = partLayout.findViewById(R.id.layout_part1);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);
        tv_title11 = partLayout.findViewById(R.id.tv_title11);
        tv_title21 = partLayout.findViewById(R.id.tv_title21);
        tv_title31 = partLayout.findViewById(R.id.tv_title31);

        addView(partLayout);
    }


    /**
     * Returns the display time in ms. Level 0 returns 0 and changes nothing; any other level
     * returns 6000. Levels 1 to 3 show only the matching part and put the nickname, passed through
     * FormatUtil.subString with 4, into that part's title. spoofDay must not be null.
     */
    public int updateView(SpoofDayResponse spoofDay){
        if(spoofDay.getLaborLevel()==0){
            return 0;
        }else{
            switch (spoofDay.getLaborLevel()){
                case 1://标签1
                    layout_part1.setVisibility(VISIBLE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(GONE);
                    tv_title11.setText(FormatUtil.subString(spoofDay.getNickName(),4));
                    break;
                case 2://标签2
                    layout_part1.setVisibility(GONE);
                    layout_part2.setVisibility(VISIBLE);
                    layout_part3.setVisibility(GONE);
                    tv_title21.setText(FormatUtil.subString(spoofDay.getNickName(),4));
                    break;
                case 3://标签3
                    layout_part1.setVisibility(GONE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(VISIBLE);
                    tv_title31.setText(FormatUtil.subString(spoofDay.getNickName(),4));
                    break;
                // Any other level, for example 5, makes the view visible without animating. The
                // parts keep whatever visibility the last call gave them, and 6000 is still
                // returned.
                default:
                    // 其他等级不播放动画
                    setVisibility(VISIBLE);
                    return 6000;
            }

            // 动画展示
            ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
            animator.setDuration(6000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            setVisibility(VISIBLE);
            return 6000;
        }
    }

    /**
     * Cancels and clears the view Animation of this layout. Any exception thrown along the way is
     * caught and ignored, so callers need no guard.
     */
    public void clearAnimator() {
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }

}
