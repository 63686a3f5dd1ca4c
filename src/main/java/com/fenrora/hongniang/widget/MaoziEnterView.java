/*
 * Shows an entry banner for a user, with a hat icon and a colored background chosen by the
 * message's spoof level. updateView fills the views and starts one ObjectAnimator on the whole
 * view: it slides in from the right, holds, then slides out to the left. The animator is kept in
 * mAnimator, and updateView returns its duration. clearAnimator uses mAnimator to stop it.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class MaoziEnterView extends RelativeLayout {

    private Context mContext;

    private View partLayout;
    private ImageView item_icon;
    private ImageView iv_maozi;
    private TextView tv1;

    /**
     * Screen width in pixels, used as the slide distance. It is 0 when no WindowManager is
     * available.
     */
    private int windowWidth;

    private ObjectAnimator mAnimator;

    public MaoziEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Inflated without a parent and then added as the only child of this layout.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi_enter, null);
        iv_maozi = (ImageView) partLayout.findViewById(R.id.iv_maozi);
        item_icon = (ImageView) partLayout.findViewById(R.id.item_icon);
        tv1 = (TextView) partLayout.findViewById(R.id.tv1);
        addView(partLayout);
    }

    public int updateView(ChatMessage message) {
        // Levels 1 and 2 each set a hat image and a matching background. Level 0 and any other
        // value change nothing, so whatever an earlier call or the layout set stays in place.
        switch (message.getSpoofLevel()) {
            case 1:
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_lv, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_h, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                break;
            case 0:
                break;
        }

        // Avatar order: a value starting with http is used as given, other non-empty values are
        // appended to a fixed base URL, and an empty avatar gets a default chosen by whether
        // gender is 2.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + message.getAvatar(), item_icon, true);
            }
        } else if (message.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
        }
        tv1.setText(String.format("%s", FormatUtil.subString(message.getNickName(), 4)));

        // Twelve values across 4000ms make eleven steps of about 364ms. The view settles at 0 from
        // about 1091ms to 2909ms, then leaves to the left.
        ObjectAnimator anim = mAnimator = ObjectAnimator.ofFloat(this, "translationX",
                windowWidth,
                FormatUtil.Dp2Px(mContext, 20.0F),
                FormatUtil.Dp2Px(mContext, 10.0F), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10.0F), 0 - FormatUtil.Dp2Px(mContext, 20.0F), 0 - windowWidth);
        anim.setDuration(4000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        setVisibility(VISIBLE);
        // The returned time equals the animation duration.
        return 4000;
    }

    /**
     * Stops the stored animator first; any exception from the later calls is ignored.
     */
    public void clearAnimator() {
        try {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ex) {
        }
    }
}
