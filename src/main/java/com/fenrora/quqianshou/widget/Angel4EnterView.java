/*
 * Shows the room-entry banner for the enterIds "angel4" to "angel7" from one layout, item_angel_4.
 * updateView uses the enterId to choose the animation length, the crown effect key, the PAG banner
 * file, the PAG avatar slot and the label background. It then fills the avatar and a "进入了房间" title
 * and slides rl_anim in and out. svHelper always gets a play request. pagHelper plays only when
 * the message config's rank countdown is zero or below, which is also when this view hides itself.
 * clearAnimator cancels the slide and runs on detach.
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

public class Angel4EnterView extends RelativeLayout {
    /**
     * Bound once by initView; updateView rewrites them and animates rl_anim horizontally.
     */
    private ImageView iv_bg;
    private ImageView item_icon;
    private TextView item_title;
    private Context mContext;
    private RelativeLayout rl_anim;
    /**
     * Keeps the latest slide animator for clearAnimator; each updateView replaces the reference.
     */
    private ObjectAnimator mAnimator;

    public Angel4EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel4EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel4EnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // A null root drops the inflated root's layout_* attributes before addView attaches it
        // with default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_angel_4, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        rl_anim = view.findViewById(R.id.rl_anim);
        addView(view);
    }

    /**
     * A non-null message with an enterId is required, since both are dereferenced before any null
     * check. The return value is the chosen duration plus 100 ms: 5600 for most ids, or 7600 for
     * "angel6" and "angel7".
     */
    public int updateView(ChatMessage message, EffectAnimHelper svHelper, EffectAnimHelper pagHelper, ConfigResponse.AngelCrownBean crownBean) {
        int duration = 5500;
        String enterId = message.getEnterId();
        switch (enterId) {
            case "angel6":
            case "angel7":
                duration = 7500;
                break;
        }
        // When the rank countdown is over, the PAG banner is shown instead of this view
        if (enableShowLevelOpen()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        int gender = message.getGender();
        // These defaults survive when crownBean is null, its appEnterAni is empty or the enterId
        // matches no case. An empty pagUrl then skips the PAG banner, and svPath stays empty.
        int reIndex = -1;
        String pagUrl = "";
        String svPath = "";
        if (null != crownBean && !CommonHelper.isEmpty(crownBean.appEnterAni)) {
            switch (enterId) {
                case "angel4":
                    svPath = crownBean.appEnterAni.get("3");
                    pagUrl = Config.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv3_v1.pag";
                    reIndex = 2;
                    break;
                case "angel5":
                    svPath = crownBean.appEnterAni.get("4");
                    pagUrl = Config.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv4_v1.pag";
                    reIndex = 1;
                    break;
                case "angel6":
                    // "angel6" picks its effect by gender: 1 reads "5_1" and any other value reads
                    // "5_2".
                    svPath = gender == 1 ? crownBean.appEnterAni.get("5_1") : crownBean.appEnterAni.get("5_2");
                    pagUrl = Config.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv5_v1.pag";
                    reIndex = 1;
                    break;
                case "angel7":
                    svPath = crownBean.appEnterAni.get("6");
                    pagUrl = Config.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv6_v1.pag";
                    reIndex = 1;
                    break;
            }
        }
        ArrayList<ReplaceBean> imageChildList = new ArrayList<>();
        // The rank badge is placed in PAG image slot 0, uncropped, only for a non-zero VIP rank.
        if (null != message && message.getVipRank() != 0) {
            ReplaceBean bean = new ReplaceBean();
            bean.setAvatar(MemoryModel.getInstance().getRankImgById(message.getVipRank(), true));
            bean.setIndex(0);
            bean.setCircle(false);
            imageChildList.add(bean);
        }
        // The avatar goes into the slot chosen above: 2 for "angel4" and 1 for "angel5" to
        // "angel7". The slot stays -1 when no crown case matched, but the PAG banner is skipped in
        // that case anyway.
        if (null != message && !TextUtils.isEmpty(message.getAvatar())) {
            ReplaceBean bean = new ReplaceBean();
            bean.setAvatar(message.getAvatar());
            bean.setIndex(reIndex);
            bean.setCircle(true);
            bean.setGender(message.getGender());
            imageChildList.add(bean);
        }
        ArrayList<ReplaceBean> textChildList = new ArrayList<>();
        if (null != message && !TextUtils.isEmpty(message.getNickName())) {
            ReplaceBean bean = new ReplaceBean();
            // The PAG text slot 0 gets the nickname shortened by subPagString plus the entry
            // suffix.
            bean.setContent(FormatUtil.subPagString(message.getNickName()) + "进入了房间");
            bean.setIndex(0);
            textChildList.add(bean);
        }
        if (FormatUtil.isNotEmpty(pagUrl) && null != pagHelper) {
            // This repeats the visibility test, so the PAG banner plays only while this view is
            // GONE.
            if (enableShowLevelOpen()) {
                pagHelper.play(new EffectAnimBuild.Builder()
                        .setIsAssets(false)
                        .setAnimAni(pagUrl)
                        .setReplaceAvatarsList(imageChildList)
                        .setReplaceContentList(textChildList)
                        .build(), 9);
            }
        }
        // The crown effect is requested regardless of the countdown, with an empty path when
        // nothing was selected.
        if (null != svHelper) {
            svHelper.play(new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(svPath)
                    .build(), 1);
        }
        // "angel5" to "angel7" show an animated WebP label, while "angel4" and any other id fall
        // to the default static PNG.
        switch (enterId) {
            case "angel5":
                ImageUtil.showWebPAnim(mContext, Config.CND_SHOP + "xq_shop_enter_labelBg_angel4_v1.webp", iv_bg, 1, null);
                break;
            case "angel6":
                ImageUtil.showWebPAnim(mContext, Config.CND_SHOP + "xq_shop_enter_labelBg_angel5_v1.webp", iv_bg, 1, null);
                break;
            case "angel7":
                ImageUtil.showWebPAnim(mContext, Config.CND_SHOP + "xq_shop_enter_labelBg_angel6_v1.webp", iv_bg, 1, null);
                break;
            default:
                ImageUtil.showImg(mContext, Config.CND_SHOP + "xq_shop_enter_labelBg_angel3_v1.png", iv_bg);
                break;
        }
        // Avatars beginning with "http" load as-is, and other paths get the CND_AVATAR prefix.
        // Without an avatar, gender 2 shows default_girl and anything else shows default_boy.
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
        // With eight evenly spaced keyframes over seven steps, a 5500 ms run gives steps of about
        // 786 ms and a hold of about 3929 ms. A 7500 ms run gives steps of about 1071 ms and a
        // hold of about 5357 ms. The container enters from 600 dp right and leaves to 340 dp left.
        ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(rl_anim, "translationX", new float[]{FormatUtil.Dp2Px(mContext, 600), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 340)});
        animator.setDuration(duration);
        animator.start();
        // The extra 100 ms lets the slide end before the caller proceeds.
        return duration + 100;
    }

    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Exceptions from clearing the view animation are caught and dropped so cleanup cannot
        // throw.
        try {
            rl_anim.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * This is true only for a present rank countdown that is zero or negative. A missing config, a
     * missing countdown or a positive value gives false.
     */
    private boolean enableShowLevelOpen() {
        ConfigResponse msgConf = MemoryModel.getInstance().getMsgConfig();
        if (null != msgConf && null != msgConf.getRankCountDown() && msgConf.getRankCountDown() <= 0)
            return true;
        else
            return false;
    }

    /**
     * Cancelling on detach stops the animator from continuing to move rl_anim once the view is off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
