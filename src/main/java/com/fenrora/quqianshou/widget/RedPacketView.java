/*
 * Shows a full-screen, dimmed red-packet rain overlay. After setRedPacketType picks a theme and
 * bindPagData hooks an EffectAnimHelper to the inner container, startRedRain plays an intro
 * animation file. When the helper reports endPlay, the view posts a start event and builds 55
 * falling, spinning packets of three tag ranges. Taps on packets are counted per range in shared
 * fields that updateView resets. redRain sends those counts to a socket route and turns the reply
 * into an EventBus event, while showReward hides the overlay and opens a dialog picked from the
 * parsed reward and the theme.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.dialog.RedPacketEmptyDialog;
import com.fenrora.quqianshou.dialog.RedpacketDiamondDialog;
import com.fenrora.quqianshou.dialog.RedpacketNewYearDialog;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.socketResponse.ActionRedRain;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.VibrateUtils;
import com.fenrora.quqianshou.util.helper.DialogHelper;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RedPacketView extends RelativeLayout {

    /**
     * Screen size in pixels, read once in initView; the width bounds each packet's random left
     * margin and the height sets how far above the screen a packet starts.
     */
    private int windowHeight;
    private int windowWidht;
    private Context mContext;
    private ArrayList<ImageView> ivList;
    /**
     * Tags of packets already tapped in the current rain, so a second tap on the same packet is
     * not counted again; updateView recreates it.
     */
    private ArrayList<Integer> clickList;
    /**
     * Margins recorded per packet in the order the packets are added to parentView; the animation
     * loop in updateView reads yList by child index, so the two orders must stay the same.
     */
    private ArrayList<Integer> xList;
    private ArrayList<Integer> yList;
    private static final String TAG = "RedPacketView";

    private EffectAnimHelper mEffectAnimHelper;
    /**
     * Container handed to the effect helper for the intro animation; parentView, a separate child
     * of the inflated layout, holds the packets.
     */
    private RelativeLayout mRlRedPacketContainer;
    private RelativeLayout parentView;

    /**
     * Themes accepted by setRedPacketType; the theme chooses the intro file, packet image, server
     * route and result dialog.
     */
    private static final String RED_PACKET_TYPE_NORMAL = "normal_redpacket";
    private static final String RED_PACKET_TYPE_THANKS_DAY = "2022thanksDay";
    private static final String RED_PACKET_TYPE_LOVER = "lover";
    private static final String RED_PACKET_TYPE_CNYEAR = "cnyear";
    private static final String RED_PACKET_TYPE_NEWYEAR = "newYear";
    /**
     * Starts as normal and changes only through a matching setRedPacketType call.
     */
    private String mRedPacketType = RED_PACKET_TYPE_NORMAL;

    public RedPacketView(Context context) {
        super(context);
        initView(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. In the layout editor it returns at once, leaving every
     * field null.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }

        // Passing a null listener still marks the view clickable, so taps on the dim overlay are
        // consumed instead of reaching views below it.
        setOnClickListener(null);

        this.mContext = context;
        ivList = new ArrayList<>();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidht = dm.widthPixels;

        // Inflated with attachToRoot false and then added, so the XML root keeps its own layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_redpacket, this, false);
        parentView = view.findViewById(R.id.parentView);
        mRlRedPacketContainer = view.findViewById(R.id.rl_redPacketRain_container);
        addView(view);
    }

    /**
     * Must run before startRedRain, since play uses the stored helper; a null helper is stored and
     * binding is skipped.
     */
    public void bindPagData(Activity activity, EffectAnimHelper effectAnimHelper, UserPresenter userPresenter) {
        this.mEffectAnimHelper = effectAnimHelper;
        if (mEffectAnimHelper == null) {
            return;
        }

        mEffectAnimHelper.bindBaseData(activity, userPresenter, mRlRedPacketContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild builder, int playType) {

            }

            @Override
            public void endPlay(int playType) {
                // The end of the intro is what starts the rain itself: listeners hear the start
                // event, and 55 packets are laid out and set falling.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN_START));
                updateView(55);
            }
        }, 0);
    }

    /**
     * Scratch values reused for each packet in updateView; only the copies placed in xList and
     * yList matter afterwards.
     */
    private int lastXMargin;
    private int lastYMargin;

    /**
     * bCount counts taps on packets tagged 3000 and up, mCount those tagged 2000 to 2999, and
     * sCount lower tags; updateView resets them and getRedClickCount reads them.
     */
    private int mCount, bCount, sCount;

    private static final int RED_RAIN_TIME = 15;

    /**
     * Hides the overlay first, then parses the reply body into ActionRedRain. For the newYear
     * theme, an empty type opens the empty dialog and anything else opens the new-year dialog. For
     * every other theme, a diamond value above 0 opens the diamond dialog and 0 or less opens the
     * empty one. No dialog is shown unless the view's context is an Activity, and a null message
     * does nothing.
     */
    public void showReward(PomeloMessage.Message message) {
        if (message == null) {
            return;
        }

        setVisibility(View.GONE);

        ActionRedRain redRain = new Gson().fromJson(message.getBodyJson().toString(), ActionRedRain.class);
        if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
            if (getContext() instanceof Activity) {
                if (FormatUtil.isEmpty(redRain.getType())) {
                    DialogHelper.showDialogFrag((Activity) getContext(), RedPacketEmptyDialog.newInstance());
                } else {
                    DialogHelper.showDialogFrag((Activity) getContext(), RedpacketNewYearDialog.newInstance(redRain));
                }
            }
        } else {
            if (redRain.getDiamond() > 0) {
                if (getContext() instanceof Activity) {
                    DialogHelper.showDialogFrag((Activity) getContext(), RedpacketDiamondDialog.newInstance(redRain));
                }
            } else {
                if (getContext() instanceof Activity) {
                    DialogHelper.showDialogFrag((Activity)getContext(), RedPacketEmptyDialog.newInstance());
                }
            }
        }
    }

    /**
     * True while the overlay is VISIBLE, from startRedRain until showReward hides it.
     */
    public boolean isShowingRedPacket() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows and dims the overlay, then asks the helper to play an intro file at Config.CND_PAG
     * plus a name picked by theme; themes other than thanksDay and newYear use the normal file.
     * Packets appear only when that play ends and endPlay calls updateView. If no helper was
     * bound, the failing call is caught and only printed, leaving the dimmed overlay with no
     * packets.
     */
    public void startRedRain() {
        setVisibility(VISIBLE);
        // An alpha of 0xCC gives black at about 80% opacity.
        setBackgroundColor(Color.parseColor("#CC000000"));

        String url;
        if (RED_PACKET_TYPE_THANKS_DAY.equals(mRedPacketType)) {
            url = "qqs_app_pag_activity_redPacketRainThanks_v1.pag";
        } else if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
            url = "qqs_app_pag_activity_redPacketRainNewYear_v3.pag";
        } else {
            url = "qqs_app_pag_activity_redPacketRainNormal_v1.pag";
        }

        try {
            mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(Config.CND_PAG + url)
                    .build(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no packet was tapped, which redRain treats as nothing to send. Otherwise
     * keys "3", "2" and "1" hold the counts for tags 3000 and up, 2000 to 2999 and below 2000,
     * each only when above zero; e.g. bCount 2, mCount 0 and sCount 10 give {"3":2,"1":10}.
     */
    public JSONObject getRedClickCount() {
        if (bCount == 0 && mCount == 0 && sCount == 0) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (bCount > 0) {
                jsonObject.put("3", bCount);
            }
            if (mCount > 0) {
                jsonObject.put("2", mCount);
            }
            if (sCount > 0) {
                jsonObject.put("1", sCount);
            }
        } catch (Exception e) {

        }

        Log.d(TAG, "getRedClickCount: "+jsonObject.toString());

        return jsonObject;
    }

    /**
     * Rebuilds the rain from scratch: it clears old packets and counts, then adds count packets
     * over three tag ranges and starts a fall animator and a spin animator on each.
     */
    private void updateView(int count) {
        setBackgroundColor(Color.parseColor("#CC000000"));
        parentView.removeAllViews();

        clickList = new ArrayList<>();
        xList = new ArrayList<>();
        yList = new ArrayList<>();
        sCount = 0;
        mCount = 0;
        bCount = 0;
        lastYMargin = 0;

        Random random = new Random();

        ivList.clear();

        // mNum is 5 to 8 and bNum is 2 to 3, so with count 55 sNum is 44 to 48; a count below bNum
        // + mNum makes sNum negative, and then no tag-1000 packets are added.
        int mNum = random.nextInt(4) + 5;
        int bNum = random.nextInt(2) + 2;
        int sNum = count - bNum - mNum;

        /****************小红包动画start******************/
        for (int i = 0; i < sNum; i++) {
            //inflate一个子View
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = childView.findViewById(R.id.iv_red_pk);
            ImageView ivRedPacketBoom = childView.findViewById(R.id.iv_redPacket_boom);
            final int oWidth = FormatUtil.Dp2Px(mContext, 100);
            int oHeight = FormatUtil.Dp2Px(mContext, 100);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    oWidth, oHeight);

            // random.nextInt needs windowWidht to exceed oWidth or it throws; the loop below then
            // pulls the margin left until the packet's right edge lies within 375dp.
            lastXMargin = random.nextInt(windowWidht - oWidth);

            // Small packets are staggered by one packet height per index plus jitter. E.g. with
            // oWidth 300 px, i = 3 gives 900 to 1199, and a larger value starts the packet further
            // above the screen, so it appears later.
            lastYMargin = random.nextInt(oWidth) + oWidth * (i);

            while (lastXMargin + oWidth > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(oWidth);
            }


            layoutParams.leftMargin = lastXMargin;

            // Aligned to the bottom, so translationY 0 means resting at the bottom edge, and the
            // animators measure from there.
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);

            childView.setLayoutParams(layoutParams);
            ImageUtil.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);

            xList.add(lastXMargin);
            yList.add(lastYMargin);

            // Tags 1000 + i mark this loop's packets; click counting and fall speed tell sizes
            // apart only by these ranges, so each loop must stay under 1000 packets.
            childView.setTag(i + 1000);

            parentView.addView(childView);

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counting runs only when the tapped root of item_red_pk is a
                    // ConstraintLayout; its tag gives the range.
                    if (view instanceof ConstraintLayout) {
                        ConstraintLayout red_pk = (ConstraintLayout) view;
                        int index = (int) red_pk.getTag();

                        // clickList blocks a second count, since the fading packet keeps falling
                        // and can still be tapped.
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                        } else {
                            return;
                        }
                        if (index > 2999) {
                            bCount++;
                        } else if (index > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }

                        // Hides the packet image and starts the burst frames; iv_redPacket_boom
                        // must hold an AnimationDrawable or the cast throws.
                        iv_red_pk.setVisibility(INVISIBLE);
                        VibrateUtils.getInstance().vibratorEffect();
                        ((AnimationDrawable) ivRedPacketBoom.getDrawable()).start();
                        // The 300 ms fade and the 150 ms doubling in size run alongside the fall
                        // animator, so the burst keeps moving down while it vanishes.
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();

                        ObjectAnimator pvhX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
                        ObjectAnimator pvhY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);

                        pvhX.setDuration(150);
                        pvhY.setDuration(150);

                        pvhX.start();
                        pvhY.start();
                    }
                }
            });
        }
        /****************小红包动画end******************/

        /****************中红包动画start******************/
        for (int i = 0; i < mNum; i++) {
            //inflate一个子View
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = childView.findViewById(R.id.iv_red_pk);
            ImageView ivRedPacketBoom = childView.findViewById(R.id.iv_redPacket_boom);
            final int oWidth = FormatUtil.Dp2Px(mContext, 100);
            int oHeight = FormatUtil.Dp2Px(mContext, 100);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    oWidth, oHeight);

            lastXMargin = random.nextInt(windowWidht - oWidth);
            // Packets tagged 2000 and up are spaced evenly from the far end instead of stacked.
            // E.g. at 3 px per dp, 5200dp is 15600 and 500dp is 1500, so with mNum 5, index 0 gets
            // 14100 and index 1 gets 10980 (15600 − 3120 − 1500); the lower index starts further
            // up and arrives later.
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200) - FormatUtil.Dp2Px(mContext, 5200) / mNum * (i) - FormatUtil.Dp2Px(mContext, 500);

            while (lastXMargin + oWidth > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(oWidth);
            }
            layoutParams.leftMargin = lastXMargin;

            layoutParams.addRule(ALIGN_PARENT_BOTTOM);

            childView.setLayoutParams(layoutParams);
            ImageUtil.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);

            xList.add(lastXMargin);
            yList.add(lastYMargin);

            // Tags 2000 + i; the listener below repeats the small-packet logic and sorts by the
            // same tag ranges.
            childView.setTag(i + 2000);
            parentView.addView(childView);

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof ConstraintLayout) {
                        ConstraintLayout red_pk = (ConstraintLayout) view;

                        int index = (int) red_pk.getTag();
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                        } else {
                            return;
                        }
                        if (index > 2999) {
                            bCount++;
                        } else if (index > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }

                        iv_red_pk.setVisibility(INVISIBLE);
                        VibrateUtils.getInstance().vibratorEffect();
                        ((AnimationDrawable) ivRedPacketBoom.getDrawable()).start();

                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();

                        ObjectAnimator pvhX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
                        ObjectAnimator pvhY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);

                        pvhX.setDuration(150);
                        pvhY.setDuration(150);

                        pvhX.start();
                        pvhY.start();
                    }
                }
            });
        }
        /****************中红包动画end******************/


        /****************big红包动画start******************/
        for (int i = 0; i < bNum; i++) {
            //inflate一个子View
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = childView.findViewById(R.id.iv_red_pk);
            ImageView ivRedPacketBoom = childView.findViewById(R.id.iv_redPacket_boom);
            int oWidth = FormatUtil.Dp2Px(mContext, 100);
            int oHeight = FormatUtil.Dp2Px(mContext, 100);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    oWidth, oHeight);

            lastXMargin = random.nextInt(windowWidht - oWidth);
            // Same spacing with bNum; e.g. bNum 2 at 3 px per dp gives 14100 for index 0 and 6300
            // for index 1.
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200) - FormatUtil.Dp2Px(mContext, 5200) / bNum * (i) - FormatUtil.Dp2Px(mContext, 500);

            while (lastXMargin + oWidth > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(oWidth);
            }
            layoutParams.leftMargin = lastXMargin;

            layoutParams.addRule(ALIGN_PARENT_BOTTOM);

            childView.setLayoutParams(layoutParams);
            ImageUtil.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);

            xList.add(lastXMargin);
            yList.add(lastYMargin);

            // Tags 3000 + i, counted in bCount and given the fastest fall.
            childView.setTag(i + 3000);
            parentView.addView(childView);

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof ConstraintLayout) {
                        ConstraintLayout red_pk = (ConstraintLayout) view;

                        int index = (int) red_pk.getTag();
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                        } else {
                            return;
                        }

                        if (index > 2999) {
                            bCount++;
                        } else if (index > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }

                        iv_red_pk.setVisibility(INVISIBLE);
                        VibrateUtils.getInstance().vibratorEffect();
                        ((AnimationDrawable) ivRedPacketBoom.getDrawable()).start();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();

                        ObjectAnimator pvhX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
                        ObjectAnimator pvhY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);

                        pvhX.setDuration(150);
                        pvhY.setDuration(150);

                        pvhX.start();
                        pvhY.start();
                    }
                }
            });
        }
        /****************big红包动画end******************/

        long duration;
        // Children are read in the order the three loops added them, which matches yList, so
        // yList.get(i) is this child's offset.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            int tag = (int) view.getTag();
            // Higher tags fall faster: 3000 and up take 10000 to 10799 ms, 2000 to 2999 take 12000
            // to 12799 ms, and the rest take 15000 to 15499 ms.
            if (tag > 2999) {
                duration = random.nextInt(800) + 10000;
            } else if (tag > 1999) {
                duration = random.nextInt(800) + 12000;
            } else {
                duration = random.nextInt(500) + 15000;
            }

            Log.d(TAG, "updateView: "+duration);


            // The move runs from windowHeight + y above the resting spot to 5200dp − y below it,
            // so every packet travels windowHeight + 5200dp whatever its y; y only shifts when it
            // comes into view. E.g. at 3 px per dp on a 2400 px screen, a small packet covers
            // 18000 px in about 15 s.
            ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY",
                    0 - windowHeight - yList.get(i), FormatUtil.Dp2Px(mContext, 5200) - yList.get(i));

            // Three full turns over the same duration, with a linear interpolator so the spin
            // stays steady.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 1080f);

            translation.setDuration(duration);
            rotation.setDuration(duration);

            translation.setInterpolator(new LinearInterpolator());
            rotation.setInterpolator(new LinearInterpolator());

            translation.start();
            rotation.start();
        }
    }

    /**
     * Only newYear has its own packet image; every other theme, normal included, uses the
     * thanks-day image.
     */
    private int getRedItemImgByType() {
        if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
            return R.mipmap.icon_redpack_newyear;
        } else {
            return R.mipmap.icon_redpack_thanks_day;
        }
    }

    /**
     * Public stop that removes packets and cancels vibration; any exception from either step is
     * swallowed.
     */
    public void clearAnimator () {
        try {
            clearAnim();
            VibrateUtils.getInstance().cancelVibrator();
        } catch (Exception e) {

        }
    }

    /**
     * Cancels any view Animation on each packet, then removes all packets, which also drops their
     * tap listeners.
     */
    private void clearAnim () {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            view.clearAnimation();
        }
        parentView.removeAllViews();
    }

    /**
     * Detaching clears packets and vibration; clearAnimator then runs clearAnim again on the now
     * empty container.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnim();
        clearAnimator();
    }

    /**
     * Only the four listed names change the theme; any other value, null included, keeps the
     * current one, so this method cannot switch back to normal.
     */
    public void setRedPacketType(String redPacketType) {
        if (RED_PACKET_TYPE_LOVER.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_LOVER;
        } else if (RED_PACKET_TYPE_THANKS_DAY.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_THANKS_DAY;
        } else if (RED_PACKET_TYPE_CNYEAR.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_CNYEAR;
        } else if (RED_PACKET_TYPE_NEWYEAR.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_NEWYEAR;
        }
    }

    /**
     * Sends nothing when no packet was tapped. The route depends on the theme: cnyear and newYear
     * have their own, and every other theme uses the hall route; the counts JSON is the body. A
     * reply error of 0 posts EVENT_RED_RAIN carrying the raw message, and any other code posts
     * EVENT_ERROR_ON_SOCKET with ParseErrorUtil's result. Exceptions while building the request
     * are swallowed.
     */
    public void redRain () {
        try {
            JSONObject redCount = getRedClickCount();
            if (redCount == null) {
                return;
            }

            String hDirect;
            if (RED_PACKET_TYPE_CNYEAR.equals(mRedPacketType)) {
                hDirect = "chat.chatHandler.cnyearRedPacketRain";
            } else if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
                hDirect = "chat.chatHandler.newYearRedPacketRain";
            } else {
                hDirect = "hall.hallHandler.redPacketRain";
            }

            QQSApplication.getClient().request(hDirect, redCount.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN, message));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
