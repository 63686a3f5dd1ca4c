/*
 * Shows a hat banner for a SpoofDayResponse user that crosses the screen from right to left.
 * updateView picks a quote, its color, a background and a hat image by spoof level. It then
 * truncates the nickname and starts a single ObjectAnimator, which it keeps in mAnimator for
 * clearAnimator. The return value is the time the banner is on screen, or 0 when nothing is shown.
 */
package com.fenrora.hongniang.widget;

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

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class MaoziView extends RelativeLayout {

    private Context mContext;

    private View partLayout;
    private ImageView iv_maozi;
    private TextView tv1;
    private TextView tv2;

    private int windowWidth;

    private ObjectAnimator mAnimator;

    public MaoziView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }
        // Inflated without a parent and added as the only child.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi, null);
        iv_maozi = (ImageView) partLayout.findViewById(R.id.iv_maozi);
        tv1 = (TextView) partLayout.findViewById(R.id.tv1);
        tv2 = (TextView) partLayout.findViewById(R.id.tv2);
        addView(partLayout);
    }

    public int updateView(SpoofDayResponse spoofUser) {
        // Level 0 returns 0 before touching any view or starting an animation, so the caller gets
        // no time to wait.
        if(spoofUser.getSpoofLevel()==0){
            return 0;
        }
        // Only levels 1 and 2 change the quote and the look. Other non-zero levels keep the
        // previous content but still animate.
        switch (spoofUser.getSpoofLevel()) {
            case 1:
                tv2.setText("“祝你平安”");
                tv2.setTextColor(Color.parseColor("#3FEE86"));
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_lv, iv_maozi, false);
                break;
            case 2:
                tv2.setText("“桃花朵朵开”");
                tv2.setTextColor(Color.parseColor("#FF5E87"));
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_h, iv_maozi, false);
                break;
        }
        // The nickname limit here is 3, one less than in the entry banners.
        tv1.setText(FormatUtil.subString(spoofUser.getNickName(), 3));

        // Two values with a linear interpolator give a constant speed. On a 1080px screen the view
        // moves 2160px in 6000ms, 0.36px per ms, and reaches 0 at 3000ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0 - windowWidth);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        mAnimator = anim;
        setVisibility(VISIBLE);
        return 6000;
    }

    /**
     * Each call is null-checked, and any remaining exception is swallowed, so clearing never
     * throws.
     */
    public void clearAnimator() {
        try {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            clearAnimation();
        } catch (Exception ex) {
        }
    }
}
