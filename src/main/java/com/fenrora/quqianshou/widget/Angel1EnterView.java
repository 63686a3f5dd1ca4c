/*
 * Room-entry banner: a RelativeLayout that hosts an inflated panel with a user's avatar and an
 * "entered the room" line, slid across by a property animation. updateView binds a ChatMessage,
 * starts the slide and a flash sweep, and returns the slide duration so the caller can time the
 * banner. clearAnimator cancels those animators and also runs on detach.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

/*
* 天使1-进屋特效动画
* */
public class Angel1EnterView extends RelativeLayout {
    private Context mContext;
    /**
     * The panel that the translationX slide moves across the screen.
     */
    private View partLayout;
    private ImageView iv_flash, item_icon;
    private TextView item_title;
    /**
     * Animators from the latest updateView call, kept for clearAnimator. Each call replaces the
     * array.
     */
    private ObjectAnimator[] mAnimators;

    public Angel1EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel1EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel1EnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // In the layout editor preview nothing is inflated, so all view fields stay null.
        if (isInEditMode()) {
            return;
        }
        // The panel is inflated with a null parent and then added, so addView gives it default
        // layout params rather than the XML root's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_angel_1, null);
        partLayout = view.findViewById(R.id.partLayout);
        iv_flash = view.findViewById(R.id.iv_flash);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        ImageView iv_cb = view.findViewById(R.id.iv_cb);
        ImageView iv_s1 = view.findViewById(R.id.iv_s1);
        ImageView iv_s2 = view.findViewById(R.id.iv_s2);
        ImageView iv_s3 = view.findViewById(R.id.iv_s3);

        ImageUtil.showImg(mContext, R.mipmap.ic_angel3, iv_cb, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_angel_star9, iv_s1, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_angel_star8, iv_s2, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_angel_star, iv_s3, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_angel_flash, iv_flash, false);
        addView(view);
    }

    public int updateView(ChatMessage bean) {
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Avatars starting with "http" are loaded as given. Any other value is treated as a
            // path under Config.CND_AVATAR.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), item_icon, true);
            }
        } else {
            // With no avatar, gender 2 shows the girl default image and any other value shows the
            // boy default.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }
        item_title.setText(String.format("%s进入了房间", bean.getNickName()));

        // The eight values are evenly spaced over 6000 ms, about 857 ms each. The panel slides in
        // from -340 dp in the first step, holds at 0 for five steps (about 4286 ms), and exits to
        // 380 dp in the last step.
        float startX = 0 - FormatUtil.Dp2Px(mContext, 340.0F);
        float endX = FormatUtil.Dp2Px(mContext, 380.0F);//播出
        ObjectAnimator translation = ObjectAnimator.ofFloat(partLayout, "translationX", new float[]{startX, 0, 0, 0, 0, 0, 0, endX});
        int duration = 6000;
        translation.setDuration(duration);

        iv_flash.setAlpha(0);
        float endX1 = FormatUtil.Dp2Px(mContext, 200.0F);
        // After a 500 ms delay the flash runs for 2000 ms. It stays put for the first 1000 ms and
        // then sweeps 200 dp. Its alpha fades in over 400 ms, stays full until 1600 ms, and fades
        // out over the last 400 ms.
        ObjectAnimator flash1 = ObjectAnimator.ofFloat(iv_flash, "translationX", new float[]{0, 0, endX1});
        ObjectAnimator flash2 = ObjectAnimator.ofFloat(iv_flash, "alpha", new float[]{0, 1, 1, 1, 1, 0});
        flash1.setDuration(2000);
        flash2.setDuration(2000);
        flash1.setStartDelay(500);
        flash2.setStartDelay(500);
        flash1.start();
        flash2.start();
        translation.start();
        mAnimators = new ObjectAnimator[]{translation, flash1, flash2};
        setVisibility(VISIBLE);

        // Returns only the slide duration; the flash ends earlier, at 2500 ms.
        return duration;
    }

    /**
     * Cancels the animators from the last updateView call; it is also called from
     * onDetachedFromWindow.
     */
    public void clearAnimator() {
        if (mAnimators != null) {
            for (ObjectAnimator animator : mAnimators) {
                animator.cancel();
            }
        }
        // View.getAnimation returns null when no view Animation is set. The try block keeps
        // exceptions from these calls out of the caller.
        try {
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            partLayout.clearAnimation();
            iv_flash.clearAnimation();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
