/*
 * Plays a six-second entrance banner for a chat user inside a RelativeLayout. initView inflates
 * the banner and loads its fixed images once. updateView fills in the avatar and name, starts six
 * property animators and returns their main length in milliseconds, which a caller can use to know
 * when the banner is done. The animators from the latest updateView are kept in mAnimators so
 * clearAnimator can cancel them.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class WomenKingEnterView extends RelativeLayout {


    private Context mContext;

    public WomenKingEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WomenKingEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WomenKingEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private ImageView iv_bg2;
    private ImageView iv_bg;
    private ImageView iv_icon_tag;
    private TextView item_title;
    private ImageView item_icon;
    private ImageView iv_flash;

    private View partLayout;

    private ObjectAnimator[] mAnimators;

    private void initView() {
        // Inflating without a parent means the layout root's layout_ attributes are not applied;
        // addView below gives it default RelativeLayout parameters.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_woman_enter, null);

        partLayout = inflate.findViewById(R.id.partLayout);

        iv_flash = inflate.findViewById(R.id.iv_flash);
        item_icon = inflate.findViewById(R.id.item_icon);
        item_title = inflate.findViewById(R.id.item_title);

        iv_icon_tag = inflate.findViewById(R.id.iv_icon_tag);
        iv_bg = inflate.findViewById(R.id.iv_bg);
        iv_bg2 =inflate.findViewById(R.id.iv_bg2);

        ImageUtil.showImg(mContext, R.mipmap.ic_woman_enter,iv_bg, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_woman_enter_b,iv_bg2, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_angel_flash,iv_flash, false);

        addView(inflate);

    }


    public int updateView(ChatMessage bean) {

        // A value starting with http is loaded as is, and any other non-empty value is prefixed
        // with Config.CND_AVATAR. An empty value falls back to a placeholder: gender 2 picks
        // default_girl, anything else default_boy.
        if (FormatUtil.isNotEmpty(bean.getAvatar()) ) {
            if(bean.getAvatar().startsWith("http")) {
            ImageUtil.showImg(mContext, bean.getAvatar(),item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(),item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl,item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy,item_icon, true);
            }
        }



        item_title.setText(String.format("%s来了",bean.getNickName()));

        long animatorTime = 6000;


        // ofFloat spaces keyframes evenly: 11 values give 10 steps of 600 ms. iv_bg fades in over
        // 0–600 ms, holds, fades out over 1800–2400 ms, stays hidden, fades in again over
        // 3600–4200 ms and fades out over the last 600 ms.
        ObjectAnimator bgAlpot = ObjectAnimator.ofFloat(iv_bg, "alpha", 0f, 1f, 1f,  1f, 0f,0f,0f, 1f,1f,1f,0f);
        bgAlpot.setDuration(animatorTime);
        bgAlpot.setInterpolator(new LinearInterpolator());

        // With the same 600 ms steps, iv_bg2 stays at scale 0 until 600 ms, grows to full size by
        // 1200 ms, holds until 4800 ms and shrinks to 0 by 5400 ms.
        ObjectAnimator bgX2 = ObjectAnimator.ofFloat(iv_bg2, "scaleX", 0f,0f, 1f, 1f,1f, 1f,1f, 1f,1f, 0f,0f);
        ObjectAnimator bgY2 = ObjectAnimator.ofFloat(iv_bg2, "scaleY", 0f,0f, 1f, 1f,1f, 1f,1f, 1f,1f, 0f,0f);
        bgX2.setDuration(animatorTime);
        bgY2.setDuration(animatorTime);
        bgX2.setInterpolator(new LinearInterpolator());
        bgY2.setInterpolator(new LinearInterpolator());


        // Eight values give 7 steps of about 857 ms. partLayout slides in from 340 dp to the left
        // during the first step, rests, and moves 380 dp right in the last step. No interpolator
        // is set, so the default accelerate-decelerate one shapes the whole run.
        ObjectAnimator itemLayout = ObjectAnimator.ofFloat(partLayout, "translationX", 0f - FormatUtil.Dp2Px(mContext, 340), 0f,0f,0f, 0f,0f,0f,FormatUtil.Dp2Px(mContext, 380));
        itemLayout.setDuration(animatorTime);



        // Both flash animators run for 2000 ms after a 500 ms delay. The translation has two 1000
        // ms steps, so the flash waits until 1.5 s and sweeps 200 dp by 2.5 s. The alpha has five
        // 400 ms steps, fading in over 0.5–0.9 s and out over 2.1–2.5 s.
        ObjectAnimator flashTr = ObjectAnimator.ofFloat(iv_flash, "translationX",  0f,0f,FormatUtil.Dp2Px(mContext, 200));
        ObjectAnimator flashAl = ObjectAnimator.ofFloat(iv_flash, "alpha",  0f,1f,1f,1f,1f,0f);

        flashTr.setDuration(2000);
        flashAl.setDuration(2000);
        flashTr.setStartDelay(500);
        flashAl.setStartDelay(500);
        flashTr.start();
        flashAl.start();

        bgAlpot.start();
        bgX2.start();
        bgY2.start();

        itemLayout.start();
        // Replaces the array from any earlier call, so clearAnimator reaches only the latest
        // animators.
        mAnimators = new ObjectAnimator[]{flashTr, flashAl, bgAlpot, bgX2, bgY2, itemLayout};
        setVisibility(VISIBLE);
        return (int) animatorTime;
    }

    /**
     * Cancels the stored animators first, then any view Animations. An exception in the try block,
     * such as from a null getAnimation() when no view Animation is attached, ends it silently, so
     * the later calls in it are skipped.
     */
    public void clearAnimator() {
        if (mAnimators != null) {
            for (ObjectAnimator animator : mAnimators) {
                animator.cancel();
            }
        }
        try {
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();

            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();
        }catch (Exception e){

        }
    }
}
