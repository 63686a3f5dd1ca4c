/*
 * Slides a world-broadcast chest announcement across the screen. initView stores the display width
 * and inflates the layout into this view. updateView sets the text and the join button with its
 * callback, then builds and starts an 8-second slide and returns that length. The
 * WorldBroadcastView overrides return fixed sizes and the animator from the latest updateView, so
 * initAnimation returns null until updateView has run.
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
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastView;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.libpag.PAGView;

public class WorldChestView extends WorldBroadcastView {
    private ObjectAnimator animator;
    private ImageView iv_wb;
    private TextView tv_wb;
    private ImageView mIvWbSubmit;
    /**
     * Display width in pixels, used as the slide distance; it stays 0 when the window manager is
     * null, and then the banner does not move sideways.
     */
    private int windowWidth;
    private Context mContext;
    public WorldChestView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WorldChestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WorldChestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    public interface OnWorldMsgClickListener {
        void onClick(OnWorldEvent onWorldEvent);
    }


    private void initView() {
        // In the layout editor nothing is inflated, so the view fields stay null there.
        if (isInEditMode()) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        // Inflating with this as root attaches the layout directly, so no addView is needed.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_world_chest, this);
        iv_wb = inflate.findViewById(R.id.iv_wb);
        ImageUtil.showImg(mContext, R.mipmap.wb_hf_world,iv_wb, false);
        tv_wb = inflate.findViewById(R.id.tv_wb);
        mIvWbSubmit = inflate.findViewById(R.id.iv_wb_submit);
    }

    public int updateView(OnWorldEvent bean, OnWorldMsgClickListener onWorldMsgClickListener) {
        tv_wb.setText(String.format("%s开启宝藏入口，大量稀世珍宝出现",bean.roomName));
        // Exclusive rooms hide the join button, and the click handler checks the type again, so
        // the callback never runs for them.
        if (bean.roomType==Const.ROOM_TYPE_EXCLUSIVE){
            mIvWbSubmit.setVisibility(GONE);
        }else{
            mIvWbSubmit.setVisibility(VISIBLE);
        }
        mIvWbSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.roomType==Const.ROOM_TYPE_EXCLUSIVE){
                    return;
                }
                onWorldMsgClickListener.onClick(bean);
            }
        });
        // 13 values give 12 steps of about 667 ms over 8000 ms. The view enters from one screen
        // width to the right in the first step, rests for ten steps, and leaves one width to the
        // left in the last step. With a 1080 px width it moves from 1080 to 0, then to -1080.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0f,0f,0f, 0f,0f,0f,0f, 0f,0f,0f,0f,0f - windowWidth);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        // Visibility follows the animator: shown at start and hidden at end. cancel() also leads
        // to onAnimationEnd, so a cancelled run hides the view too.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        // Matches setDuration above; the two values must change together.
        return 8000;
    }

    @Override
    public PAGView initPagView() {
        return null;
    }

    @Override
    public int initHeight() {
        return AbScreenUtils.dp2px(getContext(),72);
    }
    @Override
    public int initScreenType() {
        return 2;
    }

    @Override
    public int initMarginTop() {
        return AbScreenUtils.dp2px(getContext(),40);
    }

    /**
     * Returns the animator created by the latest updateView, or null before any call.
     */
    @Override
    public Animator initAnimation() {
        return animator;
    }

    /**
     * Only view Animations are cancelled here, not the ObjectAnimator; a null from getAnimation()
     * ends the block quietly before clearAnimation runs.
     */
    public void clearAnimator() {
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    public String initAnimVoice() {
        return null;
    }
    @Override
    public int initAnimatorType() {
        return 0;
    }
}
