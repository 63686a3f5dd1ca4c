/*
 * Holds and animates one gift-notification row: the sender's avatar and name, the receiver plus
 * gift name, the gift image, and a count badge. setViewData looks up the gift by id, first as the
 * special diamond gift and then in the cached gift list, and the gift's diamond value selects the
 * combo tier background. The top combo tier also starts a delayed flush sweep and an endlessly
 * rotating star, while every other tier cancels the star and hides it. updateComboCount refreshes
 * only the badge for later combo increments, and the star animator is shared so each restart
 * cancels the previous one.
 */
package com.fenrora.quqianshou.adapter.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.FlushView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import java.util.List;
import java.util.Objects;

public class GiftAniVH extends BaseViewHolder {
    private ImageView item_icon;
    private ImageView item_icon_sub;
    private TextView item_title;
    private TextView item_title_sub;
    /**
     * Public and tagged with the bound ChatMessage, so outside code can reach the count badge and
     * the message it shows.
     */
    public TextView tv_count;

    private View bgGiftView;
    private ImageView giftImgFlush;
    private FlushView flushView;
    /**
     * Linear timing keeps the star spinning at a constant speed with no easing at each loop
     * restart.
     */
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ObjectAnimator starAni;

    public GiftAniVH(View view) {
        super(view);
        item_icon = view.findViewById(R.id.item_icon);
        item_icon_sub = view.findViewById(R.id.item_icon_sub);
        item_title = view.findViewById(R.id.item_title);
        item_title_sub = view.findViewById(R.id.item_title_sub);
        tv_count = view.findViewById(R.id.tv_count);
        giftImgFlush = view.findViewById(R.id.gift_image_bg);
        bgGiftView = view.findViewById(R.id.item_back);
        flushView = view.findViewById(R.id.flush_view);
        // Storing the holder as the view's tag lets code that has only the row view get this
        // holder back.
        view.setTag(this);
    }

    public void setViewData(ChatMessage item) {
        String giftImgUrl = null;
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(item_icon.getContext(), item.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(item_icon.getContext(), Config.CND_AVATAR + item.getAvatar(), item_icon, true);
            }
        } else {
            // With no avatar, gender code 2 gets the girl placeholder and any other value gets the
            // boy placeholder.
            if (item.getGender() == 2) {
                ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(item_icon.getContext(), R.mipmap.default_boy, item_icon, true);
            }
        }
        item_title.setText(item.getNickName());
        String giftName = null;
        int giftDiamond = 0;
        Gift diamonGift = MemoryModel.getInstance().getDiamonGift(item_icon.getContext());
        // The diamond gift is checked first; otherwise the cached list is scanned and the first id
        // match wins. If nothing matches, the name and image stay null and giftDiamond stays 0.
        if (diamonGift != null && item.getGiftId() == diamonGift.getId()) {
            giftName = diamonGift.getName();
            giftImgUrl = diamonGift.getImg();
            giftDiamond = diamonGift.getDiamond();
        } else {
            List<Gift> gifts = MemoryModel.getInstance().getGifts(item_icon.getContext());
            if (gifts != null) {
                for (int i = 0; i < gifts.size(); i++) {
                    Gift gift = gifts.get(i);
                    if (item.getGiftId() == gift.getId()) {
                        giftName = gift.getName();
                        giftImgUrl = gift.getImg();
                        giftDiamond = gift.getDiamond();
                        break;
                    }
                }
            }
        }
        item_title_sub.setText(String.format("送给%s%s", item.getReceiverName(), giftName));
        ImageUtil.showGiftImg(item_icon.getContext(), giftImgUrl, item_icon_sub, false);
        int giftAmount = 1;
        // 检测该礼物是否支持连击
        if (CombonHelper.INSTANCE.isSupportComGift(item.getGiftId())) {
            // Combo tier depends on both combo count and gift diamond value; a null tier leaves
            // the message's existing comboId unchanged.
            Integer comboId = CombonHelper.INSTANCE.getComValidIdByGiftDiamond(item.getComboCount(), giftDiamond);
            if (comboId != null) item.setComboId(comboId);
            String combo = "" + item.getComboCount();
            // Non-combo messages or a zero count show the gift amount instead, e.g. isCombo 1 with
            // comboCount 5 gives "x5", isCombo 0 with amount "10" gives "x10", and an empty amount
            // gives "x1".
            if (item.getIsCombo() == 0 || item.getComboCount() == 0) {
                combo = !FormatUtil.isEmpty(item.getGiftAmount()) ? item.getGiftAmount() : "" + giftAmount;
            }
            tv_count.setText(new SpanUtils()
                    .append("x").setFontSize(17, true)
                    .append(String.format("%s", combo)).setFontSize(20, true)
                    .create());
            KLog.e("getEffectTextSize -> "+CombonHelper.INSTANCE.getEffectTextSize(comboId)+"  comboId => "+comboId);
            Drawable drawable = CombonHelper.INSTANCE.getEffectResource(item_icon_sub.getContext(), item.getComboCount(), giftDiamond, comboId);
            bgGiftView.setBackground(drawable);
            // Objects.equals copes with a null tier. Removing pending callbacks before reposting
            // keeps rapid rebinds from queuing several flush sweeps.
            if (Objects.equals(comboId, CombonHelper.INSTANCE.getComHigherComboId())) {
                flushView.removeCallbacks(bgRunnable);
                flushView.postDelayed(bgRunnable, 200);
                startStarAni();
            } else {
                // Lower tiers must stop the infinite star animation here, since a recycled holder
                // could still be spinning it from a top-tier message.
                if (starAni != null) starAni.cancel();
                giftImgFlush.setVisibility(View.GONE);
            }
        } else {
            String amount = !FormatUtil.isEmpty(item.getGiftAmount()) ? item.getGiftAmount() : "" + giftAmount;
            tv_count.setText(String.format("x%s", amount));
            bgGiftView.setBackgroundResource(R.drawable.shape_ani_gift_level_one);
            if (starAni != null) starAni.cancel();
            giftImgFlush.setVisibility(View.GONE);
        }
        tv_count.setTag(item);
        tv_count.setVisibility(View.VISIBLE);

        // The pop-in runs 200 ms later: the gift image scales and the count fades from alpha 0 to
        // 1, both over 400 ms.
        tv_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Animator smallScale = AnimUtil.generateSmallScaleAnim(item_icon_sub);
                smallScale.setDuration(400);
                smallScale.start();
                Animator animator = AnimUtil.generateAlphaAnimator(tv_count, 400, 0, 1);
                animator.start();
            }
        }, 200);
    }

    /**
     * 更新连击数
     */
    public void updateComboCount(int comboCount) {
        // 更新连击数量
        String combo = "" + comboCount;
        // Refreshes the badge with the same "x" plus number spans as setViewData, then pulses it
        // with a scale animation.
        if (tv_count != null) {
            tv_count.setText(new SpanUtils()
                    .append("x").setFontSize(17, true)
                    .append(String.format("%s", combo)).setFontSize(20, true)
                    .create());
            final Animator smallScale = AnimUtil.generateSmallScaleAnim(tv_count);
            smallScale.setDuration(400);
            smallScale.start();
        }
    }

    /**
     * Posted on flushView with a 200 ms delay; after starting the sweep it removes any other
     * queued copies of itself.
     */
    private Runnable bgRunnable = new Runnable() {
        @Override
        public void run() {
            startFlush();
            flushView.removeCallbacks(this);
        }
    };

    /**
     * Rotates the star from 360 to 0 degrees every 3000 ms, forever, and replaces any running
     * animator so only one spins at a time.
     */
    private void startStarAni() {
        giftImgFlush.setVisibility(View.VISIBLE);
        if (starAni != null) starAni.cancel();
        ObjectAnimator availabRation = ObjectAnimator.ofFloat(giftImgFlush, View.ROTATION, 360f, 0f);
        availabRation.setDuration(3000);
        availabRation.setInterpolator(interpolator);
        availabRation.setRepeatCount(ValueAnimator.INFINITE);
        availabRation.setRepeatMode(ValueAnimator.RESTART);
        availabRation.start();
        starAni = availabRation;
    }

    /**
     * 开始闪烁动画
     */
    private void startFlush() {
        // Uses bgGiftView's current width, so this must run after layout; a view that has not been
        // laid out reports a width of 0.
        flushView.startAnimator(bgGiftView.getWidth());
    }

}
