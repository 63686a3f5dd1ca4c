/*
 * Shows a room-entry banner for a user: updateView reads the message's enter ID and picks one of
 * six inflated banner layouts. It fills that layout with the avatar, a label image and a title,
 * and may start a full-screen effect through EffectAnimHelper using the shop entry's "animApp" and
 * "music" fields. It then slides the banner across the screen on a 6-second timeline and sweeps a
 * shine image over it. It returns that duration to the caller. The running animators are kept in
 * mAnimator and mSpAnimator so that clearAnimator, called by the owner or on detach, can cancel
 * them.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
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

import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import org.json.JSONObject;

/**
 * Holds every banner variant at once from item_shop_enter; each updateView call decides which one
 * is visible, so the same instance can be reused for successive entries.
 */
public class ShopEnterView extends RelativeLayout {
    private Context mContext;
    /**
     * Result of inflating with attachToRoot true, which is this view itself, so the findViewById
     * calls below search this layout's children.
     */
    private View partLayout;
    /**
     * Banner containers. The enter ID range selects which one is shown: 3000, 3001 and 3002 use
     * layout_part3, layout_part2 and layout_part; other low IDs use layout_part4; 3010–3500 and
     * 3077 use layout_part5; the rest from 3039 up use layout_part6.
     */
    private View layout_part;
    private View layout_part2;
    private View layout_part3;
    private View layout_part4;
    private View layout_part5;
    private View layout_part6;
    private ImageView item_icon;
    private ImageView item_icon2;
    private ImageView item_icon3;
    private ImageView item_icon4;
    private ImageView item_icon_new;
    private ImageView item_icon_new6;
    private TextView item_title;
    private TextView item_title2;
    private TextView item_title3;
    private TextView item_title4;
    private TextView item_title_new;
    private TextView item_title_new6;
    /**
     * Shine images, one per banner, that updateView moves 210dp to the right while the banner is
     * held still.
     */
    private ImageView iv_sp1;
    private ImageView iv_sp2;
    private ImageView iv_sp3;
    private ImageView iv_sp4;
    private ImageView iv_sp5;
    private ImageView iv_sp6;
    /**
     * Label image for the layout_part..layout_part4 group; it is looked up under the item_tag4 id
     * in initView.
     */
    private ImageView item_tag;
    private ImageView item_tag5;
    private ImageView item_tag6;
    /**
     * Screen width in pixels, used as the off-screen start and end offset of the slide; stays 0 if
     * no WindowManager was available, so the banner would then start and end at its resting
     * position.
     */
    private int windowWidth;
    /**
     * Last banner and shine animators started by updateView, kept only so clearAnimator can cancel
     * them; each new updateView call overwrites both.
     */
    private ObjectAnimator mAnimator, mSpAnimator;
    private static final String TAG = "ShopEnterView";

    /**
     * All three constructors store the context and run initView, so the child views are ready
     * before updateView is called.
     */
    public ShopEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated and every view field stays null, so updateView
        // must not be called there.
        if (isInEditMode()) {
            return;
        }
        // Measures the default display once at construction; a later rotation or resize is not
        // picked up, so the slide distance keeps the first width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
        }


        // Inflates the shared layout into this view; all lookups below depend on its ids.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_enter, this, true);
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
        item_tag = partLayout.findViewById(R.id.item_tag4);


        // Views of the fifth banner, used for enter IDs 3010–3500 and 3077.
        layout_part5 = partLayout.findViewById(R.id.layout_part5);
        item_tag5 = partLayout.findViewById(R.id.item_tag5);
        item_icon_new = partLayout.findViewById(R.id.item_icon_new);
        item_title_new = partLayout.findViewById(R.id.item_title_new);
        iv_sp5 = partLayout.findViewById(R.id.iv_sp5);

        // Views of the sixth banner, used for enter IDs from 3039 up except 3077.
        layout_part6 = partLayout.findViewById(R.id.layout_part6);
        item_tag6 = partLayout.findViewById(R.id.item_tag6);
        item_icon_new6 = partLayout.findViewById(R.id.item_icon_new6);
        item_title_new6 = partLayout.findViewById(R.id.item_title_new6);
        iv_sp6 = partLayout.findViewById(R.id.iv_sp6);
    }

    /**
     * Renders one entry message and returns how long, in milliseconds, the banner animation runs
     * (6000), or 0 when no banner timeline was built. Integer.parseInt is applied to the enter ID
     * repeatedly, so a non-numeric ID throws NumberFormatException out of this method; only the
     * effect-playing blocks are wrapped in try.
     */
    public int updateView(ChatMessage message, EffectAnimHelper effectAnimHelper) {
        // A missing or empty enter ID is written back to the message as "3000", so it takes the
        // layout_part3 path in the last branch.
        if (TextUtils.isEmpty(message.getEnterId())) {
            message.setEnterId("3000");
        }

        // First branch: e.g. ID 3040 or 3600 lands here, while 3077 is sent to the second branch
        // even though it is above 3039. The order of the checks matters, because the second
        // branch's range 3010–3500 overlaps this one from 3039 to 3500.
        if (Integer.parseInt(message.getEnterId()) >= 3039 && Integer.parseInt(message.getEnterId()) != 3077) {
            layout_part.setVisibility(View.GONE);
            layout_part2.setVisibility(View.GONE);
            layout_part3.setVisibility(View.GONE);
            layout_part4.setVisibility(View.GONE);
            layout_part5.setVisibility(View.GONE);
            layout_part6.setVisibility(View.VISIBLE);


            item_title_new6.setVisibility(View.VISIBLE);
            item_icon_new6.setVisibility(View.VISIBLE);
            // Avatars without an "http" prefix are treated as relative paths and prefixed with
            // Config.CND_AVATAR; full URLs are used as given.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (!message.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon_new6, true);
                } else {
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon_new6, true);

                }
            } else {
                // With no avatar, gender 2 gets the default girl image and any other value gets
                // the default boy image.
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon_new6, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon_new6, true);

                }
            }

            // Makes the sixth banner visible again before the 3701–3800 check below can hide it.
            layout_part6.setVisibility(View.VISIBLE);
            // IDs 3501–3700 load an animated .webp label with showWebPAnim; all other IDs in this
            // branch load a static .png named after the ID, e.g. ID 3040 gives Config.CND_SHOP +
            // "xq_shop_enter_labelBg_3040.png".
            if(Integer.parseInt(message.getEnterId()) >= 3501  && Integer.parseInt(message.getEnterId()) <= 3700){
                String path = Config.CND_SHOP + "xq_shop_enter_labelBg_" + message.getEnterId() + ".webp";
                LogUtils.log(TAG, "updateView: webp_path=" + path);

                ImageUtil.showWebPAnim(mContext, path,item_tag6,1,null);
            }else{
                String path = Config.CND_SHOP + "xq_shop_enter_labelBg_" + message.getEnterId() + ".png";
                Log.d(TAG, "updateView: path=" + path);

                ImageUtil.showImg(mContext, path, item_tag6, false);
                // For IDs 3701–3800 the banner is hidden, but the effect, the animators and the
                // 6000 return value below still run, so the caller waits the same time without a
                // visible banner.
                if (Integer.parseInt(message.getEnterId()) > 3700 && Integer.parseInt(message.getEnterId()) <= 3800) {
                    layout_part6.setVisibility(View.GONE);
                }
            }




            // Title: the nickname passed through FormatUtil.subString with 4, followed by the
            // fixed entry text.
            item_title_new6.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            // Looks up the shop entry for this enter ID; its "animApp" and "music" fields drive
            // the optional full-screen effect. optString returns an empty string for missing keys,
            // so an entry without "animApp" plays no effect.
            JSONObject jsonObject = DataUtil.getShopBean(mContext,message.getEnterId());
            Log.d(TAG, "updateView: "+jsonObject.toString());
            // Any exception while starting the effect is only printed, so the banner animation
            // below still runs.
            try {
                String animapp =  jsonObject.optString("animApp");
                String mPlayVoiceUrl =  jsonObject.optString("music");
                if (FormatUtil.isNotEmpty(animapp)) {
                    if (effectAnimHelper != null) {
                        // Plays from a non-asset source, with the entry's music as the voice
                        // track; effectAnimHelper may be null, in which case no effect is played.
                        effectAnimHelper.play(new EffectAnimBuild.Builder()
                                .setIsAssets(false)
                                .setAnimAni(animapp)
                                .setAnimVoice(mPlayVoiceUrl)
                                .build(), 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Twelve evenly spaced keyframes over 6000ms, about 545ms apart: the banner slides in
            // from windowWidth to 20dp, then 10dp, and reaches 0 at about 1636ms. It holds at 0
            // until about 4364ms, then moves to -10dp and -20dp and leaves to -windowWidth at
            // 6000ms. E.g. with windowWidth 1080 it moves from x=+1080 to x=-1080.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout_part6, "translationX",
                    windowWidth,
                    FormatUtil.Dp2Px(mContext, 20),
                    FormatUtil.Dp2Px(mContext, 10),
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0 - FormatUtil.Dp2Px(mContext, 10),
                    0 - FormatUtil.Dp2Px(mContext, 20),
                    0 - windowWidth
            );

            // The shine moves from 0 to 210dp. It starts 2000ms in and lasts 500ms, so it runs
            // entirely while the banner is held at 0.
            ObjectAnimator sp6Animator = ObjectAnimator.ofFloat(iv_sp6, "translationX",
                    0, FormatUtil.Dp2Px(mContext, 210));
            // ofFloat returns an animator here, so this branch always stores the pair, starts them
            // and returns 6000.
            if (animator != null) {
                mAnimator = animator;
                mSpAnimator = sp6Animator;
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // The shine image is shown only while it moves and removed when it finishes;
                // cancellation leaves its visibility as it was.
                sp6Animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        iv_sp6.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        iv_sp6.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                // The start delay is counted from start(), which is called right after the banner
                // animator starts, so the two stay aligned.
                sp6Animator.setDuration(500);
                sp6Animator.setStartDelay(2000);
                sp6Animator.setInterpolator(new LinearInterpolator());
                sp6Animator.start();
                // Makes this whole view visible; the owner may have hidden it after the previous
                // entry.
                setVisibility(VISIBLE);
                // The caller can use this value to know when the banner has left the screen.
                return 6000;
            } else {
                return 0;
            }

        }else if (Integer.parseInt(message.getEnterId()) >= 3010 &&  Integer.parseInt(message.getEnterId()) <= 3500 || Integer.parseInt(message.getEnterId()) == 3077) {
            // Second branch: IDs 3010–3500 outside the first branch's range, plus 3077, use the
            // fifth banner; layout_part6 is hidden so a banner left over from the first branch
            // does not stay on screen.
            layout_part.setVisibility(View.GONE);
            layout_part2.setVisibility(View.GONE);
            layout_part3.setVisibility(View.GONE);
            layout_part4.setVisibility(View.GONE);
            layout_part6.setVisibility(View.GONE);
            layout_part5.setVisibility(View.VISIBLE);


            item_title_new.setVisibility(View.VISIBLE);
            item_icon_new.setVisibility(View.VISIBLE);
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (!message.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon_new, true);
                } else {
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon_new, true);

                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon_new, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon_new, true);

                }
            }
            // The label .png is named after the enter ID; e.g. 3012 gives Config.CND_SHOP +
            // "xq_shop_enter_labelBg_3012.png".
            String path = "";
            if (Integer.parseInt(message.getEnterId()) <= 3500) {
                path = Config.CND_SHOP + "xq_shop_enter_labelBg_" + message.getEnterId() + ".png";
            } else {
                path = Config.CND_SHOP + "xq_shop_enter_labelBg_3003.png";
            }
            Log.d(TAG, "updateView: path=" + path);

            ImageUtil.showImg(mContext, path, item_tag5, false);
            // IDs 3010–3015 each get their own title text; every other ID in this branch gets the
            // generic entry text. All of them use the nickname shortened through
            // FormatUtil.subString with 4.
            if (Integer.parseInt(message.getEnterId()) == 3010) {
                item_title_new.setText(String.format("%s骑着金钱虎进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else if (Integer.parseInt(message.getEnterId()) == 3011) {
                item_title_new.setText(String.format("%s开着三轮车进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else if (Integer.parseInt(message.getEnterId()) == 3012) {
                item_title_new.setText(String.format("%s开着法拉利进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else if (Integer.parseInt(message.getEnterId()) == 3013) {
                item_title_new.setText(String.format("%s开着幸福列车进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else if (Integer.parseInt(message.getEnterId()) == 3014) {
                item_title_new.setText(String.format("%s开着基洛夫进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else if (Integer.parseInt(message.getEnterId()) == 3015) {
                item_title_new.setText(String.format("%s骑着小黄鸭进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            } else {
                item_title_new.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            }
            JSONObject jsonObject = DataUtil.getShopBean(mContext,message.getEnterId());
            Log.d(TAG, "updateView: "+jsonObject.toString());
            try {
                String animapp =  jsonObject.optString("animApp");
                String mPlayVoiceUrl =  jsonObject.optString("music");
                if (FormatUtil.isNotEmpty(animapp)) {
                    if (effectAnimHelper != null) {

                        // Only this branch passes the enter ID to the effect builder as well.
                        effectAnimHelper.play(new EffectAnimBuild.Builder()
                                .setIsAssets(false)
                                .setAnimAni(animapp)
                                .setAnimVoice(mPlayVoiceUrl)
                                .setEnterId(Integer.parseInt(message.getEnterId()))
                                .build(), 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same 12-keyframe, 6000ms timeline as the sixth banner, applied to layout_part5.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout_part5, "translationX",
                    windowWidth,
                    FormatUtil.Dp2Px(mContext, 20),
                    FormatUtil.Dp2Px(mContext, 10),
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0 - FormatUtil.Dp2Px(mContext, 10),
                    0 - FormatUtil.Dp2Px(mContext, 20),
                    0 - windowWidth
            );

            // Same delayed 500ms shine sweep, applied to iv_sp5.
            ObjectAnimator sp5Animator = ObjectAnimator.ofFloat(iv_sp5, "translationX",
                    0, FormatUtil.Dp2Px(mContext, 210));
            if (animator != null) {
                mAnimator = animator;
                mSpAnimator = sp5Animator;
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                sp5Animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        iv_sp5.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        iv_sp5.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                sp5Animator.setDuration(500);
                sp5Animator.setStartDelay(2000);
                sp5Animator.setInterpolator(new LinearInterpolator());
                sp5Animator.start();
                setVisibility(VISIBLE);
                return 6000;
            } else {
                return 0;
            }

        } else {
            // The last branch fills all four older banners' avatars and titles with the same data,
            // because which of them is shown is decided only afterwards by the switch.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (!message.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon, true);
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon2, true);
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon3, true);
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon4, true);
                } else {
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon2, true);
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon3, true);
                    ImageUtil.showImg(mContext, message.getAvatar(), item_icon4, true);

                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon2, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon3, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon4, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon2, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon3, true);
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon4, true);

                }
            }

            // Only IDs 3003–3023 load a label image; 3000–3002 and other IDs leave item_tag with
            // whatever it showed before.
            if (Integer.parseInt(message.getEnterId())<= 3023 && Integer.parseInt(message.getEnterId()) > 3002){
                String path = Config.CND_SHOP + "xq_shop_enter_labelBg_" + message.getEnterId() + ".png";
                Log.d(TAG, "updateView: path=" + path);

                ImageUtil.showImg(mContext, path, item_tag, false);
            }

            item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            item_title2.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            item_title3.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            item_title4.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            JSONObject jsonObject = DataUtil.getShopBean(mContext,message.getEnterId());
            Log.d(TAG, "updateView: "+jsonObject.toString());
            try {
                String animapp =  jsonObject.optString("animApp");
                String mPlayVoiceUrl =  jsonObject.optString("music");
                if (FormatUtil.isNotEmpty(animapp)) {
                    if (effectAnimHelper != null) {

                        effectAnimHelper.play(new EffectAnimBuild.Builder()
                                .setIsAssets(false)
                                .setAnimAni(animapp)
                                .setAnimVoice(mPlayVoiceUrl)
                                .build(), 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }




            // Stays null only if the enter ID is empty, which the defaulting at the top of the
            // method prevents, so in practice one case of the switch always builds the pair.
            ObjectAnimator animator = null;
            ObjectAnimator spAnimator = null;
            if (FormatUtil.isNotEmpty(message.getEnterId())) {
                // Compares the ID string exactly, so "3000", "3001" and "3002" pick their own
                // banners. Any other string, such as "3005", "3030" or a value below 3000, falls
                // to default and uses layout_part4.
                switch (message.getEnterId()) {
                    case "3000":
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.VISIBLE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        // Same 12-keyframe timeline as the other branches, on the banner this case
                        // made visible.
                        animator = ObjectAnimator.ofFloat(layout_part3, "translationX",
                                windowWidth,
                                FormatUtil.Dp2Px(mContext, 20),
                                FormatUtil.Dp2Px(mContext, 10),
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0 - FormatUtil.Dp2Px(mContext, 10),
                                0 - FormatUtil.Dp2Px(mContext, 20),
                                0 - windowWidth
                        );
                        spAnimator = ObjectAnimator.ofFloat(iv_sp3, "translationX",
                                0, FormatUtil.Dp2Px(mContext, 210));
                        break;
                    case "3001":
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.VISIBLE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        animator = ObjectAnimator.ofFloat(layout_part2, "translationX",
                                windowWidth,
                                FormatUtil.Dp2Px(mContext, 20),
                                FormatUtil.Dp2Px(mContext, 10),
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0 - FormatUtil.Dp2Px(mContext, 10),
                                0 - FormatUtil.Dp2Px(mContext, 20),
                                0 - windowWidth
                        );
                        spAnimator = ObjectAnimator.ofFloat(iv_sp2, "translationX",
                                0, FormatUtil.Dp2Px(mContext, 210));
                        break;
                    case "3002":
                        layout_part.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        animator = ObjectAnimator.ofFloat(layout_part, "translationX",
                                windowWidth,
                                FormatUtil.Dp2Px(mContext, 20),
                                FormatUtil.Dp2Px(mContext, 10),
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0 - FormatUtil.Dp2Px(mContext, 10),
                                0 - FormatUtil.Dp2Px(mContext, 20),
                                0 - windowWidth
                        );
                        spAnimator = ObjectAnimator.ofFloat(iv_sp1, "translationX",
                                0, FormatUtil.Dp2Px(mContext, 210));
                        break;
                    // The default case pairs layout_part4 with iv_sp4.
                    default:
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.VISIBLE);
                        layout_part5.setVisibility(View.GONE);
                        animator = ObjectAnimator.ofFloat(layout_part4, "translationX",
                                windowWidth,
                                FormatUtil.Dp2Px(mContext, 20),
                                FormatUtil.Dp2Px(mContext, 10),
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0 - FormatUtil.Dp2Px(mContext, 10),
                                0 - FormatUtil.Dp2Px(mContext, 20),
                                0 - windowWidth
                        );
                        spAnimator = ObjectAnimator.ofFloat(iv_sp4, "translationX",
                                0, FormatUtil.Dp2Px(mContext, 210));
                        break;
                }
            }
            // The animators from the switch are stored for clearAnimator before they start, so a
            // later cancel reaches this pair.
            if (animator != null) {
                mAnimator = animator;
                mSpAnimator = spAnimator;
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // One listener serves whichever case ran, so it shows and then hides all four
                // shine images, not only the one being moved.
                spAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_sp1.setVisibility(VISIBLE);
                        iv_sp2.setVisibility(VISIBLE);
                        iv_sp3.setVisibility(VISIBLE);
                        iv_sp4.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_sp1.setVisibility(GONE);
                        iv_sp2.setVisibility(GONE);
                        iv_sp3.setVisibility(GONE);
                        iv_sp4.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                // 2000ms delay plus 500ms duration ends the shine at 2500ms, inside the
                // 1636–4364ms hold of the banner.
                spAnimator.setDuration(500);
                spAnimator.setStartDelay(2000);
                spAnimator.setInterpolator(new LinearInterpolator());
                spAnimator.start();
                setVisibility(VISIBLE);
                return 6000;
            } else {
                return 0;
            }
        }


    }

    /**
     * Stops the last started banner and shine animators, then clears any view Animations.
     * ObjectAnimator.cancel triggers onAnimationCancel and onAnimationEnd, so a running shine
     * image is hidden as well.
     */
    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpAnimator != null) {
            mSpAnimator.cancel();
        }
        // getAnimation returns null when no Animation is set, and any exception here is silently
        // swallowed. The first such failure skips every later line in the block, including
        // clearAnimation.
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

    /**
     * Cancels the animators when the view leaves the window, so they stop updating its children
     * once it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
