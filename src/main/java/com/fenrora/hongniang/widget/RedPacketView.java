/*
 * Runs a full-screen red packet rain round and shows its result. startRedRain plays a countdown
 * animation decoded from assets. When the countdown finishes, updateView fills the inner container
 * with 50 falling, spinning packet views in three tiers, and taps on them are tallied per tier.
 * getRedClickCount reports those tallies as JSON, and showReward parses a server message to show
 * the money or card won. The close and invite buttons hide both the overlay and its reward panel.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ActionRedRain;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RedPacketView extends RelativeLayout {
    private static final String TAG = "RedPacketView";

    private Context mContext;
    private ImageView iv_rp_close;
    private ImageView iv_rp_pic;
    private TextView tv_rp;
    private View layout_reward;

    /**
     * Screen size in pixels, read once in initView. The width bounds the random horizontal
     * position of each packet, and the height sets how far above the screen packets start.
     */
    private int windowWidht;//屏幕宽高
    private int windowHeight;
    /**
     * Tap tallies for tier one, two and three packets (tags 1000+, 2000+ and 3000+). They are
     * reset at the start of each round and read by getRedClickCount.
     */
    private int sCount;
    private int mCount;
    private int bCount;
    private View layout_money;
    private TextView tv_money;
    private ArrayList<ImageView> ivList;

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
     * Scratch values for the packet currently being placed in updateView. lastYMargin is also
     * copied into yList so the fall animation can offset each packet.
     */
    private int lastXMargin;
    private int lastYMargin;

    private void initView(Context context) {
        // makes this view clickable so it swallows touches
        setOnClickListener(null);
        mContext = context;

        ivList = new ArrayList<>();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels;
        windowWidht = displayMetrics.widthPixels;
        // Inflated with attachToRoot false and added at the end of initView, after every child
        // reference and listener has been set up.
        View layoutRedpacket = LayoutInflater.from(mContext).inflate(R.layout.layout_redpacket, this, false);

        layout_reward = layoutRedpacket.findViewById(R.id.layout_reward);
        iv_rp_close = layoutRedpacket.findViewById(R.id.iv_rp_close);
        iv_rp_pic = layoutRedpacket.findViewById(R.id.iv_rp_pic);
        tv_rp = layoutRedpacket.findViewById(R.id.tv_rp);
        layout_money = layoutRedpacket.findViewById(R.id.layout_money);
        tv_money = layoutRedpacket.findViewById(R.id.tv_money);


        ImageView iv_rp_bg = layoutRedpacket.findViewById(R.id.iv_rp_bg);
        ImageView iv_rp_invite = layoutRedpacket.findViewById(R.id.iv_rp_invite);

        ImageUtil.showImg(mContext, R.drawable.ic_rp_bg, iv_rp_bg, false);

        ImageUtil.showImg(mContext, R.drawable.ic_rp_close, iv_rp_close, false);
        ImageUtil.showImg(mContext, R.drawable.ic_rp_iv, iv_rp_invite, false);

        // The invite button also posts CustomEvent(50008) on the default EventBus before hiding.
        // The close button below only hides.
        iv_rp_invite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CustomEvent(50008));
                setVisibility(GONE);
                layout_reward.setVisibility(GONE);
            }
        });
        iv_rp_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                layout_reward.setVisibility(GONE);
            }
        });


        parentView = layoutRedpacket.findViewById(R.id.parentView);
        iv_red_top = layoutRedpacket.findViewById(R.id.iv_red_top);
        iv_red_star = layoutRedpacket.findViewById(R.id.iv_red_star);
        iv_red_count = layoutRedpacket.findViewById(R.id.iv_red_count);
        ImageUtil.showImg(mContext, R.drawable.ic_red_1, iv_red_top, false);
        ImageUtil.showImg(mContext, R.drawable.ic_packet_star, iv_red_star, false);
        // The star stays invisible until updateView starts the round and its sweep animation.
        iv_red_star.setVisibility(INVISIBLE);


        // This callback fires when the countdown animation from startRedRain ends, and it is the
        // only place that starts a round.
        iv_red_count.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                /**
                 * 开始游戏
                 */
                iv_red_top.setVisibility(GONE);
                iv_red_count.setVisibility(GONE);
                // 50 is the total packet count, which updateView shares out among the three tiers.
                updateView(50);

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        addView(layoutRedpacket);
    }

    /**
     * A null message shows nothing. Otherwise the body JSON is mapped to ActionRedRain with Gson.
     */
    public void showReward(PomeloMessage.Message msg) {
        if (msg == null) {
            return;
        }
        // The dim background is set before the no-win check, so it also applies when the method
        // returns early.
        setBackgroundColor(Color.parseColor("#A3000000"));
        ActionRedRain red = new Gson().fromJson(msg.getBodyJson().toString(), ActionRedRain.class);
        // When both money and card are zero, nothing was won: the panel is not made visible and
        // stays as it was.
        if (red.getMoney() == 0 && red.getCardId() == 0) {//没中奖
            return;
        } else {
            // Money at or below zero hides the amount row, so a card-only win shows just the
            // fragment.
            if (red.getMoney() > 0) {//中奖
                layout_money.setVisibility(VISIBLE);
                tv_money.setText(FormatUtil.formatMoney(red.getMoney(), "", false));
            } else {
                layout_money.setVisibility(GONE);
            }

            if (red.getCardId() > 0) {//中奖
                iv_rp_pic.setVisibility(VISIBLE);
                tv_rp.setText("财神碎片1个");

                // Card ids 1 to 6 each pick a fragment image. Any other positive id keeps the
                // picture visible with whatever image it last had.
                switch (red.getCardId()) {
                    case 1:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_h, iv_rp_pic, false);
                        break;
                    case 2:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_n, iv_rp_pic, false);
                        break;
                    case 3:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_s, iv_rp_pic, false);
                        break;
                    case 4:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_p, iv_rp_pic, false);
                        break;
                    case 5:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_x, iv_rp_pic, false);
                        break;
                    case 6:
                        ImageUtil.showImg(mContext, R.drawable.ic_rp_q, iv_rp_pic, false);
                        break;
                }
            } else {
                iv_rp_pic.setVisibility(INVISIBLE);
                tv_rp.setText("财神碎片0个");
            }
        }
        tv_rp.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        layout_reward.setVisibility(VISIBLE);
    }

    /**
     * Countdown widgets: the top image and star are drawables loaded in initView, and the SVGA
     * view plays the countdown whose callback starts the round.
     */
    private ImageView iv_red_top;
    private ImageView iv_red_star;
    private SVGAImageView iv_red_count;
    /**
     * Created lazily on the first startRedRain call and reused for later rounds.
     */
    private SVGAParser svgaParser;


    /**
     * Makes the overlay visible with a transparent background and hides any earlier reward panel
     * before the countdown starts.
     */
    public void startRedRain() {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.parseColor("#00000000"));
        iv_red_top.setVisibility(VISIBLE);
        layout_reward.setVisibility(GONE);
        if (svgaParser == null) svgaParser = new SVGAParser(mContext);
        // Decoding is asynchronous. The countdown view is shown and played only on success.
        svgaParser.decodeFromAssets("count.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.d(TAG, "onComplete: ");
                iv_red_count.setVisibility(VISIBLE);
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                iv_red_count.setImageDrawable(drawable);
                iv_red_count.startAnimation();
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError: ");
                // On a decode error the whole overlay hides and no round is started.
                setVisibility(GONE);
            }
        });

    }


    /**
     * parentView holds the packet views. clickList records tags already tapped, and xList and
     * yList keep each packet's margins in the order the views were added.
     */
    private RelativeLayout parentView;
    private ArrayList<Integer> clickList;
    private ArrayList<Integer> xList;
    private ArrayList<Integer> yList;

    /**
     * Returns null when no packet was tapped. Otherwise only tiers with taps appear, keyed "3",
     * "2" and "1". For example, bCount 2, mCount 0 and sCount 5 give {"3":2,"1":5}.
     */
    public JSONObject getRedClickCount() {
        if (bCount == 0 && mCount == 0 && sCount == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            if (bCount > 0) {
                json.put("3", bCount);
            }
            if (mCount > 0) {
                json.put("2", mCount);
            }
            if (sCount > 0) {
                json.put("1", sCount);
            }
        } catch (Exception e) {

        }
        Log.d(TAG, "getRedClickCount: " + json.toString());
        return json;
    }

    /**
     * Starts a round of i packets. Every list and counter is rebuilt so taps from an earlier round
     * never count.
     */
    private void updateView(int i) {
        setBackgroundColor(Color.parseColor("#73000000"));
        parentView.removeAllViews();
        clickList = new ArrayList<>();
        xList = new ArrayList<>();
        yList = new ArrayList<>();
        sCount = 0;
        mCount = 0;
        bCount = 0;
        lastYMargin = 0;
        iv_red_star.setVisibility(VISIBLE);
        int space = FormatUtil.Dp2Px(mContext, 133);
        // The star sweeps diagonally, from +3 to -3 spaces of 133dp on X while going from -3 to +3
        // on Y. With 3 repeats it runs 4 passes of 2400ms, about 9.6s in total.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(iv_red_star, "translationX", space * 3f, 0 - space * 3f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(iv_red_star, "translationY", 0 - space * 3f, space * 3f);
        objectAnimatorX.setDuration(2400);
        objectAnimatorY.setDuration(2400);
        objectAnimatorX.setRepeatCount(3);
        objectAnimatorY.setRepeatCount(3);
        objectAnimatorX.start();
        objectAnimatorY.start();
        Random random = new Random();
        ivList.clear();
        // Tier two gets 5 to 8 packets, tier three gets 2 to 3, and tier one takes the rest. With
        // i = 50, m2 = 6 and m3 = 2 give m1 = 42.
        int m2 = 5 + random.nextInt(4);
        int m3 = 2 + random.nextInt(2);
        int m1 = i - m2 - m3;
        /**
         * 添加第一圈
         */
        for (int k = 0; k < m1; k++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView imageView = view.findViewById(R.id.iv_red_pk);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    FormatUtil.Dp2Px(mContext, 80), FormatUtil.Dp2Px(mContext, 100));

            int xMargin = random.nextInt(windowWidht - FormatUtil.Dp2Px(mContext, 80));
            lastXMargin = xMargin;

            // Packet k sits at a random point inside its own 100dp slot, from k*100dp to
            // (k+1)*100dp, so tier one packets form a spread-out vertical stream.
            lastYMargin = random.nextInt(FormatUtil.Dp2Px(mContext, 100)) + FormatUtil.Dp2Px(mContext, 100) * k;
            // Pulls the packet left in random steps of under 80dp until its 80dp width ends within
            // 375dp, whatever the screen width.
            while (lastXMargin + FormatUtil.Dp2Px(mContext, 80) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(FormatUtil.Dp2Px(mContext, 80));
            }
            rlp.leftMargin = lastXMargin;
            // Views are anchored to the bottom of parentView. Their vertical placement comes only
            // from the translationY animation set later.
            rlp.addRule(ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(rlp);
            ImageUtil.showImg(mContext, R.drawable.ic_packet_type1, imageView, false);
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // The tag's thousands digit marks the tier for both the click handler and the fall
            // speed. This holds as long as each tier has fewer than 1000 packets.
            view.setTag(1000 + k);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a ConstraintLayout root is counted. clickList stops a packet from being
                    // counted twice while it shrinks away over 300ms.
                    if (view instanceof ConstraintLayout) {
                        int tag = (int) view.getTag();
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                            if (tag > 2999) {
                                bCount++;
                            } else if (tag > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }
                            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
                            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
                            objectAnimatorX.setDuration(300);
                            objectAnimatorY.setDuration(300);
                            objectAnimatorX.start();
                            objectAnimatorY.start();
                        }
                    }
                }
            });
        }
        /**
         * 添加第二圈
         */
        for (int m = 0; m < m2; m++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView imageView = view.findViewById(R.id.iv_red_pk);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    FormatUtil.Dp2Px(mContext, 80), FormatUtil.Dp2Px(mContext, 100));

            int xMargin = random.nextInt(windowWidht - FormatUtil.Dp2Px(mContext, 80));
            lastXMargin = xMargin;

            //每个图片的位置
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200) - FormatUtil.Dp2Px(mContext, 5200) / m2 * m - FormatUtil.Dp2Px(mContext, 500);

            while (lastXMargin + FormatUtil.Dp2Px(mContext, 80) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(FormatUtil.Dp2Px(mContext, 80));
            }
            rlp.leftMargin = lastXMargin;
            rlp.addRule(ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(rlp);
            ImageUtil.showImg(mContext, R.drawable.ic_packet_type2, imageView, false);
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // Tags 2000 and up fall in the middle speed band.
            view.setTag(2000 + m);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same tap rule as tier one; the tag decides which counter rises.
                    if (view instanceof ConstraintLayout) {
                        int tag = (int) view.getTag();
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                            if (tag > 2999) {
                                bCount++;
                            } else if (tag > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }
                            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
                            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
                            objectAnimatorX.setDuration(300);
                            objectAnimatorY.setDuration(300);
                            objectAnimatorX.start();
                            objectAnimatorY.start();
                        }
                    }
                }
            });
        }
        /**
         * 添加第三圈
         */
        for (int n = 0; n < m3; n++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView imageView = view.findViewById(R.id.iv_red_pk);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    FormatUtil.Dp2Px(mContext, 80), FormatUtil.Dp2Px(mContext, 100));

            int xMargin = random.nextInt(windowWidht - FormatUtil.Dp2Px(mContext, 80));
            lastXMargin = xMargin;

            //每个图片的位置
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200) - FormatUtil.Dp2Px(mContext, 5200) / m3 * n - FormatUtil.Dp2Px(mContext, 500);

            while (lastXMargin + FormatUtil.Dp2Px(mContext, 80) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= random.nextInt(FormatUtil.Dp2Px(mContext, 80));
            }
            rlp.leftMargin = lastXMargin;
            rlp.addRule(ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(rlp);
            ImageUtil.showImg(mContext, R.drawable.ic_packet_type3, imageView, false);
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // Tags 3000 and up mark the fastest tier.
            view.setTag(3000 + n);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof ConstraintLayout) {
                        int tag = (int) view.getTag();
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                            if (tag > 2999) {
                                bCount++;
                            } else if (tag > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }

                            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
                            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
                            objectAnimatorX.setDuration(300);
                            objectAnimatorY.setDuration(300);
                            objectAnimatorX.start();
                            objectAnimatorY.start();
                        }
                    }
                }
            });
        }

        /**
         * 添加动画
         */
        for (int k = 0; k < parentView.getChildCount(); k++) {
            // Children are added only in the three loops above, after removeAllViews, so child k
            // lines up with yList.get(k).
            View view = parentView.getChildAt(k);
            int tag = (int) view.getTag();
            long gd;
            // Tier three falls in 10000–10799ms, tier two in 12000–12799ms and tier one in
            // 15000–15499ms, so higher tiers pass faster.
            if (tag > 2999) {
                gd = 10000 + random.nextInt(800);

            } else if (tag > 1999) {
                gd = 12000 + random.nextInt(800);

            } else {
                gd = 15000 + random.nextInt(500);

            }
            Log.d(TAG, "updateView: " + gd);
            // Each packet travels from -(windowHeight + y) to 5200dp - y. That is the same
            // distance, 5200dp plus the screen height, for every packet, so speed depends only on
            // the duration. The rotation makes three full turns over the same time.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0 - windowHeight - yList.get(k), FormatUtil.Dp2Px(mContext, 5200) - yList.get(k));
            ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0, 1080);
            moveY.setDuration(gd);
            rotation.setDuration(gd);
            moveY.setInterpolator(new LinearInterpolator());
            rotation.setInterpolator(new LinearInterpolator());
            moveY.start();
            rotation.start();
        }
    }


    /**
     * Stops view-based animations on the packets and removes them, swallowing any exception.
     */
    public void clearAnimator() {
        try {
            iv_red_star.clearAnimation();
            for (int k = 0; k < parentView.getChildCount(); k++) {
                View view = parentView.getChildAt(k);
                if (view.getAnimation() != null) {
                    view.getAnimation().cancel();
                }
                view.clearAnimation();
            }
            parentView.removeAllViews();
        } catch (Exception e) {

        }
    }
}
