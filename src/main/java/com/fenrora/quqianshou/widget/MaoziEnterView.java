/*
 * Slides an entry banner across the screen for a ChatMessage. Each constructor runs initView,
 * which records the screen width and inflates the child layout once. updateView then fills in the
 * hat, background, avatar and shortened nickname, starts a 4-second translationX animation that
 * enters from the right, holds, and exits left, and returns that duration so a caller can schedule
 * around it. clearAnimator cancels the animator that updateView stored.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class MaoziEnterView extends RelativeLayout {

    private Context mContext;

    private View partLayout;     //布局

    private ImageView iv_maozi, item_icon;
    private TextView tv1;

    /**
     * Screen width in pixels, used as the off-screen start and end offset; stays 0 when no
     * WindowManager is available.
     */
    private int windowWidth;
    /**
     * Set by each updateView call so clearAnimator can cancel it; null before the first update.
     */
    private ObjectAnimator mAnimator;

    public MaoziEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs, int defStyle) {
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
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi_enter, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
        item_icon = partLayout.findViewById(R.id.item_icon);
        tv1 = partLayout.findViewById(R.id.tv1);
        addView(partLayout);
    }

    /**
     * 更新view
     */
    public int updateView(ChatMessage chatMessage) {

        // Only levels 1 and 2 change the hat and background; any other level keeps what the
        // previous call set.
        switch (chatMessage.getSpoofLevel()) {
            case 1:
                ImageUtil.showImg(mContext, R.mipmap.ic_maozi_lv, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.mipmap.ic_maozi_h, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                break;
        }

        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            // Values starting with http are used as full URLs; any other value is prefixed with
            // Config.CND_AVATAR.
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + chatMessage.getAvatar(), item_icon, true);
            }
        } else {
            // With no avatar, gender 2 gets the girl placeholder and every other value gets the
            // boy one.
            if(chatMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }

        tv1.setText(String.format("%s", FormatUtil.subString(chatMessage.getNickName(), 4)));
        // Twelve keyframes split the 4000 ms into 11 equal linear steps of about 364 ms each. The
        // banner comes in from windowWidth through 20 dp and 10 dp. The six zeros hold it still
        // for five steps, about 1818 ms. It then leaves through -10 dp and -20 dp to -windowWidth.
        ObjectAnimator oa = mAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{windowWidth, (float)FormatUtil.Dp2Px(mContext, 20.0F), (float)FormatUtil.Dp2Px(mContext, 10.0F), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10.0F), 0 - FormatUtil.Dp2Px(mContext, 20.0F), 0 - windowWidth});
        oa.setDuration(4000);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        setVisibility(View.VISIBLE);
        return 4000;
    }

    /**
     * 清除动画
     */
    public void clearAnimator() {
        // Any exception is ignored and ends the block, so steps after a throwing call are skipped;
        // mAnimator is cancelled first so it stops regardless.
        try {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
