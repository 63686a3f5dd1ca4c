/*
 * Runs a claw-machine round: it animates the claw cable, arms and press button, plays a claw
 * sound, sends a catchDoll request over the Pomelo client and shows reward popups.
 * OnYuanDanSelectListener ties the steps together. catchDollYd passes the server reply to
 * onCatchDollSuccess. getWawaAnim calls onSelect and then onShowResult at set play times.
 * rewardResultDialogFlash spins a flash popup, then opens the single or multiple reward popup.
 * State is kept in static fields: the flash rotator, the two once-per-run flags and one
 * MediaPlayer, so only one round's animation and sound are tracked at a time.
 */
package com.fenrora.quqianshou.module.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AmountUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.YuanDanMultipleRewardAdapter;
import com.fenrora.quqianshou.response.socketResponse.YdWawaResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

import org.json.JSONObject;

public class YuanDanHelper {

    /**
     * Holds the flash popup's rotation so destroyData can cancel it from outside. Each
     * rewardResultDialogFlash call overwrites the reference.
     */
    private static ObjectAnimator mRotateTranslate;
    /**
     * Shared by the cable and arm animations. The play-time thresholds checked in getWawaAnim
     * (990, 1500, 1700, 1850, 2000 ms) are measured within this 2000 ms run.
     */
    private static final long DURATION_ANIM = 2000;
    /**
     * Set once onShowResult has fired in the current run, so the per-frame update listener calls
     * it only once.
     */
    private static boolean mIsShowSelect;
    /**
     * Set once onSelect has fired in the current run, so it is called only once even though every
     * frame after the threshold passes the time check.
     */
    private static boolean mIsSelectClick;

    /**
     * Single shared player: playGouziMusic stops and releases any existing one before creating a
     * new one, and the completion callback releases and nulls it.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Reward ids compared against getRewardId() in loadRewardData and against the id argument in
     * getGiftTitle and getGiftInfo.
     */
    public static final int REWARD_DIAMOND_ID = 1;//玫瑰
    public static final int REWARD_ENTER_ID = 2;//进场特效
    public static final int REWARD_GIFT_ID = 3;//礼物
    public static final int REWARD_MONEY_ID = 4;//现金
    public static final int REWARD_BAOZHEN_ID = 5;//精品抱枕
    public static final int REWARD_WOMEN_ID = 6;//精品女装
    public static final int REWARD_GOLD_ID = 7;//转运珠

    /**
     * Animates the cable image's height between 5 dp and 95 dp. When count is 1 it uses three
     * keyframes (5, 95, 5), giving one drop and one rise over 2000 ms. Any other count uses 17
     * alternating keyframes, giving eight drops inside the same 2000 ms. ivZhuaWw must start GONE
     * for onSelect to fire, because the first trigger requires that visibility.
     */
    public static void getWawaAnim(Context context, final int count, ImageView ivLaShen, ImageView ivLeft, ImageView ivRight,
                                   ImageView ivZhuaWw, OnYuanDanSelectListener onSelectListener){
        ValueAnimator animator;
        if (count == 1){
            animator = ObjectAnimator.ofInt(FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5));
        }else {
            animator = ObjectAnimator.ofInt(FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5),
                FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95),
                FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5),
                FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95),
                FormatUtil.Dp2Px(context, 5), FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5),
                FormatUtil.Dp2Px(context, 95), FormatUtil.Dp2Px(context, 5));
        }
        animator.setDuration(DURATION_ANIM);
        // The claw sound is started before the animators. The sound loads asynchronously, so it
        // may begin slightly after the motion.
        playGouziMusic();
        animator.start();
        // Resets the once-per-run flags so the callbacks of a previous run don't block this one.
        mIsShowSelect = false;
        mIsSelectClick = false;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The value is already in pixels, because every keyframe went through Dp2Px.
                // getCurrentPlayTime gives milliseconds since the animator started.
                int value = (int) valueAnimator.getAnimatedValue();
                long duration = valueAnimator.getCurrentPlayTime();
                if (count == 1){
                    // With a single swing, the 95 dp keyframe sits at the midpoint of the
                    // symmetric default easing, which is about 1000 ms. Just past 990 ms the
                    // caught-doll image appears and onSelect fires. From 1500 ms onShowResult
                    // fires once.
                    if (duration > 990){
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick){
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        if (duration >= 1500){
                            if (!mIsShowSelect){
                                mIsShowSelect = true;
                                onSelectListener.onShowResult();
                            }
                        }
                    }
                    // Hides the doll image again from 1500 ms on. onSelect does not refire when
                    // the image goes back to GONE, because mIsSelectClick stays true for the rest
                    // of the run.
                    if (duration >= 1500 && ivZhuaWw.getVisibility() == View.VISIBLE){
                        ivZhuaWw.setVisibility(View.GONE);
                    }
                }else {
                    // With the multi-swing path the checks come near the end of the run: onSelect
                    // after 1700 ms, onShowResult from 1850 ms, and the image is hidden at 2000
                    // ms.
                    if (duration > 1700){
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick){
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        if (duration >= 1850){
                            if (!mIsShowSelect){
                                mIsShowSelect = true;
                                onSelectListener.onShowResult();
                            }
                        }
                    }
                    if (duration >= 2000 && ivZhuaWw.getVisibility() == View.VISIBLE){
                        ivZhuaWw.setVisibility(View.GONE);
                    }
                }
                // Writing the animated value into the layout height on every frame stretches the
                // cable image; setLayoutParams triggers the re-layout.
                ViewGroup.LayoutParams params = ivLaShen.getLayoutParams();
                params.height = value;
                ivLaShen.setLayoutParams(params);
            }
        });

        //抓娃娃摇一摇动画
        ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(ivLeft, View.ROTATION, 0f, 30f, 30f);
        // The left arm rotates 0 to 30 degrees and the right arm rotates 0 to -30 degrees. The
        // repeated last keyframe holds the open angle for the second half of the 2000 ms.
        animatorLeft.setDuration(DURATION_ANIM);
        ObjectAnimator animatorRight = ObjectAnimator.ofFloat(ivRight, View.ROTATION, 0f, -30f, -30f);
        animatorRight.setDuration(DURATION_ANIM);
        animatorLeft.start();
        animatorRight.start();
        // When each animation ends, its arm is set back to 0 degrees, so the arms snap closed
        // rather than animating back.
        animatorLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivLeft.setRotation(0f);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animatorRight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivRight.setRotation(0f);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Press feedback: the button's height shrinks from 56 dp to 52 dp and returns to 56 dp over
     * one second.
     */
    public static void pressBtnZhua(Context context, final TextView tvPress){
        ValueAnimator animator = ObjectAnimator.ofInt(FormatUtil.Dp2Px(context, 56), FormatUtil.Dp2Px(context, 52), FormatUtil.Dp2Px(context, 56));
        animator.setDuration(1000);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = tvPress.getLayoutParams();
                params.height = value;
                tvPress.setLayoutParams(params);
            }
        });
    }

    /**
     * 布偶机抓中单个奖励弹窗
     */
    private static void showSingleReward(Activity activity, List<YdWawaResponse.GiftRecordTotalBean> datas, OnYuanDanSelectListener ydSelectListener){
        // Returns before building anything when the activity is destroyed, so no popup window is
        // attached to it.
        if (activity.isDestroyed()){
            return;
        }
        // This inflated view serves only as the anchor for showAtLocation. EasyPopup inflates its
        // own copy from the layout id, so child views are looked up through
        // easyPopup.findViewById.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_yuandan_single_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_yuandan_single_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        easyPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        TextView tvContinue = easyPopup.findViewById(R.id.tv_singleDialogReward_continue);
        // Gives the continue button a near-white fill with rounded corners.
        tvContinue.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEFEFF")).setAllRoundDp(FormatUtil.Dp2Px(activity, 26)).build());
        easyPopup.findViewById(R.id.iv_singleDialogReward_close).setOnClickListener(v -> easyPopup.dismiss());
        TextView tvName = easyPopup.findViewById(R.id.tv_singleDialogReward_giftName);
        ImageView ivReward = easyPopup.findViewById(R.id.iv_singleDialogReward);
        // Only the first entry is shown; rewardResultDialogFlash routes here only when the list
        // has exactly one entry. A null first entry leaves the popup's name and image unfilled.
        YdWawaResponse.GiftRecordTotalBean singleData = datas.get(0);
        if (singleData != null){
            // Passing true puts the "获得" prefix in front of the reward label.
            loadRewardData(activity, tvName, ivReward, singleData, true);
        }

        tvContinue.setOnClickListener(v -> easyPopup.dismiss());
    }

    /**
     * 加载中奖的礼物数据
     */
    public static void loadRewardData(Context context, TextView tvName, ImageView ivReward, YdWawaResponse.GiftRecordTotalBean data, boolean isNeedTextView){
        // Picks the image and label by reward id. Labels follow "%s<name>x%d", where %s is "获得"
        // when isNeedTextView is true and empty otherwise. Example: rewardId 5, count 2, flag
        // false gives "精品抱枕x2". An id outside 1 to 7 matches no case, so both views keep whatever
        // they showed before.
        String text = "获得";
        switch (data.getRewardId()){
            case REWARD_BAOZHEN_ID:
                ImageUtil.showImg(context, Config.CND_BG + "xq_icon_activity_newYear_rewardQqsPillow.png" , ivReward);
                tvName.setText(String.format("%s精品抱枕x%d", isNeedTextView ? text : "", data.getCount()));
                break;
            case REWARD_WOMEN_ID:
                ImageUtil.showImg(context, Config.CND_BG + "xq_icon_activity_newYear_rewardCloth.png", ivReward);
                tvName.setText(String.format("%s精品女装裤子x%d", isNeedTextView ? text : "", data.getCount()));
                break;
            case REWARD_DIAMOND_ID:
                ImageUtil.showImg(context, Config.CND_BG + "xq_icon_activity_newYear_rewardRose.png", ivReward);
                // Roses show getDiamond() as the quantity rather than getCount().
                tvName.setText(String.format("%s玫瑰x%d", isNeedTextView ? text : "", data.getDiamond()));
                break;
            case REWARD_ENTER_ID:
                // The entrance-effect image path comes from the record's popupPic, joined onto
                // Config.CND_BG; the other fixed rewards use bundled file names.
                ImageUtil.showImg(context, Config.CND_BG + data.getPopupPic(), ivReward);
                tvName.setText(String.format("%s%sx%d", isNeedTextView ? text : "", data.getName(), data.getCount()));
                break;
            case REWARD_GIFT_ID:
                // Gift images go through showGiftImg with the record's own img value instead of a
                // Config.CND_BG path.
                ImageUtil.showGiftImg(context, data.getImg(), ivReward,false);
                tvName.setText(String.format("%s%sx%d", isNeedTextView ? text : "", data.getName(), data.getCount()));
                break;
            case REWARD_GOLD_ID:
                ImageUtil.showImg(context, Config.CND_BG + "xq_icon_activity_newYear_rewardGold.png", ivReward);
                tvName.setText(String.format("%s转运珠x%d", isNeedTextView ? text : "", data.getCount()));
                break;
            case REWARD_MONEY_ID:
                ImageUtil.showImg(context, Config.CND_BG + "xq_icon_activity_newYear_rewardMoney.png", ivReward);
                // getMoney() is parsed as a Long and converted by AmountUtil.changeF2Y for
                // display. If parsing or conversion throws, the exception is printed and the label
                // stays unchanged while the image is still loaded.
                try {
                    tvName.setText(String.format("%s现金x%s元", isNeedTextView ? text : "", AmountUtil.changeF2Y(Long.valueOf(data.getMoney()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 新春布偶机多个奖励弹窗
     */
    private static void showMultipleReward(Activity activity, List<YdWawaResponse.GiftRecordTotalBean> datas, OnYuanDanSelectListener ydSelectListener){
        // Same destroyed-activity guard as the single popup, for the same reason.
        if (activity.isDestroyed()){
            return;
        }
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_yuandan_multiple_dialog, null);
        // Full window width and anchored to the bottom, so the grid appears as a bottom sheet.
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_yuandan_multiple_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .setWidth(DeviceUtil.getWindowWidth(activity))
                .apply();
        easyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        TextView tvContinue = easyPopup.findViewById(R.id.tv_multipleDialogReward_continue);
        RelativeLayout rlContainer = easyPopup.findViewById(R.id.rl_multiple_container);
        tvContinue.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEFEFF")).setAllRoundDp(FormatUtil.Dp2Px(activity, 26)).build());
        // Tapping anywhere in the container dismisses, as does the continue button below.
        rlContainer.setOnClickListener(view -> easyPopup.dismiss());

        RecyclerView rvMultiple = easyPopup.findViewById(R.id.rv_multiple);
        // Every entry of datas is laid out four per row by YuanDanMultipleRewardAdapter.
        rvMultiple.setLayoutManager(new GridLayoutManager(activity, 4));
        YuanDanMultipleRewardAdapter adapter = new YuanDanMultipleRewardAdapter(datas);
        rvMultiple.setAdapter(adapter);
        tvContinue.setOnClickListener(v -> easyPopup.dismiss());
    }

    /**
     * 新春布偶机抓中物品后的摇晃动画弹窗
     */
    public static void rewardResultDialogFlash(Activity activity, int count, List<YdWawaResponse.GiftRecordTotalBean> datas, String wawaWay, OnYuanDanSelectListener ydSelectListener){
        if (activity.isDestroyed()){
            return;
        }
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_reward_flash_view, null);
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_reward_flash_view)
                .setFocusAndOutsideEnable(false)
                .setWidth(DeviceUtil.getWindowWidth(activity))
                .setHeight(DeviceUtil.getWindowHeight(activity))
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        easyPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        ImageView ivWawa = easyPopup.findViewById(R.id.iv_rewardFlash_wawa);
        // wawaWay must be non-null. "one" and "two" select their image sets, and any other value
        // falls to the third set. A count of 1 picks the single-doll image, and any other count
        // picks the "duo" variant.
        if (wawaWay.equals("one")){
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_one : R.mipmap.icon_yuandan_wawa_one_duo);
        }else if (wawaWay.equals("two")){
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_two : R.mipmap.icon_yuandan_wawa_two_duo);
        }else {
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_three : R.mipmap.icon_yuandan_wawa_three_duo);
        }
        ImageView ivFlashWawa = easyPopup.findViewById(R.id.iv_rewardFlash);
        // Stored in the static field rather than a local so destroyData can stop it, for example
        // when the screen goes away.
        mRotateTranslate = ObjectAnimator.ofFloat(ivFlashWawa, View.ROTATION, 0f, 80f);
        mRotateTranslate.setDuration(1500);
        mRotateTranslate.setInterpolator(new LinearInterpolator());
        mRotateTranslate.start();

        mRotateTranslate.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                easyPopup.dismiss();
                // A null or empty list shows no reward popup. A list of one entry goes to the
                // single popup, and two or more go to the grid popup.
                if (datas != null && datas.size() > 0){
                    if (datas.size() == 1){
                        showSingleReward(activity, datas, ydSelectListener);
                    }else {
                        showMultipleReward(activity, datas, ydSelectListener);
                    }
                }
                // Cancels and clears the shared rotator, so mRotateTranslate no longer references
                // the ended animation.
                destroyData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the flash popup is dismissed, so it doesn't stay on screen.
                easyPopup.dismiss();
            }

            @Override public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Null-checked, so repeat calls do nothing once the field has been cleared.
     */
    public static void destroyData(){
        if (mRotateTranslate != null){
            mRotateTranslate.cancel();
            mRotateTranslate = null;
        }
    }

    /**
     * Sends {"amount": amount, "times": times} as a string to the "hall.hallHandler.catchDoll"
     * route through the application's client. The raw reply message goes unchanged to
     * onCatchDollSuccess. Exceptions thrown while building or sending the request go to
     * onCatchDollFail. Anything that fails later, inside the reply callback, is not caught here.
     */
    public static void catchDollYd(Context context, int amount, int times, OnYuanDanSelectListener ydSelectListener) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("amount", amount);
            msg.put("times", times);
            QQSApplication.getClient().request("hall.hallHandler.catchDoll", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    ydSelectListener.onCatchDollSuccess(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ydSelectListener.onCatchDollFail(e);
        }
    }


    /**
     * 播放抓钩音效
     */
    private static void playGouziMusic() {
        try {
            // Stops and releases a still-playing player first, so rapid repeat presses don't leave
            // earlier players holding media resources.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // The sound is streamed from the Config.CND_MUSIC location. prepareAsync returns at
            // once, and playback starts only in onPrepared.
            mMediaPlayer = new MediaPlayer();
            String entranceMusic = String.format("%s%s",Config.CND_MUSIC,"xq_activity_newYear_armMic_v1.m4a");
            mMediaPlayer.setDataSource(entranceMusic);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts through the static field, which at this point refers to the player
                    // that was just prepared.
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases and nulls the player after playback, so the null check at the next
                    // call skips the stop and release.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
        } catch (Exception e) {
            // Failures such as setDataSource or prepare errors are only printed, so the round
            // continues without sound.
            e.printStackTrace();
        }
    }

    /**
     * 奖励名称文字
     */
    public static String getGiftTitle(int id){
        // Returns the short name for a reward id, and "" for any id without a case here, including
        // the entrance-effect and gift ids. The money id maps to "红包", which differs from the cash
        // label used in loadRewardData.
        String title = "";
        switch (id){
            case REWARD_BAOZHEN_ID:
                title = "精品抱枕";
                break;
            case REWARD_WOMEN_ID:
                title = "精品女装裤子";
                break;
            case REWARD_DIAMOND_ID:
                title = "玫瑰";
                break;
            case REWARD_MONEY_ID:
                title = "红包";
                break;
            case REWARD_GOLD_ID:
                title = "转运珠";
                break;
        }
        return title;
    }

    /**
     * 抓中奖励的详细提示文字
     */
    public static String getGiftInfo(int id, String name, int count, String giftName){
        // Builds the congratulation line for a winner's name. count is used only for roses and
        // money, and giftName only for entrance effects and gifts. Any other id returns "".
        String result = "";
        switch (id){
            case REWARD_BAOZHEN_ID:
                result = "恭喜" + name + "抓到了精品抱枕";
                break;
            case REWARD_WOMEN_ID:
                result = "恭喜" + name + "抓到了精品女装裤子";
                break;
            case REWARD_DIAMOND_ID:
                result = "恭喜" + name + "抓到了" + count +"玫瑰";
                break;
            case REWARD_ENTER_ID:
                result = "恭喜" + name + "抓到了" + giftName + "进场特效";
                break;
            case REWARD_GIFT_ID:
                result = "恭喜" + name + "抓到了" + giftName + "礼物";
                break;
            case REWARD_GOLD_ID:
                result = "恭喜" + name + "抓到了转运珠";
                break;
            case REWARD_MONEY_ID:
                result = "恭喜" + name + "抓到了" + count +"红包";
                break;
        }
        return result;
    }

    /**
     * Callbacks from this helper: onSelect and onShowResult come from getWawaAnim's timeline, and
     * onCatchDollSuccess and onCatchDollFail come from catchDollYd.
     */
    public interface OnYuanDanSelectListener{
        void onSelect();

        void onResetClick();

        void onShowResult();

        void onCatchDollSuccess(Object message);

        void onCatchDollFail(Exception e);
    }
}
