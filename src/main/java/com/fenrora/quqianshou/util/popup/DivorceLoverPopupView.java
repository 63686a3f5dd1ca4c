/*
 * Shows a bottom sheet that pairs the current user with a top-ranked partner from a
 * SingleLoveRankBean. The first slot shows the user's own profile and score from getMainPage() and
 * getScoreMe(). The second slot shows getTop(). The name-badge shapes and the partner avatar's
 * gender argument are swapped by the user's gender. With no top entry, or a top uid of 0, the
 * second slot falls back to a default avatar and a fixed placeholder label.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.core.BottomPopupView;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.bean.SingleLoveTopBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class DivorceLoverPopupView extends BottomPopupView {
    private final SingleLoveRankBean mSingleLoveBean;

    public DivorceLoverPopupView(@NonNull Context context, SingleLoveRankBean singleLoveBean) {
        super(context);
        mSingleLoveBean = singleLoveBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ConstraintLayout container = findViewById(R.id.cl_divorcePopupView_allContainer);
        // The background and the center image are fixed assets under Config.CND_BG, loaded even
        // when the bean is null.
        ImageUtil.setImageBackGround(getContext(), Config.CND_BG + "activity_bg_2022double11_heart_v1.png", container);

        ImageView ivCenter = findViewById(R.id.iv_divorcePopupView_center);
        ImageUtil.showImg(getContext(), Config.CND_BG + "activity_bg_2022double11_heartIcon_v1.png", ivCenter);

        TextView tvDiamondMine = findViewById(R.id.tv_divorcePopupView_bottomMineDiamond);
        TextView tvDiamondNum = findViewById(R.id.tv_divorcePopupView_diamondNum);
        ImageView ivAvatarBoy = findViewById(R.id.iv_divorcePopupView_manAvatar);
        ImageView ivAvatarGirl = findViewById(R.id.iv_divorcePopupView_womanAvatar);
        TextView tvNameBoy = findViewById(R.id.tv_divorcePopupView_manName);
        TextView tvNameGirl = findViewById(R.id.tv_divorcePopupView_womanName);

        if (mSingleLoveBean != null) {
            // A null or empty own score is shown as "0".
            tvDiamondMine.setText(FormatUtil.isEmpty(mSingleLoveBean.getScoreMe()) ? "0" : mSingleLoveBean.getScoreMe());

            MainPageResponse mainPageResponse = mSingleLoveBean.getMainPage();
            int gender = mainPageResponse.getGender();
            // Only the first avatar in the list is used; an empty list passes an empty URL to the
            // image loader.
            String avatar = CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0);
            // Gender 1 gives the first badge the b2f1ff shape and the second the ffb7eb shape; any
            // other value swaps them, so the two badges always differ.
            if (gender == 1) {
                tvNameBoy.setBackgroundResource(R.drawable.shape_b2f1ff_19dp);
                tvNameGirl.setBackgroundResource(R.drawable.shape_ffb7eb_19dp);
            } else {
                tvNameBoy.setBackgroundResource(R.drawable.shape_ffb7eb_19dp);
                tvNameGirl.setBackgroundResource(R.drawable.shape_b2f1ff_19dp);
            }
            tvNameBoy.setText(mainPageResponse.getNickName());

            // The user's avatar is drawn as a circle with a 2 dp white border, passing the user's
            // gender to ImageUtil.
            ImageUtil.showCircleBorderImage(
                    getContext(), ivAvatarBoy, avatar, gender,
                    getContext().getResources().getColor(R.color.color_ffffff),
                    FormatUtil.Dp2Px(getContext(), 2)
            );

            SingleLoveTopBean top = mSingleLoveBean.getTop();
            if (top != null) {
                tvDiamondNum.setText(top.getScore());

                // A uid of 0 is treated as an empty top seat.
                if (top.getUid() == 0) {
                    ivAvatarGirl.setImageResource(R.mipmap.icon_default_avatar);
                    tvNameGirl.setText("虚位以待");
                } else {
                    // The partner avatar gets the opposite gender value: a user gender of 2 maps
                    // to 1, and any other value, including 1, maps to 2.
                    ImageUtil.showCircleBorderImage(
                            getContext(), ivAvatarGirl, top.getAvatar(), gender == 2 ? 1 : 2,
                            getContext().getResources().getColor(R.color.color_ffffff),
                            FormatUtil.Dp2Px(getContext(), 2)
                    );
                    tvNameGirl.setText(top.getNickName());
                }
            } else {
                // Having no top entry at all shows a zero score and the same empty-seat state as
                // uid 0.
                tvDiamondNum.setText("0");
                ivAvatarGirl.setImageResource(R.mipmap.icon_default_avatar);
                tvNameGirl.setText("虚位以待");
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_divorce_lover_popup_view;
    }
}
