/*
 * Shows one world-broadcast banner at a time in a 60 dp strip placed 15 dp below the status bar.
 * The banner is one of several containers inside a single inflated item_qr1 tree, chosen from a
 * LoveDayResponse and a numeric type. initView inflates the tree once and keeps its children.
 * updateView then shows one container, fills it, builds a slide-in/hold/slide-out ObjectAnimator
 * and returns its duration in ms, or 0 when nothing should be shown. The init* overrides hand
 * WorldBroadcastView the size, position and that animator. Taps on the red-packet icon are
 * forwarded through a LifecycleHandler that opens a room one second later, and detaching from the
 * window cancels the animation.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.AmountUtil;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastView;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import org.libpag.PAGView;

/**
 * The same instance is reused for every message, so each branch of updateView sets the visibility
 * of all six containers. Any text a branch does not overwrite keeps the value from the previous
 * message.
 */
public class QR1View extends WorldBroadcastView {

    /**
     * Context from the constructor; the click handlers cast it to Activity when they fire, so the
     * view is expected to be created with an Activity context.
     */
    private Context mContext;
    private View partLayout;
    private ImageView iv1, iv2;
    private TextView tv1, tv2;
    private LinearLayout mLlItemQr1Container;
    private LinearLayout mLlTypeOne;
    private LinearLayout mLlTypeTwo;
    private TextView mTvContent;

    //红包广播
    private RelativeLayout mLlRedPacketContainer;
    private ImageView mIvRedPacketQiang;
    private TextView mTvRedPacketContent;
    private TextView mTvRedPacketCount;

    //守护提示广播
    private ConstraintLayout mLlTypeGuardCon;
    private ImageView mIvGuardBig;
    private ImageView mIvGuardSmall;
    private ImageView mIvGuardBg;
    private com.view.MarqueeTextView mTvGuardContent;


    //天使加冕专属广播
    private ConstraintLayout mllTypeAngelCoronate;
    private ImageView mIvAngelCoronateAngel;
    private ImageView mIvAngelCoronateTop;
    private ImageView mIvAngelCoronateBg;
    private TextView mTvAngelCoronateContent;

    //告白广播
    private ConstraintLayout mLlTypeConfessionCoronate;
    private ImageView mIvConfessionBig;
    private ImageView mIvConfessionSmall;
    private ImageView mIvConfessionBg;
    private com.view.MarqueeTextView mTvConfessionContent;

    @Override
    public int initScreenType() {
        return 2;
    }

    @Override
    public Animator initAnimation() {
        // Returns the animator built by the latest updateView call, or null before the first call;
        // clearAnimator cancels it but does not clear the field.
        return animator;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }

    @Override
    public int initMarginTop() {
        return AbScreenUtils.dp2px(getContext(), 15) + AbScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initHeight() {
        // The same height is used whichever container updateView shows.
        return AbScreenUtils.dp2px(getContext(), 60);
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public PAGView initPagView() {
        return null;
    }




    /**
     * Screen width in pixels, used as the start and end offsets of the slide; it stays 0 when no
     * WindowManager is available, and then every keyframe is 0 and the view does not move.
     */
    private int windowWidth;

    /**
     * Each constructor stores the context and builds the child tree, so the view is ready for
     * updateView right after construction.
     */
    public QR1View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The width is read once at construction; later rotations do not update windowWidth.
        WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
        }
        // Inflating with a null root ignores the layout_* attributes on the root of item_qr1, so
        // the child gets default layout params when addView attaches it below.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr1, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        iv2 = partLayout.findViewById(R.id.iv2);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        mLlItemQr1Container = partLayout.findViewById(R.id.ll_itemQr1_container);
        mLlTypeOne = partLayout.findViewById(R.id.ll_type_one);

        mLlTypeTwo = partLayout.findViewById(R.id.ll_type_other);
        mTvContent = partLayout.findViewById(R.id.tv_typeOther_content);

        mLlRedPacketContainer = partLayout.findViewById(R.id.ll_type_redPacket);
        mIvRedPacketQiang = partLayout.findViewById(R.id.iv_redPacketType_qiang);
        mTvRedPacketContent = partLayout.findViewById(R.id.tv_redPacketType_content);
        mTvRedPacketCount = partLayout.findViewById(R.id.tv_redPacketType_count);

        mLlTypeGuardCon = partLayout.findViewById(R.id.ll_type_guard_con);
        mIvGuardBig = partLayout.findViewById(R.id.iv_guard_big);
        mIvGuardSmall = partLayout.findViewById(R.id.iv_guard_small);
        mIvGuardBg = partLayout.findViewById(R.id.iv_guard_bg);
        mTvGuardContent = partLayout.findViewById(R.id.tv_guard_content);

        mllTypeAngelCoronate = partLayout.findViewById(R.id.ll_type_angel_coronate);
        mIvAngelCoronateAngel = partLayout.findViewById(R.id.iv_angel_coronate_angel);
        mIvAngelCoronateTop = partLayout.findViewById(R.id.iv_angel_coronate_top);
        mIvAngelCoronateBg = partLayout.findViewById(R.id.iv_angel_coronate_bg);
        mTvAngelCoronateContent = partLayout.findViewById(R.id.tv_angel_coronate_content);

        mLlTypeConfessionCoronate = partLayout.findViewById(R.id.ll_type_confession_coronate);
        mIvConfessionBig = partLayout.findViewById(R.id.iv_confession_big);
        mIvConfessionSmall = partLayout.findViewById(R.id.iv_confession_small);
        mIvConfessionBg = partLayout.findViewById(R.id.iv_confession_bg);
        mTvConfessionContent = partLayout.findViewById(R.id.tv_confession_content);
        addView(partLayout);
    }

    private ObjectAnimator animator = null;

    /**
     * Works in two passes. The first chain picks the container and duration by type: 1 is a pair
     * of avatars, 99999 a red packet, 5 a reward line, and 0 a world broadcast refined by
     * onWorldType; any other type returns 0. The second pass fills that container, builds the
     * animator and returns the duration. Type 1 also returns 0 when both avatars are empty, before
     * any view is touched.
     */
    public int updateView(final LoveDayResponse message, int type) {

        // Types 1, 99999 and 5 run for 4000 ms, type 0 for 7000 ms.
        int duration;
        if (type == 1) {
            if (FormatUtil.isEmpty(message.getAvatar()) && FormatUtil.isEmpty(message.getReceiverAvatar())) {
                return 0;
            }
            mLlTypeTwo.setVisibility(View.GONE);
            mLlTypeOne.setVisibility(View.VISIBLE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            mLlTypeGuardCon.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            mllTypeAngelCoronate.setVisibility(View.GONE);
            duration = 4000;
        } else if (type == 99999) {
            mLlTypeTwo.setVisibility(View.GONE);
            mLlTypeOne.setVisibility(View.GONE);
            mLlTypeGuardCon.setVisibility(View.GONE);
            mllTypeAngelCoronate.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            mLlRedPacketContainer.setVisibility(View.VISIBLE);
            duration = 4000;
        } else if (type == 5) {
            // Type 5 shares the ll_type_other container with type 0 but always uses the lantern
            // background.
            mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_lantern);
            mLlTypeTwo.setVisibility(View.VISIBLE);
            mLlTypeOne.setVisibility(View.GONE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            mLlTypeGuardCon.setVisibility(View.GONE);
            mllTypeAngelCoronate.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            duration = 4000;
        } else if (type == 0) {
            duration = 7000;
            mLlTypeTwo.setVisibility(View.VISIBLE);
            mLlTypeOne.setVisibility(View.GONE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            mLlTypeGuardCon.setVisibility(View.GONE);
            mllTypeAngelCoronate.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            // onWorldType picks the ll_type_other background. The two activityUnify values load it
            // from Config.CND_BG plus getImg(). A value matching none of the branches leaves
            // whatever background the container already had.
            if ("more1000".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_shi_wan);
            } else if ("giftWithYou".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_valentine_day);
            } else if ("giftNewYear".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_new_year);
            } else if ("2021NewYear".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_bang_dan);
            } else if ("goddess".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_women);
            } else if ("tomb".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_tomb);
            } else if ("activityUnify".equals(message.getOnWorldType()) || "activityUnifyNew".equals(message.getOnWorldType())) {
                //设置通用广播背景
                ImageUtil.setImageBackGround(mContext, Config.CND_BG + message.getImg(), mLlTypeTwo);
            } else if ("angelBroadCast".equals(message.getOnWorldType())) {
                /**天使加冕专属广播*/
                mLlTypeTwo.setVisibility(View.GONE);
                mLlTypeOne.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.VISIBLE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);
                ImageUtil.setImageBackGround(mContext, "", mllTypeAngelCoronate);
            } else if ("guardChange".equals(message.getOnWorldType())) {
                /**守护变更广播*/
                mLlTypeTwo.setVisibility(View.GONE);
                mLlTypeOne.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.VISIBLE);
                // Here the remote background goes onto the image view inside the guard container,
                // not onto the container itself.
                ImageUtil.setImageBackGround(mContext, Config.CND_BG + message.getImg(), mIvGuardBg);

            } else if ("confess".equals(message.getOnWorldType())) {
                //告白广播
                mLlTypeTwo.setVisibility(View.GONE);
                mLlTypeOne.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.VISIBLE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                ImageUtil.setImageBackGround(mContext, Config.CND_BG + message.getImg(), mIvConfessionBg);
            }
        } else {
            return 0;
        }

        // The second pass branches on onWorldType before type; only messages that are not
        // angelBroadCast, guardChange or confess reach the per-type filling further down.
        if ("angelBroadCast".equals(message.getOnWorldType())) {
            // Twelve values spread evenly over the duration give eleven equal segments. The view
            // slides in from the right edge during the first segment, holds at 0 for nine and
            // slides out to the left during the last. At 7000 ms each segment is about 636 ms.
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
            animator.setDuration(duration);
            setVisibility(VISIBLE);
            //绑定头像框
            ImageUtil.showCircleImage(mContext, mIvAngelCoronateAngel, message.getAngelAvatar(), message.getAngelGender());
            //绑定头像框
            ImageUtil.showCircleImage(mContext, mIvAngelCoronateTop, message.getTopAvatar(), message.getTopGender());
            //背景图
            ImageUtil.showImg(mContext, Config.CND_BG + message.getImg(), mIvAngelCoronateBg);


            String content = "";
            // Levels 2 to 7 each have their own title. Any other level leaves content empty, so
            // the highlight block below is skipped and the TextView keeps its previous text.
            switch (message.getAngelLevel()) {
                case 2:
                    content = String.format("恭喜%s成为%s的银色贵族守护", message.getTopNickName(), message.getAngelNickName());
                    break;
                case 3:
                    content = String.format("恭喜%s成为%s的金色天使守护", message.getTopNickName(), message.getAngelNickName());
                    break;
                case 4:
                    content = String.format("恭喜%s成为%s的炫彩至尊守护", message.getTopNickName(), message.getAngelNickName());
                    break;
                case 5:
                    content = String.format("恭喜%s成为%s的超凡荣誉守护", message.getTopNickName(), message.getAngelNickName());
                    break;
                case 6:
                    content = String.format("恭喜%s成为%s的传奇荣耀守护", message.getTopNickName(), message.getAngelNickName());
                    break;
                case 7:
                    content = String.format("恭喜%s成为%s的乾坤帝皇守护", message.getTopNickName(), message.getAngelNickName());
                    break;
            }
            // Selecting the TextView is what lets marquee ellipsizing scroll, so a long title
            // keeps moving while the banner is shown.
            mTvAngelCoronateContent.setSelected(true);
            //需要对文字特色显示
            if (FormatUtil.isNotEmpty(content) && FormatUtil.isNotEmpty(message.getAngelNickName()) && FormatUtil.isNotEmpty(message.getTopNickName())) {
                // indexOf for the first name and lastIndexOf for the second keep the two spans
                // apart when both nicknames are equal. For example, top "Li" and angel "Li" in
                // "恭喜Li成为Li的…" give spans 2–4 and 6–8.
                int firstIndex = content.indexOf(message.getTopNickName());
                int lastIndex = content.lastIndexOf(message.getAngelNickName());
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                style.setSpan(new ForegroundColorSpan(Color.YELLOW), firstIndex, firstIndex + message.getTopNickName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.YELLOW), lastIndex, lastIndex + message.getAngelNickName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTvAngelCoronateContent.setText(style);
            }
            // Returning here skips the mLlTypeTwo click listener and the final animator, which
            // this branch already built.
            return duration;
        } else if ("guardChange".equals(message.getOnWorldType())) {
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
            animator.setDuration(duration);
            setVisibility(VISIBLE);
            //绑定头像框
            ImageUtil.showCircleImage(mContext, mIvGuardBig, message.getAvatar(), message.getGender());
            //绑定头像框
            ImageUtil.showCircleImage(mContext, mIvGuardSmall, message.getReceiverAvatar(), message.getReceiverGender());

            // The guard text is always formatted. If either name is empty the highlight is skipped
            // and mTvGuardContent is not updated at all.
            String content = String.format("恭喜%s成为%s的守护", message.getNickName(), message.getReceiverName());
            mTvGuardContent.setSelected(true);

            //需要对文字特色显示
            if (FormatUtil.isNotEmpty(message.getNickName()) && FormatUtil.isNotEmpty(message.getReceiverName())) {
                int firstIndex = content.indexOf(message.getNickName());
                int lastIndex = content.lastIndexOf(message.getReceiverName());
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                style.setSpan(new ForegroundColorSpan(Color.YELLOW), firstIndex, firstIndex + message.getNickName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.YELLOW), lastIndex, lastIndex + message.getReceiverName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTvGuardContent.setText(style);
            }
            return duration;

        } else if ("confess".equals(message.getOnWorldType())) {
            //告白广播
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
            // Same eleven-segment slide as the other special broadcasts, with the sender and
            // receiver avatars bound next.
            animator.setDuration(duration);
            setVisibility(VISIBLE);
            //发起人头像框
            ImageUtil.showCircleImage(mContext, mIvConfessionBig, message.getSendAvatar(), message.getGender());
            //接收人头像框
            ImageUtil.showCircleImage(mContext, mIvConfessionSmall, message.getReceiverAvatar(), message.getReceiverGender());
            // An empty content leaves the previous confession text and marquee state in place.
            if (!TextUtils.isEmpty(message.getContent())) {
                mTvConfessionContent.setText(message.getContent());
                mTvConfessionContent.setSelected(true);
            }
            return duration;
        } else {
            if (type == 1) {
                if (FormatUtil.isNotEmpty(message.getAvatar())) {
                    // Values starting with http are used as full URLs; anything else is treated as
                    // a path appended to Config.CND_AVATAR.
                    if (message.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, message.getAvatar(), iv1, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), iv1, true);
                    }
                } else {
                    // Gender 2 picks the girl placeholder; every other value falls back to the boy
                    // placeholder.
                    if (message.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, iv1, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, iv1, true);
                    }
                }
                if (FormatUtil.isNotEmpty(message.getReceiverAvatar())) {
                    if (message.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, message.getReceiverAvatar(), iv2, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getReceiverAvatar(), iv2, true);
                    }
                } else {
                    if (message.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.mipmap.default_girl, iv2, true);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.default_boy, iv2, true);
                    }
                }
                // Both names go through FormatUtil.subString with a limit of 3; the type 5 reward
                // line uses 5 instead.
                tv1.setText(FormatUtil.subString(message.getNickName(), 3));
                tv2.setText(FormatUtil.subString(message.getReceiverName(), 3));
            } else if (type == 99999) {
                //如果是本人房间则不显示红包图标
                mIvRedPacketQiang.setVisibility(message.isMySelfRoom() ? View.GONE : View.VISIBLE);
                //点击抢红包
                mIvRedPacketQiang.setOnClickListener(v -> {
                    // Only ROOM_TYPE_THREE and ROOM_TYPE_SEVEN react to the tap; any other room
                    // type does nothing.
                    if (message.getRoomType() == Const.ROOM_TYPE_THREE) {
                        //房间跳转
                        Activity activity = (Activity) mContext;
                        // If the current activity is already a room of the same kind it is
                        // finished first. mLifeHandler then opens the target room 1000 ms later
                        // with what = 1.
                        if (activity instanceof XQArgoRoomActivity) {
                            activity.finish();
                        }
                        // The message carries the whole response as obj, so handleMessage can read
                        // rid and roomType when it fires.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message;
                        mLifeHandler.sendMessageDelayed(msg, 1000);
                    } else if (message.getRoomType() == Const.ROOM_TYPE_SEVEN) {
                        //天使房间跳转
                        Activity activity = (Activity) mContext;
                        // Same pattern for angel rooms, with what = 2 so the handler opens the
                        // angel room activity.
                        if (activity instanceof XQArgoRoomAngelActivity) {
                            activity.finish();
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = message;
                        mLifeHandler.sendMessageDelayed(msg, 1000);
                    }
                });

                // The content prefix selects the girl, boy or default red-packet background;
                // getContent() is dereferenced here, so a red-packet message needs non-null
                // content.
                if (message.getContent().startsWith("最美女神")) {
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo_girl);
                } else if (message.getContent().startsWith("宇宙最帅的")) {
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo_boy);
                } else {
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo);
                }
                //红包内容
                String format = String.format("%s%s", message.getContent(), message.getNickName());
                SpannableString spannableString = new SpannableString(format);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#FFDAB9"));
                // The span runs from the end of the content to the end of the string, so only the
                // appended nickname is tinted. For example, content of length 6 and nickname "Ann"
                // tint indices 6 to 9.
                spannableString.setSpan(spanColor, message.getContent().length(), format.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvRedPacketContent.setText(spannableString);
                //红包颗数
                mTvRedPacketCount.setText(String.format("x%d朵全员红包", message.getDiamond()));
            } else if (type == 5) {
                //中间内容
                String content = getContent(message);
                // Type 5 shows the reward line built by getContent, which is empty for an unknown
                // rewardId.
                mTvContent.setText(content);
            } else {
                // Only type 0 with an ordinary onWorldType reaches this branch; the server text is
                // shown as is and scrolled as a marquee.
                mTvContent.setText(message.getContent());//中间内容
                mTvContent.setSelected(true);
            }
        }

        //点击事件跳转邀请有礼
        mLlTypeTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onWorldFly "activityInvite" reacts. isJumpAll passes mode 0 to
                // InviteFriendActivity.startAction, otherwise 1. The listener is replaced on each
                // update that reaches this point, so it closes over that update's message.
                if ("activityInvite".equals(message.getOnWorldFly())) {
                    if (message.isJumpAll()) {
                        InviteFriendActivity.startAction(((Activity) mContext), 0);
                    } else {
                        InviteFriendActivity.startAction(((Activity) mContext), 1);
                    }
                }
            }
        });
        // The default path builds the same eleven-segment slide; at 4000 ms each segment is about
        // 364 ms.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
        animator.setDuration(duration);
        setVisibility(VISIBLE);
        return duration;
    }

    //抓中奖励的文案
    private String getContent(LoveDayResponse message) {
        // A null message, like an unknown rewardId, yields an empty line.
        if (message == null) {
            return "";
        }
        String content = "";
        switch (message.getRewardId()) {
            case 1: //玫瑰
                // Roses show the count from getAmount(); rewards 2, 3, 5, 6 and 7 use the
                // server-supplied reward name.
                content = String.format("恭喜%s抓中了玫瑰x%d", FormatUtil.subString(message.getNickName(), 5), message.getAmount());
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                content = String.format("恭喜%s抓中了%s", FormatUtil.subString(message.getNickName(), 5), message.getRewardName());
                break;
            case 4: //现金
                // The money value goes through Long.valueOf and AmountUtil.changeF2Y. If either
                // throws, the exception is printed and content stays empty.
                try {
                    content = String.format("恭喜%s抓中了%s元现金", FormatUtil.subString(message.getNickName(), 5), AmountUtil.changeF2Y(Long.valueOf(message.getMoney())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                content = "";
                break;
        }
        return content;
    }

    /**
     * Runs the delayed room jumps queued by the red-packet click: what 1 opens XQRoomActivity and
     * what 2 opens XQRoomAngelActivity. Any other what is ignored.
     */
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                LoveDayResponse message = (LoveDayResponse) msg.obj;
                // The third argument passed to startActivity is true exactly when the stored
                // userId equals the room's rid; the stored value is dereferenced directly, so it
                // is expected to exist.
                if (Preference.getString(mContext, "userId").equals(message.getRid())) {
                    XQRoomActivity.startActivity(mContext, message.getRid(), String.valueOf(message.getRoomType()), true, false);
                } else {
                    XQRoomActivity.startActivity(mContext, message.getRid(), String.valueOf(message.getRoomType()), false, false);
                }
            } else if (msg.what == 2) {
                LoveDayResponse message = (LoveDayResponse) msg.obj;
                if (Preference.getString(mContext, "userId").equals(message.getRid())) {
                    XQRoomAngelActivity.startActivity(mContext, message.getRid(), String.valueOf(message.getRoomType()), true);
                } else {
                    XQRoomAngelActivity.startActivity(mContext, message.getRid(), String.valueOf(message.getRoomType()), false);
                }
            }
            return false;
        }
    }, (LifecycleOwner) mContext);


    /**
     * Stops both animation systems: any view Animation from getAnimation() and the ObjectAnimator
     * from updateView. Exceptions are swallowed so the caller continues regardless. Cancelling
     * does not reset translationX.
     */
    public void clearAnimator() {
        try {
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            clearAnimation();
            if (animator != null) {
                animator.cancel();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing focus on the three marquee text views and cancelling the animators when the
        // view leaves the window keeps them from running for a view that is no longer shown.
        super.onDetachedFromWindow();
        //离开界面的时候清除焦点
        mTvConfessionContent.clearFocus();
        mTvGuardContent.clearFocus();
        mTvAngelCoronateContent.clearFocus();
        clearAnimator();
    }


}
