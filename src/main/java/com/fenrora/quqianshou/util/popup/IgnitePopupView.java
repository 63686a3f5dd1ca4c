/*
 * Shows an attached popup offering three ways to light the salute given by mCurSaluteId: one, ten,
 * or the row for amount 100. onCreate filters the SaluteInfoBean's lit configs down to that id
 * into mCurConfigList. It then fills the owned-fragment and price labels from those configs and
 * wires the three row containers to onClick. A click dismisses the popup, finds the config whose
 * amount matches the tapped row through getSaluteLitConfigBean, and hands it to OnIgniteListener.
 * mCurConfigList is the state shared between rendering and click handling, so clicks rely on
 * onCreate having filled it first.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class IgnitePopupView extends AttachPopupView implements View.OnClickListener {


    /**
     * Configs whose salute id equals mCurSaluteId; built in onCreate and searched by amount when a
     * row is clicked.
     */
    private List<SaluteInfoBean.SaluteLitConfigBean> mCurConfigList;

    private SaluteInfoBean mSaluteInfoBean;

    private OnIgniteListener mOnIgniteListener;
    private String mCurSaluteId;

    public IgnitePopupView(Context context, String curSaluteId, SaluteInfoBean saluteInfoBean, OnIgniteListener onIgniteListener) {
        super(context);
        mSaluteInfoBean = saluteInfoBean;
        mOnIgniteListener = onIgniteListener;
        mCurSaluteId = curSaluteId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Created here rather than in the constructor, so it is a fresh list each time onCreate
        // runs; with a null mSaluteInfoBean it stays empty and every row click is then ignored.
        mCurConfigList = new ArrayList<>();

        LinearLayout linearLayout = findViewById(R.id.ll_popupIgnite_viewContainer);
        ImageUtil.setImageBackGround(getContext(),Config.CND_BG+"qqs_bg_rocket_costRight_v1.png",linearLayout);

        TextView tvPopupIgniteOneFragment = findViewById(R.id.tv_popupIgniteOne_fragment);
        TextView tvPopupIgniteOneDiamond = findViewById(R.id.tv_popupIgniteOne_diamond);

        TextView tvPopupIgniteTenFragment = findViewById(R.id.tv_popupIgniteTen_fragment);
        TextView tvPopupIgniteTenDiamond = findViewById(R.id.tv_popupIgniteTen_diamond);

        TextView tvPopupIgniteAllFragment = findViewById(R.id.tv_popupIgniteAll_fragment);
        TextView tvPopupIgniteAllDiamond = findViewById(R.id.tv_popupIgniteAll_diamond);

        findViewById(R.id.cl_popupIgnite_oneContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupIgnite_tenContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupIgnite_allContainer).setOnClickListener(this);

        if (mSaluteInfoBean != null) {

            // Number of fragments owned for this salute id; the same figure is shown on all three
            // rows. With no entry in the map the labels keep their layout text.
            Integer debris = mSaluteInfoBean.getDebris().get(mCurSaluteId);
            if (debris != null) {
                tvPopupIgniteOneFragment.setText(String.format("拥有碎片：%d", debris));
                tvPopupIgniteTenFragment.setText(String.format("拥有碎片：%d", debris));
                tvPopupIgniteAllFragment.setText(String.format("拥有碎片：%d", debris));
            }

            List<SaluteInfoBean.SaluteLitConfigBean> saluteLitConfig = mSaluteInfoBean.getSaluteLitConfig();
            mCurConfigList.clear();
            // Keeps only configs for the current salute id, in the order the server list gives
            // them.
            if (!CommonHelper.isEmpty(saluteLitConfig)) {
                for (SaluteInfoBean.SaluteLitConfigBean litConfigBean : saluteLitConfig) {
                    if (mCurSaluteId.equals(litConfigBean.getSaluteId())) {
                        mCurConfigList.add(litConfigBean);
                    }
                }
            }

            if (!CommonHelper.isEmpty(mCurConfigList)) {
                for (int i = 0; i < mCurConfigList.size(); i++) {
                    SaluteInfoBean.SaluteLitConfigBean saluteLitConfigBean = mCurConfigList.get(i);
                    if (saluteLitConfigBean == null) {
                        return;
                    }
                    // The amount picks the row: 1, 10 and 100 map to the one, ten and all rows,
                    // and any other amount is shown nowhere. If two configs share an amount, the
                    // later one overwrites the label. A price of -1 marks a currency that is not
                    // offered. For example, diamond 100 with debris -1 gives "100玫瑰", while
                    // diamond 100 with debris 5 gives "100玫瑰或5碎片".
                    if (saluteLitConfigBean.getAmount() == 1) {
                        if (saluteLitConfigBean.getDebris() != -1 && saluteLitConfigBean.getDiamond() != -1) {
                            tvPopupIgniteOneDiamond.setText(String.format("%d玫瑰或%d碎片", saluteLitConfigBean.getDiamond(), saluteLitConfigBean.getDebris()));
                        } else {
                            if (saluteLitConfigBean.getDebris() == -1) {
                                tvPopupIgniteOneDiamond.setText(String.format("%d玫瑰", saluteLitConfigBean.getDiamond()));
                            } else {
                                tvPopupIgniteOneDiamond.setText(String.format("%d碎片", saluteLitConfigBean.getDebris()));
                            }
                        }
                    }
                    if (saluteLitConfigBean.getAmount() == 10) {
                        if (saluteLitConfigBean.getDebris() != -1 && saluteLitConfigBean.getDiamond() != -1) {
                            tvPopupIgniteTenDiamond.setText(String.format("%d玫瑰或%d碎片", saluteLitConfigBean.getDiamond(), saluteLitConfigBean.getDebris()));
                        } else {
                            if (saluteLitConfigBean.getDebris() == -1) {
                                tvPopupIgniteTenDiamond.setText(String.format("%d玫瑰", saluteLitConfigBean.getDiamond()));
                            } else {
                                tvPopupIgniteTenDiamond.setText(String.format("%d碎片", saluteLitConfigBean.getDebris()));
                            }
                        }
                    }
                    if (saluteLitConfigBean.getAmount() == 100) {
                        if (saluteLitConfigBean.getDebris() != -1 && saluteLitConfigBean.getDiamond() != -1) {
                            tvPopupIgniteAllDiamond.setText(String.format("%d玫瑰或%d碎片", saluteLitConfigBean.getDiamond(), saluteLitConfigBean.getDebris()));
                        } else {
                            if (saluteLitConfigBean.getDebris() == -1) {
                                tvPopupIgniteAllDiamond.setText(String.format("%d玫瑰", saluteLitConfigBean.getDiamond()));
                            } else {
                                tvPopupIgniteAllDiamond.setText(String.format("%d碎片", saluteLitConfigBean.getDebris()));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ignite_view;
    }

    @Override
    protected int getPopupWidth() {
        // Fixed width of 200dp, converted to pixels for the current screen density.
        return FormatUtil.Dp2Px(getContext(), 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With no listener or no matching configs the click is ignored and the popup stays open.
        if (mOnIgniteListener == null) {
            return;
        }
        if (CommonHelper.isEmpty(mCurConfigList)) {
            return;
        }
        if (id == R.id.cl_popupIgnite_oneContainer) {
            // Dismissed before the lookup, so a row with no config of that amount still closes the
            // popup without calling the listener.
            dismiss();
            SaluteInfoBean.SaluteLitConfigBean saluteLitConfigBean = getSaluteLitConfigBean(1);
            if (saluteLitConfigBean != null) {
                mOnIgniteListener.onIgniteResult(saluteLitConfigBean);
            }
        } else if (id == R.id.cl_popupIgnite_tenContainer) {
            dismiss();
            SaluteInfoBean.SaluteLitConfigBean saluteLitConfigBean = getSaluteLitConfigBean(10);
            if (saluteLitConfigBean != null) {
                mOnIgniteListener.onIgniteResult(saluteLitConfigBean);
            }
        } else if (id == R.id.cl_popupIgnite_allContainer) {
            dismiss();
            SaluteInfoBean.SaluteLitConfigBean saluteLitConfigBean = getSaluteLitConfigBean(100);
            if (saluteLitConfigBean != null) {
                mOnIgniteListener.onIgniteResult(saluteLitConfigBean);
            }
        }
    }

    /**
     * Linear search returning the first config whose amount equals count, or null when none
     * matches; callers pass only 1, 10 or 100.
     */
    private SaluteInfoBean.SaluteLitConfigBean getSaluteLitConfigBean(int count) {
        for (int i = 0; i < mCurConfigList.size(); i++) {
            SaluteInfoBean.SaluteLitConfigBean saluteLitConfigBean = mCurConfigList.get(i);
            if (count == saluteLitConfigBean.getAmount()) {
                return saluteLitConfigBean;
            }
        }
        return null;
    }

    /**
     * Called at most once per click, with the config matching the tapped row; the null check in
     * onClick means it never receives null.
     */
    public interface OnIgniteListener {
        void onIgniteResult(SaluteInfoBean.SaluteLitConfigBean result);
    }
}
