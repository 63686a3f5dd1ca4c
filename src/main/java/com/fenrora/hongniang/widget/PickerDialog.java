/*
 * Shows a list dialog where the user picks one or more values. setDataAndEvent wraps the given
 * strings in PickerBean items, inflates the picker layout, titles it by dialog type and binds a
 * PickerAdapter to a RecyclerView. The item click handler and the confirm button share the
 * selected flags in dataList: the handler changes them and redraws the adapter, and confirm reads
 * them back. TYPE_USER_CHARM_PART allows several picks, joined into one string; every other type
 * reports a single item. Confirm passes the result to the OnClickEvent callback and then dismisses
 * the dialog.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PickerAdapter;
import com.fenrora.hongniang.base.PickerBean;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends AlertDialog {

    /**
     * Rebuilt on each setDataAndEvent call; the click handler uses this field to redraw the list
     * after it changes selections.
     */
    private PickerAdapter adapter;

    public PickerDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Set by init and used to inflate the layout, build the adapter and layout manager, and read
     * display metrics in setMargin.
     */
    private Context mContext;

    /**
     * Total horizontal margin in dp. setMargin converts it to pixels and subtracts it from the
     * screen width; for example, if it converts to 80 px on a 1080 px screen, the window is 1000
     * px wide.
     */
    private static final int MARGIN_DEFAULT = 40;

    /**
     * Type codes passed to setDataAndEvent; setText maps each one to a title, and each *2 code
     * gets the same title as the code without the 2.
     */
    public static final int TYPE_CD_LOCATION = 1001;
    public static final int TYPE_CD_AGE = 1002;
    public static final int TYPE_CD_HEIGHT = 1003;
    public static final int TYPE_CD_EDUCATION = 1004;
    public static final int TYPE_CD_INCOME = 1005;
    public static final int TYPE_CD_AGE2 = 1006;
    public static final int TYPE_CD_HEIGHT2 = 1007;
    public static final int TYPE_CD_EDUCATION2 = 1008;
    public static final int TYPE_CD_INCOME2 = 1009;

    /**
     * Type codes for profile fields; TYPE_USER_CHARM_PART is the only one that turns on multiple
     * selection.
     */
    public static final int TYPE_USER_AGE = 2001;
    public static final int TYPE_USER_EDUCATION = 2002;
    public static final int TYPE_USER_MARRIAGE = 2003;
    public static final int TYPE_USER_HEIGHT = 2004;
    public static final int TYPE_USER_INCOME = 2005;
    public static final int TYPE_USER_HOUSE = 2006;
    public static final int TYPE_USER_CHARM_PART = 2007;
    public static final int TYPE_USER_BLOOD_TYPE = 2008;
    public static final int TYPE_USER_MARRIAGE_AFTER = 2009;
    public static final int TYPE_USER_MARRIAGE_BEFORE = 2010;
    public static final int TYPE_CHARGE = 2011;

    /**
     * Taps outside the dialog do not cancel it, and the dialog is shown right away, so it is
     * already on screen when constructed, before any content is set.
     */
    private void init(Context context) {
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        this.show();
    }

    /**
     * The selected flag on each bean is the only selection state, and the adapter and the confirm
     * handler read the same list.
     */
    private ArrayList<PickerBean> dataList;

    /**
     * A null list dismisses the dialog and returns without doing anything else. With an empty
     * list, confirm never fires, because no item can be selected. Each call replaces the data
     * list, adapter and content view.
     */
    public void setDataAndEvent(int dialogType, List<String> list, OnClickEvent onClickEvent) {
        if (list == null) {
            this.dismiss();
            return;
        } else {
            this.show();
        }
        // One bean per string in list order, so adapter positions match list indexes.
        dataList = new ArrayList<>();
        for (String s : list) {
            PickerBean bean = new PickerBean();
            bean.setContent(s);
            dataList.add(bean);
        }
        View showView = LayoutInflater.from(mContext).inflate(R.layout.dialog_picker, null);
        final TextView dialog_title = (TextView) showView.findViewById(R.id.dialog_title);
        setText(dialogType, dialog_title);
        View dialogClose = showView.findViewById(R.id.dialog_close);
        View dialogConfirm = showView.findViewById(R.id.dialog_confirm);
        RecyclerView dialog_recycler = (RecyclerView) showView.findViewById(R.id.dialog_recycler);
        // charm parts allow multiple selection, every other type is single choice
        adapter = new PickerAdapter(mContext, dialogType == TYPE_USER_CHARM_PART, dataList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Multi-select: a tap toggles only the tapped item.
                if (dialogType == TYPE_USER_CHARM_PART) {
                    boolean selected = dataList.get(position).isSelected();
                    dataList.get(position).setSelected(!selected);
                } else {
                    // Single-select: all flags are cleared first, so only the tapped item is
                    // selected afterwards.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    dataList.get(position).setSelected(true);
                }
                // The whole list is redrawn because in single-select mode the previously selected
                // row changed too.
                adapter.notifyDataSetChanged();
            }
        });
        dialog_recycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        dialog_recycler.setAdapter(adapter);

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == TYPE_USER_CHARM_PART) {
                    // Collects the selected contents in list order, each followed by the
                    // separator. Picking A and C builds "A、C、", and the trailing separator is cut
                    // off before "A、C" is reported.
                    StringBuilder charm = new StringBuilder();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            charm.append(dataList.get(i).getContent());
                            charm.append("、");
                        }
                    }
                    // If nothing is selected, the dialog stays open and no callback fires.
                    if (charm.toString().length() > 0) {
                        onClickEvent.onConfirm(dialogType, charm.subSequence(0, charm.toString().length() - 1).toString());
                        dismiss();
                    }
                } else {
                    // Reports the first selected item, then returns so the callback fires only
                    // once.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            onClickEvent.onConfirm(dialogType, dataList.get(i).getContent());
                            dismiss();
                            return;
                        }
                    }
                }
            }
        });
        // The window attributes exist because the dialog was already shown in init; the content
        // view is set after resizing.
        setMargin();
        setContentView(showView);
    }

    /**
     * An unknown type code leaves the title as the layout defines it.
     */
    private void setText(int dialogType, TextView tv_title) {
        switch (dialogType) {
            case TYPE_CD_LOCATION:
                tv_title.setText("修改所在地");
                break;
            case TYPE_CD_AGE:
            case TYPE_CD_AGE2:
                tv_title.setText("修改年龄");
                break;
            case TYPE_CD_HEIGHT:
            case TYPE_CD_HEIGHT2:
                tv_title.setText("修改身高");
                break;
            case TYPE_CD_EDUCATION:
            case TYPE_CD_EDUCATION2:
                tv_title.setText("修改最低学历");
                break;
            case TYPE_CD_INCOME:
            case TYPE_CD_INCOME2:
                tv_title.setText("修改最低收入");
                break;
            case TYPE_USER_AGE:
                tv_title.setText("修改年龄");
                break;
            case TYPE_USER_EDUCATION:
                tv_title.setText("修改学历");
                break;
            case TYPE_USER_MARRIAGE:
                tv_title.setText("修改婚姻状况");
                break;
            case TYPE_USER_HEIGHT:
                tv_title.setText("修改身高");
                break;
            case TYPE_USER_INCOME:
                tv_title.setText("修改月收入");
                break;
            case TYPE_USER_HOUSE:
                tv_title.setText("修改住房情况");
                break;
            case TYPE_USER_CHARM_PART:
                tv_title.setText("修改魅力部位");
                break;
            case TYPE_USER_BLOOD_TYPE:
                tv_title.setText("修改血型");
                break;
            case TYPE_USER_MARRIAGE_AFTER:
                tv_title.setText("修改婚后与父母同居");
                break;
            case TYPE_USER_MARRIAGE_BEFORE:
                tv_title.setText("婚前同居");
                break;
            case TYPE_CHARGE:
                tv_title.setText("选择玫瑰数量");
                break;
        }
    }

    @Override
    public void hide() {
        // Routing hide to dismiss means the picker is torn down rather than kept for later reuse.
        this.dismiss();
    }

    /**
     * Width becomes the screen width minus MARGIN_DEFAULT in pixels, and height wraps the content.
     * If the window manager, display, window or its attributes are unavailable, the window keeps
     * its default size.
     */
    private void setMargin() {
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (mWindowManager != null
                && mWindowManager.getDefaultDisplay() != null
                && this.getWindow() != null
                && this.getWindow().getAttributes() != null) {
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.width = outMetrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Receives the dialog type along with the value, so one listener can serve several pickers.
     */
    public interface OnClickEvent {
        void onConfirm(int dialogType, String result);
    }

}
