/*
 * Shows a two-column dialog for picking a province and then a city from CityDataManager's data.
 * The constructor already shows the dialog. setDataAndEvent fills the left column with province
 * names and wires the taps. A province tap refills the right column through notifyCityView and
 * preselects its first city. The province and city fields hold the current choice. Confirm passes
 * them to OnClickEvent only once a province has been picked, and city can still be null then.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.PickerAdapter;
import com.fenrora.quqianshou.base.PickerBean;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.CityChildBean;
import com.fenrora.quqianshou.response.ProviceBean;
import com.fenrora.quqianshou.util.CityDataManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PickerCityDialog extends AlertDialog {
    private Context mContext;
    /**
     * The only type that setText recognises; any other type leaves the title as set in the layout.
     */
    public static final int TYPE_CD_LOCATION = 1001;//修改所在地
    /**
     * In dp; setMargin subtracts it from the screen width.
     */
    private static final int MARGIN_DEFAULT = 40;// 默认边距

    public PickerCityDialog(Context context) {
        super(context);
        init(context);
    }

    public PickerCityDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The dialog appears as soon as it is built, before any data is bound.
        this.setCanceledOnTouchOutside(false);
        this.show();
    }

    private PickerAdapter adapter;
    private PickerAdapter adapter2;
    private ArrayList<PickerBean> dataList;
    private ArrayList<PickerBean> dataListRight;
    private String province;
    private String city;

    public void setDataAndEvent(int type, OnClickEvent onBtnClickEvent) {
        List<ProviceBean> proviceBeans = CityDataManager.INSTANCE.getProviceBeans();
        // With no province data, the dialog is closed and the callback is never called; an empty
        // list still goes on.
        if (proviceBeans == null) {
            dismiss();
            return;
        }
        show();
        dataList = new ArrayList<>();
        dataListRight = new ArrayList<>();

        // No province starts selected, so confirm does nothing until a province is tapped.
        for (ProviceBean data : proviceBeans) {
            PickerBean pickerBean = new PickerBean();
            pickerBean.setContent(data.name);
            dataList.add(pickerBean);
        }

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_city_picker, null);

        TextView title = (TextView) rootView.findViewById(R.id.dialog_title);
        setText(type, title);
        View dialogClose = rootView.findViewById(R.id.dialog_close);
        View dialogConfirm = rootView.findViewById(R.id.dialog_confirm);
        RecyclerView dialogRecycler = (RecyclerView) rootView.findViewById(R.id.dialog_recycler);
        adapter=new PickerAdapter(mContext, false, dataList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: clear every flag, then mark the tapped row.
                for (int i = 0; i < dataList.size(); i++) {
                    PickerBean data = dataList.get(i);
                    data.setSelected(false);
                }
                PickerBean data = dataList.get(position);
                data.setSelected(true);
                // The province name, not a code, is what notifyCityView passes to
                // getCityListByCode.
                province = dataList.get(position).getContent();
                notifyCityView(province);
                adapter.notifyDataSetChanged();
            }
        });
        dialogRecycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        dialogRecycler.setAdapter(adapter);

        RecyclerView dialogRightRecycler = (RecyclerView) rootView.findViewById(R.id.dialog_right_recycler);
        adapter2=new PickerAdapter(mContext, false, dataListRight, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < dataListRight.size(); i++) {
                    PickerBean data = dataListRight.get(i);
                    data.setSelected(false);
                }
                PickerBean data = dataListRight.get(position);
                data.setSelected(true);
                // city changes on a tap here. Picking a province sets city to its highlighted
                // first city, or null when that province has no cities.
                city = dataListRight.get(position).getContent();
                adapter2.notifyDataSetChanged();
            }
        });
        dialogRightRecycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        dialogRightRecycler.setAdapter(adapter2);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no province is chosen, confirm is ignored and the dialog stays open.
                if (FormatUtil.isNotEmpty(province)) {
                    onBtnClickEvent.onConfirm(province, city);
                    dismiss();
                }
            }
        });
        setMargin();
        setContentView(rootView);
    }

    /**
     * Clears the right column and city, then refills them from the given province. Example: cities
     * [A, B] give A selected and city = A. A null list leaves the column empty and city null.
     */
    private void notifyCityView(String proviceBean) {
        List<CityChildBean> cityBeans = CityDataManager.INSTANCE.getCityListByCode(proviceBean);
        CityChildBean cityChildBean;
        // dataListRight is the list adapter2 was created with, so it is cleared in place before
        // setData refreshes it.
        dataListRight.clear();
        city = null;
        if (cityBeans != null) {
            for (int i = 0; i < cityBeans.size(); i++) {
                cityChildBean = cityBeans.get(i);
                PickerBean pickerBean = new PickerBean();
                pickerBean.setContent(cityChildBean.name);
                dataListRight.add(pickerBean);
            }
            if (!dataListRight.isEmpty()) {
                PickerBean data = dataListRight.get(0);
                data.setSelected(true);
                city = data.getContent();
            }
        }
        adapter2.setData(dataListRight);
    }

    private void setText(int type, TextView textView) {
        if (type == TYPE_CD_LOCATION) {
            textView.setText("修改所在地");
        }
    }

    /**
     * Turns hide into dismiss, so hiding this dialog closes it completely.
     */
    @Override
    public void hide() {
        dismiss();
    }

    /**
     * Sets the dialog's width to the screen width minus 40dp and lets its height wrap the content.
     * It returns without changing anything if the window manager, display, window or its
     * attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);//设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        getWindow().setAttributes(lp);
    }

    public interface OnClickEvent {
        void onConfirm(String province, String city);
    }
}
