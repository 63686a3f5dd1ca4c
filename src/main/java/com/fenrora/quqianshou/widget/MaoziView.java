/*
 * Shows a banner for a SpoofDayResponse that glides from the right screen edge to the left at
 * constant speed. initView inflates the layout once and records the screen width. updateView sets
 * the tagline, its colour, the background, the hat image and the shortened nickname, starts a
 * 6-second animation and returns that duration so a caller can time the next display.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.SpoofDayResponse;
import com.fenrora.quqianshou.util.ImageUtil;

public class MaoziView extends RelativeLayout {

    private Context mContext;
    private View partLayout;     //布局
    private ImageView iv_maozi;
    private TextView tv1, tv2;

    private int windowWidth;

    public MaoziView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        addView(partLayout);
    }

    /**
     * 更新view
     */
    public int updateView(SpoofDayResponse message) {

        // Level 0 changes no view and starts no animation, and 0 is returned as the display time.
        if (message.getSpoofLevel() == 0) {
            return 0;
        }

        // Levels 1 and 2 each set a fixed tagline, text colour, background and hat; other non-zero
        // levels skip these but still animate with the previous content.
        switch (message.getSpoofLevel()) {
            case 1:
                tv2.setText("“祝你平安”");
                tv2.setTextColor(Color.parseColor("#3FEE86"));
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                ImageUtil.showImg(mContext, R.mipmap.ic_maozi_lv, iv_maozi, false);
                break;
            case 2:
                tv2.setText("“桃花朵朵开”");
                tv2.setTextColor(Color.parseColor("#FF5E87"));
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                ImageUtil.showImg(mContext, R.mipmap.ic_maozi_h, iv_maozi, false);
                break;
        }
        tv1.setText(FormatUtil.subString(message.getNickName(), 3));
        // Two keyframes give a single linear sweep over twice windowWidth; on a 1080 px screen
        // that is 2160 px in 6000 ms, or 360 px per second.
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", new float[]{windowWidth, 0 - windowWidth});
        oa.setDuration(6000);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        setVisibility(View.VISIBLE);
        return 6000;
    }

    /**
     * 清除动画
     */
    public void clearAnimator() {
        try {
            // Works on the view's Animation, which is separate from the property animator started
            // in updateView; exceptions, such as when no Animation is set, are ignored.
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
