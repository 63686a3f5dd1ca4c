/*
 * Shows the room-entry banner tied to key "2" of the crown's appEnterAni map. updateView loads the
 * item_angel_3 layout with a label background, the avatar and a "进入了房间" title, then runs a 6000 ms
 * slide-in, hold and slide-out on rl_anim. It also has svHelper play the crown effect. Once the
 * message config's rank countdown reaches zero or below, the view hides and pagHelper plays the
 * lv2 PAG banner with rank badge, avatar and nickname replacements in its place. clearAnimator
 * cancels the slide and is called from onDetachedFromWindow.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.builder.ReplaceBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;

public class Angel3EnterView extends RelativeLayout {
    /**
     * Bound by initView and refreshed on each updateView; rl_anim is what moves along the x axis.
     */
    private ImageView iv_bg;
    private ImageView item_icon;
    private TextView item_title;
    private Context mContext;
    private RelativeLayout rl_anim;
    /**
     * Only the latest animator is kept; an earlier one started by a previous updateView is not
     * tracked.
     */
    private ObjectAnimator mAnimator;

    public Angel3EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel3EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel3EnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing null as the root discards the layout root's layout_* attributes; addView then
        // uses this RelativeLayout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_angel_3, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        rl_anim = view.findViewById(R.id.rl_anim);
        addView(view);
    }

    /**
     * The message is checked for null while building the replacement lists but is dereferenced
     * later for the avatar and title, so callers must pass one. The returned value is the display
     * time in milliseconds.
     */
    public int updateView(ChatMessage message, EffectAnimHelper svHelper, EffectAnimHelper pagHelper, ConfigResponse.AngelCrownBean crownBean) {
        // When the rank countdown is over, the PAG banner is shown instead of this view
        if (enableShowLevelOpen()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        String pagUrl = Config.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv2_v1.pag";
        // svPath is empty unless the crown's appEnterAni is non-empty, in which case entry "2" is
        // used.
        String svPath = "";
        if (null != crownBean && !CommonHelper.isEmpty(crownBean.appEnterAni)) {
            svPath = crownBean.appEnterAni.get("2");
        }
        ArrayList<ReplaceBean> imageChildList = new ArrayList<>();
        // The rank badge image goes to PAG image slot 0, square, and is omitted for a zero VIP
        // rank.
        if (null != message && message.getVipRank() != 0) {
            ReplaceBean bean = new ReplaceBean();
            bean.setAvatar(MemoryModel.getInstance().getRankImgById(message.getVipRank(), true));
            bean.setIndex(0);
            bean.setCircle(false);
            imageChildList.add(bean);
        }
        // The raw avatar string fills slot 2 as a circle with the user's gender attached; no
        // CND_AVATAR prefix is added here.
        if (null != message && !TextUtils.isEmpty(message.getAvatar())) {
            ReplaceBean bean = new ReplaceBean();
            bean.setAvatar(message.getAvatar());
            bean.setIndex(2);
            bean.setCircle(true);
            bean.setGender(message.getGender());
            imageChildList.add(bean);
        }
        ArrayList<ReplaceBean> textChildList = new ArrayList<>();
        if (null != message && !TextUtils.isEmpty(message.getNickName())) {
            ReplaceBean bean = new ReplaceBean();
            // The nickname is shortened through subPagString for the PAG text slot 0, while
            // item_title below shows it unshortened.
            bean.setContent(FormatUtil.subPagString(message.getNickName()) + "进入了房间");
            bean.setIndex(0);
            textChildList.add(bean);
        }
        if (FormatUtil.isNotEmpty(pagUrl) && null != pagHelper) {
            // This mirrors the visibility test above, so the PAG banner replaces this view rather
            // than overlapping it.
            if (enableShowLevelOpen()) {
                pagHelper.play(new EffectAnimBuild.Builder()
                        .setIsAssets(false)
                        .setAnimAni(pagUrl)
                        .setReplaceAvatarsList(imageChildList)
                        .setReplaceContentList(textChildList)
                        .build(), 9);
            }
        }
        // The crown effect is requested on every call, even when svPath is still empty.
        if (null != svHelper) {
            svHelper.play(new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(svPath)
                    .build(), 1);
        }
        ImageUtil.showImg(mContext, Config.CND_SHOP + "xq_shop_enter_labelBg_angel2_v1.png", iv_bg);
        // Avatars starting with "http" load directly, while others are resolved against
        // CND_AVATAR. With no avatar, gender 2 shows default_girl and any other value shows
        // default_boy.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + message.getAvatar(), item_icon, true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }
        item_title.setText(String.format("%s进入了房间", message.getNickName()));
        // The eight keyframes split 6000 ms into seven steps of about 857 ms. rl_anim enters from
        // 600 dp to the right, stays at 0 for about 4286 ms, then exits to 340 dp left.
        ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(rl_anim, "translationX", new float[]{FormatUtil.Dp2Px(mContext, 600), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 340)});
        animator.setDuration(6000);
        animator.start();
        // Allows 100 ms beyond the 6000 ms animation before the caller treats the banner as done.
        return 6000 + 100;
    }

    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Failures from clearAnimation are swallowed so clearing never throws.
        try {
            rl_anim.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * This gives true for a present, non-positive rank countdown, and false when the config or the
     * countdown is missing or the countdown is positive.
     */
    private boolean enableShowLevelOpen() {
        ConfigResponse msgConf = MemoryModel.getInstance().getMsgConfig();
        if (null != msgConf && null != msgConf.getRankCountDown() && msgConf.getRankCountDown() <= 0)
            return true;
        else
            return false;
    }

    /**
     * Stops the slide when the view leaves the window so the animator no longer updates a detached
     * rl_anim.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
