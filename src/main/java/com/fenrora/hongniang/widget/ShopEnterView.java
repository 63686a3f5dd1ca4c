/*
 * Shows a room-entry banner for a user. The layout holds four prebuilt banner variants that share
 * one avatar and one caption, and the message's enter id picks which variant is shown and slid
 * across the screen. Every constructor runs initView first, which records the screen width,
 * inflates the layout and binds each child view. updateView fills all four variants and starts an
 * asynchronous decode of an SVGA background whose address comes from the shop record for the enter
 * id. It then starts a five-second slide and a delayed shine sweep and returns the banner's run
 * time, keeping the animators so clearAnimator can cancel them.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.net.URL;

import org.json.JSONObject;

public class ShopEnterView  extends RelativeLayout {
    private final static String TAG = "ShopEnterView";
    public ShopEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private Context mContext;
    /**
     * Screen width in pixels, used as the off-screen start and end offsets of the slide; it stays
     * 0 if no WindowManager is available, and then the slide starts and ends at 0.
     */
    private int windowWidth;
    /**
     * Four alternative banner containers; for a non-empty enter id, updateView shows one of them
     * and hides the other three.
     */
    private View partLayout,layout_part,layout_part2,layout_part3,layout_part4;
    private ImageView item_icon,item_icon2,item_icon3,item_icon4;
    private TextView item_title,item_title2,item_title3,item_title4;
    private SVGAImageView bgView;
    /**
     * Shine images, one per banner variant; the sweep listener shows and hides all four together,
     * so only the one inside the visible banner is seen.
     */
    private ImageView iv_sp1,iv_sp2,iv_sp3,iv_sp4;

    private SVGAParser parser;
    /**
     * Animators from the latest successful updateView call, kept only so clearAnimator can cancel
     * them.
     */
    private ObjectAnimator mAnimator, mSpAnimator;

    private void initView() {
        //获取宽度
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }
        // With attachToRoot true, inflate returns the root, so partLayout is this ShopEnterView
        // itself and the lookups below search its newly attached children.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_enter, ShopEnterView.this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);
        layout_part4 = partLayout.findViewById(R.id.layout_part4);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_icon2 = partLayout.findViewById(R.id.item_icon2);
        item_icon3 = partLayout.findViewById(R.id.item_icon3);
        item_icon4 = partLayout.findViewById(R.id.item_icon4);
        item_title = partLayout.findViewById(R.id.item_title);
        item_title2 = partLayout.findViewById(R.id.item_title2);
        item_title3 = partLayout.findViewById(R.id.item_title3);
        item_title4 = partLayout.findViewById(R.id.item_title4);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
        iv_sp2 = partLayout.findViewById(R.id.iv_sp2);
        iv_sp3 = partLayout.findViewById(R.id.iv_sp3);
        iv_sp4 = partLayout.findViewById(R.id.iv_sp4);
        bgView = (SVGAImageView)partLayout. findViewById(R.id.bgView);
        // One parser is created here and reused for every background decode in updateView.
        if (parser == null) {
            parser = new SVGAParser(mContext);
        }
    }

    /**
     * Returns 5000, the slide duration in milliseconds, when a banner was started. It returns 0
     * when the message has an empty enter id; in that case no layout or shine animation is touched
     * and visibility is left unchanged.
     */
    public int updateView(ChatMessage message) {
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            // Avatars beginning with http are used as full addresses; any other value is treated
            // as a path and appended to a fixed avatar base address.
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon2, true);
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon3, true);
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon4, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + message.getAvatar(), item_icon, true);
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + message.getAvatar(), item_icon2, true);
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + message.getAvatar(), item_icon3, true);
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + message.getAvatar(), item_icon4, true);
            }
        } else {
            // Without an avatar, gender 2 gets the girl placeholder and every other gender value
            // gets the boy placeholder.
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon2, true);
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon3, true);
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon4, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon2, true);
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon3, true);
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon4, true);
            }
        }
        // The same caption, with the nickname passed through FormatUtil.subString with limit 4, is
        // written to all four variants so whichever one is shown is filled.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
        item_title2.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
        item_title3.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
        item_title4.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
        // The shop record for the enter id supplies animApp, the address of the background
        // animation.
        JSONObject bean = DataUtil.getShopBean(mContext,message.getEnterId());
        Log.d(TAG, "updateView: "+ bean.toString());
        try {
            String animApp = bean.optString("animApp");
            Log.d(TAG, "updateView: "+ animApp);
            // If animApp is missing, optString yields an empty string, new URL throws, and the
            // catch hides the background; decode failures reported later through onError hide it
            // as well.
            parser.decodeFromURL(new URL(animApp),new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // Runs when decoding finishes, possibly after the slide has already started;
                    // the background becomes visible only once it has a drawable to play.
                    bgView.setVisibility(VISIBLE);
                    SVGADrawable mDrawable = new SVGADrawable(svgaVideoEntity);
                    bgView.setImageDrawable(mDrawable);
                    bgView.startAnimation();
                }

                @Override
                public void onError() {
                    bgView.setVisibility(GONE);
                }
            });
        } catch (Exception e) {
            bgView.setVisibility(GONE);
        }

        ObjectAnimator animator = null;
        ObjectAnimator spAnimator = null;
        if (FormatUtil.isNotEmpty(message.getEnterId())) {
            // Java matches string cases wherever default is placed, so 3002 still selects the
            // first layout. 3001 selects the second, 3000 the third, and every other non-empty id
            // selects the fourth.
            switch (message.getEnterId()) {
                case "3001":
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(VISIBLE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(GONE);
                    // There are 12 keyframes spread evenly over the duration: from the right edge
                    // to 20 dp, then 10 dp, then 0 (held for six values), then -10 dp, -20 dp and
                    // finally past the left edge.
                    animator = ObjectAnimator.ofFloat(layout_part2, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20),FormatUtil.Dp2Px(mContext,10),0,0,0,0,0,0,0 - FormatUtil.Dp2Px(mContext,10),0 - FormatUtil.Dp2Px(mContext,20),0 - windowWidth);
                    // Sweeps the shine image of the chosen variant from 0 to 210 dp along its
                    // banner.
                    spAnimator = ObjectAnimator.ofFloat(iv_sp2, "translationX", 0 ,FormatUtil.Dp2Px(mContext,210));
                    break;

                case "3000":
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(VISIBLE);
                    layout_part4.setVisibility(GONE);
                    animator = ObjectAnimator.ofFloat(layout_part3, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20),FormatUtil.Dp2Px(mContext,10),0,0,0,0,0,0,0 - FormatUtil.Dp2Px(mContext,10),0 - FormatUtil.Dp2Px(mContext,20),0 - windowWidth);
                    spAnimator = ObjectAnimator.ofFloat(iv_sp3, "translationX", 0 ,FormatUtil.Dp2Px(mContext,210));
                    break;

                default:
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(VISIBLE);
                    animator = ObjectAnimator.ofFloat(layout_part4, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20),FormatUtil.Dp2Px(mContext,10),0,0,0,0,0,0,0 - FormatUtil.Dp2Px(mContext,10),0 - FormatUtil.Dp2Px(mContext,20),0 - windowWidth);
                    spAnimator = ObjectAnimator.ofFloat(iv_sp4, "translationX", 0 ,FormatUtil.Dp2Px(mContext,210));
                    break;

                case "3002":
                    layout_part.setVisibility(VISIBLE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(GONE);
                    animator = ObjectAnimator.ofFloat(layout_part, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20),FormatUtil.Dp2Px(mContext,10),0,0,0,0,0,0,0 - FormatUtil.Dp2Px(mContext,10),0 - FormatUtil.Dp2Px(mContext,20),0 - windowWidth);
                    spAnimator = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0 ,FormatUtil.Dp2Px(mContext,210));
                    break;
            }
        }
        // A null animator occurs only when the enter id is empty, since every switch branch
        // assigns both animators.
        if (animator == null) {
            return 0;
        } else {
            mAnimator = animator;
            mSpAnimator = spAnimator;
            // With 12 keyframes over 5000 ms there are 11 linear segments of about 454.5 ms each,
            // so the banner reaches offset 0 at about 1364 ms and leaves it at about 3636 ms.
            animator.setDuration(5000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // A new listener is attached to each new sweep animator; it shows all four shine
            // images while the sweep runs and hides them again when it ends.
            spAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    iv_sp1.setVisibility(VISIBLE);
                    iv_sp2.setVisibility(VISIBLE);
                    iv_sp3.setVisibility(VISIBLE);
                    iv_sp4.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    iv_sp1.setVisibility(GONE);
                    iv_sp2.setVisibility(GONE);
                    iv_sp3.setVisibility(GONE);
                    iv_sp4.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            spAnimator.setDuration(500);
            // The 2000 ms delay plus the 500 ms run places the sweep between 2000 and 2500 ms,
            // inside the 1364 to 3636 ms window in which the banner rests at offset 0.
            spAnimator.setStartDelay(2000);
            spAnimator.setInterpolator(new LinearInterpolator());
            spAnimator.start();
            // The view is made visible only after both animators have started; on the 0 return
            // path its visibility is not changed.
            setVisibility(View.VISIBLE);
            return 5000;
        }
    }

    /**
     * Cancels the two stored property animators from the last banner, then attempts to cancel any
     * view Animation on the four variants and on this view.
     */
    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpAnimator != null) {
            mSpAnimator.cancel();
        }
        // Any exception raised while cancelling these view Animations is ignored, and the
        // statements after the line that throws are skipped.
        try {
            layout_part.getAnimation().cancel();
            layout_part2.getAnimation().cancel();
            layout_part3.getAnimation().cancel();
            layout_part4.getAnimation().cancel();
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {

        }
    }
}
