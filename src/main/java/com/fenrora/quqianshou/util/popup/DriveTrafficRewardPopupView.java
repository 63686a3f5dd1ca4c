/*
 * Shows a full-window centered reward dialog. It has a fixed background, a message from
 * DriveTrafficRewardBean, and a horizontal RecyclerView that lists the bean's rewards through
 * DriveTrafficAdapter. It reuses layout_ali_charge_reward_view, restyling its text and showing its
 * close icon in code. Tapping the bottom view dismisses and reports true to the
 * OnResultCommonListener. The close icon only dismisses, with no callback.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DriveTrafficAdapter;
import com.fenrora.quqianshou.handler.OnResultCommonListener;
import com.fenrora.quqianshou.response.basicResponse.DriveTrafficRewardBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

/**
 * 奖励
 */
public class DriveTrafficRewardPopupView extends CenterPopupView implements View.OnClickListener{
    /**
     * When null, no adapter is set and the text keeps its layout value.
     */
    private DriveTrafficRewardBean mBean;
    /**
     * Called only from the bottom view's tap; may be null, in which case that tap just dismisses.
     */
    private OnResultCommonListener mOnResultCommonListener;
    public DriveTrafficRewardPopupView(@NonNull Context context, DriveTrafficRewardBean rewardBean,
                                       OnResultCommonListener onResultCommonListener) {
        super(context);
        mBean = rewardBean;
        mOnResultCommonListener = onResultCommonListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ConstraintLayout mainContainer = findViewById(R.id.cl_reward_container);
        ImageUtil.setImageBackGround(getContext(), Config.CND_BG + "xq_bg_stopService_toastReward_v1.png", mainContainer);
        TextView tvText = findViewById(R.id.tv_dialogAliChargeReward_text);
        // The color and 14 sp size are applied in code on top of the shared layout's styling.
        tvText.setTextColor(Color.parseColor("#C6811A"));
        tvText.setTextSize(14);
        RecyclerView rvList = findViewById(R.id.rv_dialogAliChargeReward);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(manager);
        ImageView ivClose = findViewById(R.id.iv_itemReward_close);
        // The close icon is made visible explicitly before it is wired to this handler.
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(this);
        findViewById(R.id.view_dialogAliChargeReward_bottom).setOnClickListener(this);
        if (mBean != null) {
            // Empty content keeps the layout's text.
            if (FormatUtil.isNotEmpty(mBean.getContent())) {
                tvText.setText(mBean.getContent());
            }
            // The reward list goes to the adapter as returned by the bean.
            DriveTrafficAdapter adapter = new DriveTrafficAdapter(mBean.getRewards());
            rvList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // dismiss() runs before the callback, so the listener is notified after closing has
            // begun.
            case R.id.view_dialogAliChargeReward_bottom:
                dismiss();
                if (mOnResultCommonListener != null) {
                    mOnResultCommonListener.onResult(true);
                }
                break;
            case R.id.iv_itemReward_close:
                dismiss();
                break;
        }
    }

    /**
     * Width, height and both maxima all equal the window size, so the dialog covers the whole
     * window.
     */
    @Override
    protected int getPopupWidth() {
        return DeviceUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DeviceUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getPopupHeight() {
        return DeviceUtil.getWindowHeight(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return DeviceUtil.getWindowHeight(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_ali_charge_reward_view;
    }
}
