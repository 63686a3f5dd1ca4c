/*
 * Shows a dialog with two linked wheels for picking a province and then one of its cities, and
 * returns both wheel texts through OnClickEvent.onConfirm. initView fills the main wheel from
 * CityDataManager.INSTANCE and styles both wheels alike. Selecting a province calls
 * notifyCityView, which reloads the second wheel with that province's cities. Confirm reads the
 * current selection of both wheels and dismisses; the other bound button just dismisses.
 */
package com.fenrora.quqianshou.util.picker;

import android.os.Bundle;
import android.view.View;

import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.CityChildBean;
import com.fenrora.quqianshou.response.ProviceBean;
import com.fenrora.quqianshou.util.CityDataManager;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ConditionWheelFragment extends BaseDialogFragment {

    private WheelView<ProviceBean> mainWheel;
    private WheelView<CityChildBean> subWheel;
    public static final String TAG = "ConditionWheelFragment";

    public static ConditionWheelFragment newInstance(){
        ConditionWheelFragment wheelFragment = new ConditionWheelFragment();
        wheelFragment.setArguments(new Bundle());
        return wheelFragment;
    }

    @Override
    public void initView(View v) {
        // With no province list the dialog dismisses before binding any view, so the wheels and
        // click handlers stay unset.
        List<ProviceBean> proviceBeans = CityDataManager.INSTANCE.getProviceBeans();
        if (proviceBeans == null){
            dismiss();
            return;
        }
        v.findViewById(R.id.tv_condition_wheel_confirm).setOnClickListener(onClickListener);
        v.findViewById(R.id.tv_condition_wheel_cancel).setOnClickListener(onClickListener);
        mainWheel = v.findViewById(R.id.wheel_view_main);
        mainWheel.setTextSize(20, true);
        mainWheel.setTextBoundaryMargin(5, true);
        mainWheel.setDividerHeight(0.1f, true);
        mainWheel.setNormalItemTextColor(getResources().getColor(R.color.color_86909c));
        mainWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_1a1b1c));
        mainWheel.setVisibleItems(7);
        mainWheel.setShowDivider(true);
        mainWheel.setLineSpacing(FormatUtil.dip2Pixel(6));
        mainWheel.setData(proviceBeans);

        mainWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<ProviceBean>() {
            @Override
            public void onItemSelected(WheelView<ProviceBean> view, ProviceBean data, int position) {
                // Cities are looked up by the province's name field, which is what
                // getCityListByCode receives here.
                notifyCityView(data.name);
            }
        });

        subWheel = v.findViewById(R.id.wheel_view_second);
        subWheel.setTextSize(20, true);
        subWheel.setTextBoundaryMargin(5, true);
        subWheel.setDividerHeight(0.1f, true);
        subWheel.setNormalItemTextColor(getResources().getColor(R.color.color_86909c));
        subWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_1a1b1c));
        subWheel.setVisibleItems(7);
        subWheel.setShowDivider(true);
        subWheel.setLineSpacing(FormatUtil.dip2Pixel(6));
        // The second wheel starts with a single empty CityChildBean so it is not empty before a
        // province is picked.
        List<CityChildBean> subBeans = new ArrayList<>(1);
        subBeans.add(new CityChildBean());
        subWheel.setData(subBeans);
        subWheel.setResetSelectedPosition(true);
    }

    private void notifyCityView(String name) {
        List<CityChildBean> cityBeanForProvice = CityDataManager.INSTANCE.getCityListByCode(name);
        // A null or empty city list falls back to the same one-item placeholder as initView, so
        // the second wheel never holds an empty list.
        if (cityBeanForProvice == null || cityBeanForProvice.isEmpty()){
            List<CityChildBean> subBeans = new ArrayList<>(1);
            subBeans.add(new CityChildBean());
            subWheel.setData(subBeans);

        }else {
            subWheel.setData(cityBeanForProvice);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_condition_wheel;
    }

    /**
     * Must be set before confirm is tapped, because onConfirm is called on it without a null
     * check.
     */
    private OnClickEvent onClickEvent;

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it to both
     * buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_condition_wheel_confirm){
                // With no main selection the confirm tap does nothing and the dialog stays open. A
                // missing sub selection yields an empty subTag instead.
                if (mainWheel.getSelectedItemData() != null){
                    String subTag = "";
                    if (subWheel.getSelectedItemData() != null){
                        subTag = subWheel.getSelectedItemData().getWheelText();
                    }
                    onClickEvent.onConfirm(mainWheel.getSelectedItemData().getWheelText(),subTag);
                    // dismissAllowingStateLoss also works after the fragment's state has been
                    // saved, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            }else {
                dismissAllowingStateLoss();
            }
        }
    };

    public interface OnClickEvent{
        void onConfirm(String mainTag,String subTag);
    }
}
