/*
 * Shows a centered reward popup whose background image, title and content come from an
 * OnPeachFlowerRewardBean, with a single dismiss view to close it. The dismiss listener is
 * attached before the null check, so the popup can still be closed when there is no bean.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.commonlibrary.bean.OnPeachFlowerRewardBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

public class DivorceGetRewardPopupView extends CenterPopupView implements View.OnClickListener {
    private final OnPeachFlowerRewardBean mOnRewardBean;

    public DivorceGetRewardPopupView(@NonNull Context context, OnPeachFlowerRewardBean onRewardBean) {
        super(context);
        mOnRewardBean = onRewardBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.view_divorceGetReward_dismiss).setOnClickListener(this);

        if (mOnRewardBean == null) {
            return;
        }

        ConstraintLayout container = findViewById(R.id.cl_divorceGetReward_container);
        // The image path is appended to Config.CND_BG and skipped when empty, so the layout
        // background remains.
        if (FormatUtil.isNotEmpty(mOnRewardBean.getImg())) {
            ImageUtil.setImageBackGround(getContext(), Config.CND_BG + mOnRewardBean.getImg(), container);
        }
        TextView tvContent = findViewById(R.id.tv_divorceGetReward_content);
        // Content and title are set without checks once the bean exists, so an empty value
        // replaces the layout text.
        tvContent.setText(mOnRewardBean.getContent());
        TextView tvTitle = findViewById(R.id.tv_divorceGetReward_title);
        tvTitle.setText(mOnRewardBean.getTitle());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_divorce_get_reward_popup_view;
    }

    /**
     * Raises the popup's width cap to the full window width.
     */
    @Override
    protected int getMaxWidth() {
        return DeviceUtil.getWindowWidth(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_divorceGetReward_dismiss) {
            dismiss();
        }
    }
}
