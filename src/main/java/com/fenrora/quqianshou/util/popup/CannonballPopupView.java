/*
 * Shows a popup attached to an anchor view that offers up to four salute options, each taken by
 * position from the SaluteInfoBean's config list. onCreate wires four fixed containers to this
 * click handler and labels them with the names of list entries 0 to 3. onClick maps the tapped
 * container back to the same index and hands that entry to the OnCannonListener. Both methods read
 * the same bean, so a container's label and the entry it reports come from the same list position.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class CannonballPopupView extends AttachPopupView implements View.OnClickListener {
    /**
     * Source of the option list; when null the titles keep their layout text and taps are ignored.
     */
    private SaluteInfoBean mSaluteInfoBean;
    /**
     * When null, taps are ignored entirely and the popup is not even dismissed.
     */
    private OnCannonListener mOnCannonListener;

    public CannonballPopupView(@NonNull Context context, SaluteInfoBean saluteInfoBean,
                               OnCannonListener onCannonListener) {
        super(context);
        mSaluteInfoBean = saluteInfoBean;
        mOnCannonListener = onCannonListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout container = findViewById(R.id.ll_popupCannonball_viewContainer);
        ImageUtil.setImageBackGround(getContext(), Config.CND_BG + "qqs_bg_rocket_costLeft_v1.png", container);
        TextView tvOne = findViewById(R.id.tv_popupCannonballOne_title);
        TextView tvTen = findViewById(R.id.tv_popupCannonballTen_title);
        TextView tvAll = findViewById(R.id.tv_popupCannonballAll_title);
        TextView tvFour = findViewById(R.id.tv_popupCannonballFour_title);

        // Listeners are attached before the null checks below, so the containers are clickable
        // even without data; onClick repeats its own checks.
        findViewById(R.id.cl_popupCannonball_oneContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupCannonball_tenContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupCannonball_allContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupCannonball_fourContainer).setOnClickListener(this);

        if (mSaluteInfoBean == null) {
            return;
        }

        if (CommonHelper.isEmpty(mSaluteInfoBean.getSaluteConfig())) {
            return;
        }

        List<SaluteInfoBean.SaluteConfigBean> allConfigList = mSaluteInfoBean.getSaluteConfig();
        // Each title is set only if the list reaches its index; e.g. with two entries the one and
        // ten titles get the names of entries 0 and 1, while the all and four titles keep their
        // layout text.
        if (allConfigList.size() >= 1) {
            tvOne.setText(allConfigList.get(0).getName());
        }

        if (allConfigList.size() >= 2) {
            tvTen.setText(allConfigList.get(1).getName());
        }

        if (allConfigList.size() >= 3) {
            tvAll.setText(allConfigList.get(2).getName());
        }

        if (allConfigList.size() >= 4) {
            tvFour.setText(allConfigList.get(3).getName());
        }
    }

    /**
     * Attach popups take their width from here; 200 dp is converted to pixels for the current
     * display.
     */
    @Override
    protected int getPopupWidth() {
        return FormatUtil.Dp2Px(getContext(), 200);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_cannonball_view;
    }

    @Override
    public void onClick(View v) {
        // Without a view, listener or bean the tap does nothing and the popup stays open.
        if (v == null || mOnCannonListener == null || mSaluteInfoBean == null) {
            return;
        }

        List<SaluteInfoBean.SaluteConfigBean> configBeanList = mSaluteInfoBean.getSaluteConfig();
        if (CommonHelper.isEmpty(configBeanList)) {
            return;
        }

        // Each case dismisses before its size check, so tapping a container past the end of the
        // list (the fourth with only three entries) closes the popup without calling the listener.
        switch (v.getId()) {
            case R.id.cl_popupCannonball_oneContainer:
                dismiss();
                if (configBeanList.size() >= 1) {
                    mOnCannonListener.onSelectResult(configBeanList.get(0));
                }
                break;
            case R.id.cl_popupCannonball_tenContainer:
                dismiss();
                if (configBeanList.size() >= 2) {
                    mOnCannonListener.onSelectResult(configBeanList.get(1));
                }
                break;
            case R.id.cl_popupCannonball_allContainer:
                dismiss();
                if (configBeanList.size() >= 3) {
                    mOnCannonListener.onSelectResult(configBeanList.get(2));
                }
                break;
            case R.id.cl_popupCannonball_fourContainer:
                dismiss();
                if (configBeanList.size() >= 4) {
                    mOnCannonListener.onSelectResult(configBeanList.get(3));
                }
                break;
        }
    }

    /**
     * Receives the config entry at the tapped container's index, after the popup has been
     * dismissed.
     */
    public interface OnCannonListener {
        void onSelectResult(SaluteInfoBean.SaluteConfigBean item);
    }
}
