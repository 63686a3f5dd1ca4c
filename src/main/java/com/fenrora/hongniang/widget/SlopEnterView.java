/*
 * Shows a reward banner: the user's avatar and a caption describing what they drew, with the whole
 * view sliding from the right screen edge to past the left edge. Construction records the screen
 * width, inflates and attaches the layout, and builds the gift list used to name gift rewards.
 * updateView picks the caption by reward id, taking gift names from that list and item names from
 * the shop record, and returns the banner's run time in milliseconds.
 */
package com.fenrora.hongniang.widget;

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

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.socketResponse.ActionSlop;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlopEnterView extends RelativeLayout {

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

    private Context mContext;
    private int windowWidth;
    private View partLayout;
    private ImageView item_icon;
    private TextView item_title;
    /**
     * Gifts used to name gift rewards in captions, excluding ids 99 and 100; parseGift fills it
     * during construction.
     */
    private ArrayList<Gift> allGiftList;

    /**
     * Copies XQApplication.giftList when it is set; otherwise it parses the bundled gift JSON
     * resource. In both cases gifts with ids 99 and 100 are dropped.
     */
    private void parseGift() {
        // The list is created before the try, so a parse failure leaves it empty or partly filled
        // rather than null.
        allGiftList = new ArrayList<>();
        try{
            if (XQApplication.giftList == null) {
                // The raw resource is read into a byte buffer, turned into a JSON array, and each
                // element is mapped to a Gift with Gson.
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String giftString = new String(buffer);
                JSONArray jsonArray = new JSONArray(giftString);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    if (gift.getId() == 100 || gift.getId() == 99) {
                        continue;
                    }
                    allGiftList.add(gift);
                }
            } else {
                for (Gift gift:XQApplication.giftList) {
                    if (gift.getId() == 100 || gift.getId() == 99) {
                        continue;
                    }
                    allGiftList.add(gift);
                }
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        //获取宽度
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }
        // The layout is inflated without a parent and then added, so the root's own layout
        // parameters from XML are not applied and addView supplies default ones instead.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_slop_enter, null);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        addView(partLayout);
        // Builds the gift list once per view, after the child views are bound.
        parseGift();
    }

    /**
     * Always starts the slide and returns 6000, the slide duration in milliseconds.
     */
    public int updateView(ActionSlop actionSlop) {
        if (FormatUtil.isNotEmpty(actionSlop.getAvatar())) {
            if (actionSlop.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, actionSlop.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + actionSlop.getAvatar(), item_icon, true);
            }
        } else {
            // Without an avatar, the girl placeholder is used regardless of gender.
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
        }
        // A reward id outside 1, 2, 3, 5, 7 and 8 leaves the title text from the previous call.
        switch (actionSlop.getRewardId()) {
            case 1:
                item_title.setText(String.format("%s抽到爱心x%s", FormatUtil.subString(actionSlop.getNickName(), 4), actionSlop.getRewardAmount()));
                break;
            case 2:
                item_title.setText(String.format("%s抽到现金红包%s元", FormatUtil.subString(actionSlop.getNickName(), 4), actionSlop.getRewardAmount()));
                break;
            case 3:
                // The generic gift caption is set first and is replaced only when a listed gift's
                // id matches the giftId; the first match wins.
                if (allGiftList != null) {
                    item_title.setText(String.format("%s抽到平台礼物x%s", FormatUtil.subString(actionSlop.getNickName(), 4),actionSlop.getRewardAmount()));
                    for (Gift gift: allGiftList) {
                        if (gift.getId() == actionSlop.getGiftId()) {
                            item_title.setText(String.format("%s抽到平台礼物“%s”x%s", FormatUtil.subString(actionSlop.getNickName(), 4), gift.getName(), actionSlop.getRewardAmount()));
                            break;
                        }
                    }
                } else {
                    item_title.setText(String.format("%s抽到平台礼物x%s", FormatUtil.subString(actionSlop.getNickName(), 4),actionSlop.getRewardAmount()));
                }
                break;
            case 5: {
                // The numeric giftId is turned into a string key for the shop record. Types head,
                // enter and bg map to a label and the item name is quoted; any other type shows
                // the name with the amount; with no record, a generic caption with the amount is
                // shown.
                JSONObject bean = DataUtil.getShopBean(mContext, String.format("%s", actionSlop.getGiftId()));
                if (bean != null) {
                    String type = bean.optString("type");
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
                        item_title.setText(String.format("%s抽到%s“%s”", FormatUtil.subString(actionSlop.getNickName(), 4), typeName, bean.optString("name")));
                    } else {
                        item_title.setText(String.format("%s抽到%sx%s", FormatUtil.subString(actionSlop.getNickName(), 4), bean.optString("name"), actionSlop.getRewardAmount()));
                    }
                } else {
                    item_title.setText(String.format("%s抽到头像框/进场特效x%s", FormatUtil.subString(actionSlop.getNickName(), 4), actionSlop.getRewardAmount()));
                }
            }
                break;
            case 7: {
                item_title.setText(String.format("%siPhone11碎片x%s", FormatUtil.subString(actionSlop.getNickName(), 4),actionSlop.getRewardAmount()));
            }
                break;
            case 8: {
                item_title.setText(String.format("%s抽到iPhone11 x%s", FormatUtil.subString(actionSlop.getNickName(), 4), actionSlop.getRewardAmount()));
            }
                break;

        }
        // Animates this view itself: on a 1080 px wide screen it travels from +1080 to -1080,
        // which is 2160 px in 6000 ms, or about 0.36 px per millisecond.
        ObjectAnimator animator = ObjectAnimator.ofFloat(SlopEnterView.this, "translationX", windowWidth, 0- windowWidth);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        setVisibility(View.VISIBLE);
        return 6000;
    }

    /**
     * Only the view's Animation is cancelled and cleared here; any exception from doing so is
     * ignored.
     */
    public void clearAnimator() {
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {

        }
    }
}
