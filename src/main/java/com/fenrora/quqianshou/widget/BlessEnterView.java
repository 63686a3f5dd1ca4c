/*
 * Shows an animated entrance banner for a chat user that slides across the screen. The
 * constructors inflate item_bless_enter into this layout once. updateView fills in the avatar, a
 * "%s来了" title and a badge and background chosen by bless level from a ChatMessage. It then starts
 * up to four ObjectAnimators and keeps them in mAnimators. updateView returns its 6000 ms duration
 * so the caller can time the banner, and clearAnimator cancels whatever the last updateView
 * started.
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

/**
 * 祝福语入场
 * */

public class BlessEnterView extends RelativeLayout {
    private Context mContext;
    private View partLayout;
    private ImageView iv_flash,item_icon,iv_icon_tag,iv_bg;
    private TextView item_title;
    /**
     * Animators from the most recent updateView call. The field is null before the first call and
     * is replaced on each call.
     */
    private ObjectAnimator[] mAnimators;

    public BlessEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BlessEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public BlessEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bless_enter,null);
        partLayout =  view.findViewById(R.id.partLayout);

        iv_flash=view.findViewById(R.id.iv_flash);
        item_icon=view.findViewById(R.id.item_icon);
        item_title=view.findViewById(R.id.item_title);
        iv_icon_tag=view.findViewById(R.id.iv_icon_tag);
        iv_bg=view.findViewById(R.id.iv_bg);

        // The flash image is loaded once here. updateView only animates its position and alpha.
        ImageUtil.showImg(mContext,R.mipmap.ic_angel_flash,iv_flash,false);
        addView(view);
    }

    public  int updateView(ChatMessage chatMessage){

        // A non-empty avatar that starts with "http" is used as-is, and any other non-empty value
        // gets the Config.CND_AVATAR prefix. An empty avatar falls back to a default image by
        // gender: 2 selects the girl image, and any other value selects the boy image.
        if(FormatUtil.isNotEmpty(chatMessage.getAvatar())){
            if(chatMessage.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon,true);
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR+chatMessage.getAvatar(), item_icon,true);
            }
        }else {
            if(chatMessage.getGender()==2){
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon,true);
            }else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon,true);
            }
        }

        item_title.setText(String.format("%s来了",chatMessage.getNickName()));

        //祝福语等级设置
        if(FormatUtil.isNotEmpty(chatMessage.getBlessLevel())){
            // Only levels "1", "2" and "3" are handled. Any other value, or an empty level, leaves
            // the badge, background and alpha from the previous call.
            switch (chatMessage.getBlessLevel()){
                case "1":
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter1, iv_icon_tag,false);
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter_bg2, iv_bg,false);
                    // Level 1 hides the background with alpha 0, and its fade animator is not
                    // started below, so the background stays invisible.
                    iv_bg.setAlpha(0f);
                    break;
                case "2":
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter2, iv_icon_tag,false);
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter_bg2, iv_bg,false);
                    iv_bg.setAlpha(1f);
                    break;
                case "3":
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter3, iv_icon_tag,false);
                    ImageUtil.showImg(mContext, R.mipmap.ic_bless_enter_bg3, iv_bg,false);
                    iv_bg.setAlpha(1f);
                    break;
            }
        }

        int animateTime = 6000;

        // The 11 keyframes split 6000 ms into 10 steps of 600 ms. The background fades in over the
        // first 600 ms, holds, and fades out over the last 600 ms.
        ObjectAnimator animator_iv_bg=ObjectAnimator.ofFloat(iv_bg,"alpha",
                new float[]{ 0,1,1,1,1,1,1,1,1,1,0});
        animator_iv_bg.setDuration(animateTime);
        animator_iv_bg.setInterpolator(new LinearInterpolator());

        // The 8 keyframes give 7 steps of about 857 ms. The banner slides in from 340dp off the
        // left during the first step, holds in place, and then moves 380dp right during the last
        // step.
        ObjectAnimator animator=ObjectAnimator.ofFloat(partLayout,"translationX",
                new float[]{ 0-FormatUtil.Dp2Px(mContext,340),0,0,0,0,0,0,FormatUtil.Dp2Px(mContext,380)});
        animator.setDuration(animateTime);

        // After a 500 ms delay, the 3 position keyframes over 2000 ms keep the flash still for
        // 1000 ms and then sweep it 200dp right. The 6 alpha keyframes give 400 ms steps, fading
        // in over the first step and out over the last.
        ObjectAnimator animator_iv_flash=ObjectAnimator.ofFloat(iv_flash,"translationX",
                new float[]{ 0,0,FormatUtil.Dp2Px(mContext,200)});
        ObjectAnimator animator_iv_flashAlpha = ObjectAnimator.ofFloat(iv_flash, "alpha", 0f, 1f,1f,1f,1f, 0);
        animator_iv_flash.setDuration(2000);
        animator_iv_flashAlpha.setDuration(2000);
        animator_iv_flash.setStartDelay(500);
        animator_iv_flashAlpha.setStartDelay(500);
        animator_iv_flash.start();
        animator_iv_flashAlpha.start();

        if(!"1".equals(chatMessage.getBlessLevel())){
            animator_iv_bg.start();
        }
        animator.start();
        // The background animator is stored even when it was not started, so clearAnimator handles
        // all four the same way.
        mAnimators = new ObjectAnimator[]{animator_iv_flash, animator_iv_flashAlpha, animator_iv_bg, animator};

        setVisibility(View.VISIBLE);
        // Returns the main animation length in ms so the caller can decide when to remove or reuse
        // the banner.
        return animateTime;
    }

    /**
     * Cancels the stored ObjectAnimators first. It then tries to cancel and clear any view
     * Animation objects. Anything thrown in that block is swallowed, so the remaining lines after
     * the one that throws are skipped.
     */
    public void clearAnimator(){
        if (mAnimators != null) {
            for (ObjectAnimator a : mAnimators) {
                a.cancel();
            }
        }
        try {
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();

            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();
        }catch (Exception ignored){
        }
    }
}
