/*
 * Shows the two-user banner as a strip that the user cannot scroll and that moves at a steady pace
 * from off the right edge to beyond the left edge over ten seconds. initView reads the screen
 * width, adds the inflated item layout and swallows touch events. updateView sets avatars and
 * names, makes the view visible, starts the animation and returns its duration; clearAnimator
 * cancels it. Avatars without an http prefix are appended to a fixed base URL, and an empty avatar
 * is replaced by a default image chosen by gender.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class QR3View extends HorizontalScrollView {

    private Context mContext;

    private View partLayout;
    private ImageView iv1,iv2;
    private TextView tv1,tv2;

    /**
     * Pixel width of the screen; it stays 0 without a window manager, which collapses the start
     * point of the glide to 0.
     */
    private int windowWidth;

    /**
     * Kept for clearAnimator; each updateView call overwrites it.
     */
    private ObjectAnimator animator;

    public QR3View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public QR3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public QR3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr3, null);
        iv1 = (ImageView) partLayout.findViewById(R.id.iv1);
        iv2 = (ImageView) partLayout.findViewById(R.id.iv2);
        tv1 = (TextView) partLayout.findViewById(R.id.tv1);
        tv2 = (TextView) partLayout.findViewById(R.id.tv2);
        this.addView(partLayout);
        // Children are not clipped to this view's bounds.
        setClipChildren(false);
        // swallow touches so the user cannot scroll the banner
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public int updateView(LoveDayResponse response){
        // Nothing is shown and 0 is returned when both avatars are empty; otherwise the result is
        // the 10000 ms duration.
        if (FormatUtil.isEmpty(response.getAvatar()) && FormatUtil.isEmpty(response.getReceiverAvatar())){
            return 0;
        }
        if (FormatUtil.isNotEmpty(response.getAvatar())){

            // Full http values are loaded directly; other values are joined to the base URL.
            if (response.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, response.getAvatar(), iv1,true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + response.getAvatar(), iv1,true);
            }
        } else {
            // Code 2 maps to the girl default image and any other code to the boy default.
            if (response.getGender()==2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv1,true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv1,true);
            }
        }

        if (FormatUtil.isNotEmpty(response.getReceiverAvatar())){

            if (response.getReceiverAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getReceiverAvatar(), iv2,true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + response.getReceiverAvatar(), iv2,true);
            }
        } else {
            if (response.getReceiverGender()==2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv2,true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv2,true);
            }
        }

        // Both names are cut with a limit of 4 through FormatUtil.subString.
        tv1.setText(FormatUtil.subString(response.getNickName(),4));
        tv2.setText(FormatUtil.subString(response.getReceiverName(),4));
        // Visibility is set before the animation starts here, unlike QR2View.
        this.setVisibility(View.VISIBLE);

        // Travel runs from windowWidth to -(windowWidth + 300 dp); for example, on a 720 px screen
        // with 300 dp at 600 px, it moves 2040 px in 10 s, about 204 px per second at a constant
        // rate.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth,0-windowWidth - FormatUtil.Dp2Px(mContext,300));
        animator.setDuration(1000 * 10);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return 1000 * 10;
    }

    /**
     * Stops the glide at its current translation. The try/catch keeps a missing view Animation
     * from raising an error.
     */
    public void clearAnimator(){
        if (animator != null) {
            animator.cancel();
        }
        try{
            this.getAnimation().cancel();
            this.clearAnimation();
        }catch(Exception e){
        }
    }

}
