/*
 * A modal list picker: the caller passes a type code, a list of option strings and a callback, and
 * the dialog fills a RecyclerView with one row per string under a title chosen from the type. Rows
 * are single-select except for TYPE_USER_CHARM_PART, where each tap toggles a row. On confirm, the
 * chosen text goes to OnClickEvent.onConfirm with the type, and the dialog closes; for the
 * multi-select type, the chosen texts are joined with "、". The constructor already shows the
 * dialog, and setDataAndEvent must follow to give it content, width and handlers.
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

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends AlertDialog {

    /**
     * Type codes passed to setDataAndEvent. They choose the title and come back unchanged in
     * onConfirm, so one callback can serve several pickers.
     */
    public static final int TYPE_CD_LOCATION = 1001;     //地区
    public static final int TYPE_CD_AGE = 1002;          //年龄
    public static final int TYPE_CD_HEIGHT = 1003;       //身高
    public static final int TYPE_CD_EDUCATION = 1004;    //学历
    public static final int TYPE_CD_INCOME = 1005;       //收入

    /**
     * This group reuses the titles of the matching codes above, so each pair looks the same on
     * screen but can be told apart in the callback.
     */
    public static final int TYPE_CD_AGE2 = 1006;          //年龄
    public static final int TYPE_CD_HEIGHT2 = 1007;       //身高
    public static final int TYPE_CD_EDUCATION2 = 1008;    //学历
    public static final int TYPE_CD_INCOME2 = 1009;       //收入

    public static final int TYPE_USER_AGE = 2001;   //年龄
    public static final int TYPE_USER_EDUCATION = 2002;   //学历
    public static final int TYPE_USER_MARRIAGE = 2003;   //婚姻状况
    public static final int TYPE_USER_HEIGHT = 2004;   //身高
    public static final int TYPE_USER_INCOME = 2005;   //收入
    public static final int TYPE_USER_HOUSE = 2006;   //住房
    public static final int TYPE_USER_CHARM_PART = 2007;   //魅力部位
    public static final int TYPE_USER_BLOOD_TYPE = 2008;//血型
    public static final int TYPE_USER_MARRIAGE_AFTER = 2009;//婚后是否与父母同居
    public static final int TYPE_USER_MARRIAGE_BEFORE = 2010;   //婚前是否同居

    public static final int TYPE_CHARGE = 2011;   //选择玫瑰数量

    private Context mContext;
    /**
     * Dp taken off the screen width to get the dialog width in setMargin.
     */
    private static final int MARGIN_DEFAULT = 40;
    /**
     * One bean per option string, rebuilt on each setDataAndEvent call. The selected flags on
     * these beans are the only record of what the user picked.
     */
    private ArrayList<PickerBean> dataList;
    private PickerAdapter adapter;

    public PickerDialog(Context context) {
        super(context);
        init(context);
    }

    public PickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Outside touches don't close the dialog, so the close and confirm buttons (or back) must be
     * used. show() runs here, so building the dialog already puts it on screen.
     */
    private void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * A null list dismisses the dialog at once, and an empty list gives an empty picker. Calling
     * this again replaces dataList and the adapter with new ones.
     */
    public void setDataAndEvent(final int type, List<String> list, final OnClickEvent event) {
        if (list == null) {
            dismiss();
            return;
        }
        // Shown again in case it was dismissed since construction. It must also have run before
        // setContentView below.
        show();
        String item;
        dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            PickerBean bean = new PickerBean();
            bean.setContent(item);
            dataList.add(bean);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_picker, null);
        TextView title = view.findViewById(R.id.dialog_title);
        View closeBtn = view.findViewById(R.id.dialog_close);
        View confirmBtn = view.findViewById(R.id.dialog_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);

        setText(type, title);   //设置标题

        // The adapter is told whether this type is multi-select. Selection state lives on the
        // beans, which the handler below changes.
        adapter = new PickerAdapter(mContext, type == TYPE_USER_CHARM_PART, dataList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (type == TYPE_USER_CHARM_PART) {     //魅力部位多选
                    boolean selected = dataList.get(position).isSelected();
                    dataList.get(position).setSelected(!selected);
                } else {    //单选
                    // Clears every row first, so at most one bean stays selected.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    dataList.get(position).setSelected(true);
                }
                // Refreshes the whole list, because in single-select mode the row selected before
                // also changed.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-select sends the first selected bean. With nothing selected, nothing is
                // sent and the dialog stays open.
                if (type != TYPE_USER_CHARM_PART) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            event.onConfirm(type, dataList.get(i).getContent());
                            dismiss();
                            return;
                        }
                    }
                } else {
                    // Selected texts in list order, each followed by "、", with the trailing
                    // separator cut below. For example, "A" and "C" selected builds "A、C、", which
                    // is sent as "A、C". With none selected, the dialog stays open.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            sb.append(dataList.get(i).getContent());
                            sb.append("、");
                        }
                    }
                    if (sb.toString().length() > 0) {
                        event.onConfirm(type, sb.subSequence(0, sb.toString().length() - 1).toString());
                        dismiss();
                    }
                }
            }
        });

        // Sized and filled after show(). AlertDialog installs its own layout when first shown, so
        // content set earlier would be replaced.
        setMargin();
        setContentView(view);
    }

    /**
     * A code not listed here leaves whatever text the layout gives the title view.
     */
    private void setText(int type, TextView title) {
        switch (type) {
            case TYPE_CD_AGE:
            case TYPE_CD_AGE2:
                title.setText("修改年龄");
                break;
            case TYPE_CD_EDUCATION:
            case TYPE_CD_EDUCATION2:
                title.setText("修改最低学历");
                break;
            case TYPE_CD_HEIGHT:
            case TYPE_CD_HEIGHT2:
                title.setText("修改身高");
                break;
            case TYPE_CD_INCOME:
            case TYPE_CD_INCOME2:
                title.setText("修改最低收入");
                break;
            case TYPE_CD_LOCATION:
                title.setText("修改所在地");
                break;
            case TYPE_USER_AGE:
                title.setText("修改年龄");
                break;
            case TYPE_USER_EDUCATION:
                title.setText("修改学历");
                break;
            case TYPE_USER_MARRIAGE:
                title.setText("修改婚姻状况");
                break;
            case TYPE_USER_HEIGHT:
                title.setText("修改身高");
                break;
            case TYPE_USER_INCOME:
                title.setText("修改月收入");
                break;
            case TYPE_USER_HOUSE:
                title.setText("修改住房情况");
                break;
            case TYPE_USER_CHARM_PART:  //魅力部位
                title.setText("修改魅力部位");
                break;
            case TYPE_USER_BLOOD_TYPE:  //血型
                title.setText("修改血型");
                break;
            case TYPE_USER_MARRIAGE_AFTER:  //婚后是否与父母同居
                title.setText("修改婚后与父母同居");
                break;
            case TYPE_USER_MARRIAGE_BEFORE: //婚前是否同居
                title.setText("婚前同居");
                break;
            case TYPE_CHARGE: //玫瑰数量
                title.setText("选择玫瑰数量");
                break;
        }
    }

    public interface OnClickEvent {
        void onConfirm(int type, String value);
    }

    /**
     * Routed to dismiss(), so hiding also removes the dialog rather than keeping it for a later
     * show().
     */
    @Override
    public void hide() {
        dismiss();
    }

    /**
     * Sets the width to the screen width minus MARGIN_DEFAULT dp: on a 1080 px screen where Dp2Px
     * gives 120 px, the width is 960 px. Height -2 is WindowManager.LayoutParams.WRAP_CONTENT. If
     * the window or its attributes are missing, the size is left as it is.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            if (this.getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            if (layoutParams == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            layoutParams.width = displayMetrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            layoutParams.height = -2;
            this.getWindow().setAttributes(layoutParams);
        }
    }

}
