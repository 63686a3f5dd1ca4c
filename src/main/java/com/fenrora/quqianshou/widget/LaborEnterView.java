/*
 * Shows a room-entry banner in which an avatar and nickname slide in from the right screen edge,
 * hold, then slide off to the left over 5 seconds. Partway through, a second image sweeps 210dp
 * across the banner. updateView starts both animations and returns the banner's duration in
 * milliseconds so the caller can time the next one. clearAnimator cancels the stored animators.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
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

public class LaborEnterView extends RelativeLayout {
    private static final String TAG = "ShopEnterView";

    private Context mContext;

    private View layout_part, partLayout;
    private ImageView iv_sp1, item_icon;
    private TextView item_title;
    private ObjectAnimator[] mAnimators;
    /**
     * Screen width in pixels, read once in initView; it stays 0 when there is no WindowManager, so
     * the slide then starts and ends at 0.
     */
    private int windowWidth;

    public LaborEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LaborEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LaborEnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_labor_enter, this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
    }

    /**
     * chat must be non-null. Each call starts new animators and replaces the references in
     * mAnimators without cancelling the earlier ones.
     */
    public int updateView(ChatMessage chat) {
        if (FormatUtil.isNotEmpty(chat.getAvatar())) {
            if (chat.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chat.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + chat.getAvatar(), item_icon, true);
            }
        } else {
            // Without an avatar, gender 2 gets the default girl image and any other value gets the
            // default boy image.
            if (chat.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }
        // The nickname is passed with limit 4 to FormatUtil.subString before being put into the
        // entry text.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(chat.getNickName(), 4)));

        // Twelve keyframes over 5000 ms with linear timing give 11 segments of about 455 ms each.
        // The banner reaches 0 at about 1364 ms, holds there until about 3636 ms, and leaves fully
        // off the left edge at 5000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_part, "translationX",
                windowWidth,
                FormatUtil.Dp2Px(mContext, 20),
                FormatUtil.Dp2Px(mContext, 10),
                0,
                0, 0, 0, 0, 0,
                0 - FormatUtil.Dp2Px(mContext, 10),
                0 - FormatUtil.Dp2Px(mContext, 20),
                0 - windowWidth);

        // Moves iv_sp1 from 0 to 210dp over 500 ms after a 2000 ms delay, so it sweeps between
        // 2000 and 2500 ms while the banner holds still. Its listener shows the image at start and
        // hides it at the end.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
        if (animator == null) {
            return 0;
        }
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_sp1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_sp1.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.setDuration(500);
        animator1.setStartDelay(2000);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();
        // Kept so that clearAnimator can cancel the latest pair.
        mAnimators = new ObjectAnimator[]{animator, animator1};
        this.setVisibility(VISIBLE);
        // Matches the banner animator's 5000 ms duration.
        return 5000;
    }

    /**
     * Cancels the ObjectAnimators started in updateView, then any view Animations. Any exception,
     * including a null Animation, is swallowed.
     */
    public void clearAnimator() {
        if (mAnimators != null) {
            for (ObjectAnimator animator : mAnimators) {
                animator.cancel();
            }
        }
        try {
            layout_part.getAnimation().cancel();
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
