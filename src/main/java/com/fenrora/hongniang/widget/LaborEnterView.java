/*
 * Shows a banner announcing that a user entered the room. The layout is inflated into this
 * RelativeLayout once. Each updateView call fills in the avatar and nickname, then starts two
 * ObjectAnimators: one slides the banner in from the right, holds it and moves it out to the left,
 * and one sweeps iv_sp1 across during the hold. updateView returns the running time in
 * milliseconds so the caller can tell when the banner is done.
 */
package com.fenrora.hongniang.widget;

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

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class LaborEnterView extends RelativeLayout {


    private static final String TAG = "ShopEnterView";
    private Context mContext;
    private View partLayout;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_sp1;
    private View layout_part;

    /**
     * Screen width in pixels, used as the start and end offset of the slide. It stays 0 if no
     * WindowManager is returned.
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

    public LaborEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Attached to this view directly, so inflate returns this view and partLayout is the same
        // object as this.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_labor_enter, this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        item_icon = (ImageView) partLayout.findViewById(R.id.item_icon);
        item_title = (TextView) partLayout.findViewById(R.id.item_title);
        iv_sp1 = (ImageView) partLayout.findViewById(R.id.iv_sp1);
    }


    public int updateView(ChatMessage message) {
        // The avatar source is chosen in order. A value starting with http is used as given, and
        // any other non-empty value is appended to a fixed avatar base URL. With no avatar, gender
        // 2 gets the girl default and every other gender gets the boy default.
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
        // The nickname goes through subString with a limit of 4 before it is placed in the
        // entered-the-room sentence.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

        // Twelve values spread evenly over 5000ms give eleven steps of about 455ms. The banner
        // reaches 20dp after about 455ms, sits at 0 from about 1364ms to 3636ms, and leaves the
        // screen during the last 455ms.
        ObjectAnimator animPart = ObjectAnimator.ofFloat(layout_part, "translationX",
                windowWidth,
                FormatUtil.Dp2Px(mContext, 20.0F),
                FormatUtil.Dp2Px(mContext, 10.0F), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10.0F), 0 - FormatUtil.Dp2Px(mContext, 20.0F), 0 - windowWidth);
        // Moves iv_sp1 210dp to the right in 500ms after a 2000ms delay, so the sweep runs between
        // 2000 and 2500ms, inside the banner's still phase.
        ObjectAnimator animText = ObjectAnimator.ofFloat(iv_sp1, "translationX",
                0, FormatUtil.Dp2Px(mContext, 210.0F));
        if (animPart == null) {
            return 0;
        }
        animPart.setDuration(5000);
        animPart.setInterpolator(new LinearInterpolator());
        animPart.start();


        // The listener makes iv_sp1 visible for the sweep and hides it when the sweep ends.
        animText.addListener(new Animator.AnimatorListener() {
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
        animText.setDuration(500);
        animText.setStartDelay(2000);
        animText.setInterpolator(new LinearInterpolator());
        animText.start();

        setVisibility(VISIBLE);
        // Equals animPart's duration, the longer of the two animations.
        return 5000;
    }

    /**
     * Cancels the view Animations of layout_part and of this view; any exception is swallowed, so
     * callers never see one.
     */
    public void clearAnimator() {
        try {
            layout_part.getAnimation().cancel();
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ex) {
        }
    }
}
