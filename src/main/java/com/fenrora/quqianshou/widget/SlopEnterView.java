/*
 * A banner view that shows one draw result: updateView loads the winner's avatar, builds a
 * one-line message from the reward type, then slides the whole view across the screen from right
 * to left. initView reads the screen width once, and that width fixes where the slide starts and
 * ends. The gift list parsed at the same time supplies names for gift rewards. updateView keeps
 * the animator it starts so clearAnimator can cancel it, and returns the slide duration so a
 * caller can time the next banner.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ActionSlop;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlopEnterView extends RelativeLayout {
    private Context mContext;
    private View partLayout;
    private ImageView item_icon;
    private TextView item_title;
    /**
     * Screen width in pixels, read once at construction. It stays 0 when no WindowManager is
     * available, and then the slide in updateView covers no distance.
     */
    private int windowWidth;
    /**
     * Gift catalog without ids 99 and 100, used to look up gift names for reward type 3.
     */
    private ArrayList<Gift> allGiftList;
    /**
     * Most recent animator started by updateView. Each call replaces it, so clearAnimator only
     * cancels the latest one.
     */
    private ObjectAnimator mAnimator;

    public SlopEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SlopEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SlopEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Copies every parsed gift except ids 99 and 100 into allGiftList. Any exception stops the
     * copy silently, leaving the list empty or holding only the gifts added before the failure.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            ArrayList<Gift> listAll = DataUtil.parseAllGiftData(mContext);
            for (Gift temp : listAll) {
                if (temp.getId() == 100 || temp.getId() == 99) {
                    continue;
                }
                allGiftList.add(temp);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        //获取屏幕的宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        // Inflated without a parent and then added as the only child, so this view is just a
        // container for the icon and title.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_slop_enter, null);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        addView(partLayout);

        parseGift();
    }

    /**
     * 更新界面
     */
    public int updateView(ActionSlop data) {
        // A value starting with http is loaded as is. Any other non-empty value is treated as a
        // path and prefixed with Config.CND_AVATAR. An empty value falls back to the default
        // image.
        if (FormatUtil.isNotEmpty(data.getAvatar())) {
            if (data.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, data.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + data.getAvatar(), item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
        }

        // Each reward id picks its own message template, and the nickname goes through
        // FormatUtil.subString with 4 before formatting. An id not listed here leaves the title
        // showing whatever text it had from the previous call.
        switch (data.getRewardId()) {
            case 1:
                item_title.setText(String.format("%s抽到玫瑰x%s", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                break;
            case 2:
                item_title.setText(String.format("%s抽到现金红包%s元", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                break;
            case 3:
                if (allGiftList != null) {
                    // Linear search for the gift by id. When no gift matches, no text is set and
                    // the previous title stays.
                    for (Gift temp : allGiftList) {
                        if (temp.getId() == data.getGiftId()) {
                            item_title.setText(String.format("%s抽到平台礼物“%s”x%s", FormatUtil.subString(data.getNickName(), 4), temp.getName(), data.getRewardAmount()));
                            break;
                        }
                    }
                } else {
                    item_title.setText(String.format("%s抽到平台礼物x%s", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                }
                break;
            case 5:
                // Reward type 5 looks up a shop item by the gift id as a string. The item types
                // head, enter and bg get a category label and show the item name without a count.
                // An unknown or empty type shows the name with the reward amount instead.
                JSONObject itemBean = DataUtil.getShopBean(mContext, String.format("%s", data.getGiftId()));
                if (itemBean != null) {
                    String type = itemBean.optString("type");
                    String typeName = null;
                    if (FormatUtil.isNotEmpty(type)) {
                        switch (type) {
                            case "head":
                                typeName = "头像框";
                                break;
                            case "enter":
                                typeName = "进场特效";
                                break;
                            case "bg":
                                typeName = "背景装扮";
                                break;
                        }
                    }
                    if (FormatUtil.isNotEmpty(typeName)) {
                        item_title.setText(String.format("%s抽到%s“%s”", FormatUtil.subString(data.getNickName(), 4), typeName, itemBean.optString("name")));
                    } else {
                        item_title.setText(String.format("%s抽到%sx%s", FormatUtil.subString(data.getNickName(), 4), itemBean.optString("name"), data.getRewardAmount()));
                    }
                } else {
                    item_title.setText(String.format("%s抽到头像框/进场特效x%s", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                }
                break;
            case 7:
                item_title.setText(String.format("%siPhone11碎片x%s", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                break;
            case 8:
                item_title.setText(String.format("%s抽到iPhone11 x%s", FormatUtil.subString(data.getNickName(), 4), data.getRewardAmount()));
                break;
        }

        // Slides from one screen width to the right to one screen width to the left. Example: on a
        // 1080 px wide screen the view moves from 1080 to -1080, which is 2160 px over 6000 ms, or
        // 360 px per second at the linear rate.
        ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0 - windowWidth);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        setVisibility(VISIBLE);
        // This value equals the animator duration set above, so the two must change together.
        return 6000;
    }

    /**
     * Cancels the ObjectAnimator from updateView, then a view Animation. When no Animation is set,
     * getAnimation() returns null and the resulting exception is swallowed.
     */
    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
