/*
 * Modal dialog that shows the details of one task config over the full screen. setDataAndEvent
 * does all the work in one call: it shows the dialog, inflates the detail layout and fills the
 * title and seven info fields from the task data. It then wires the close button and sizes the
 * window to the screen before setting the content. Back presses and outside taps cannot dismiss
 * it, so the close button is the only way out defined here.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;

public class TaskDetailDialog extends AlertDialog {
    private Context mContext;

    public TaskDetailDialog(Context context) {
        super(context);
        init(context);
    }

    public TaskDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(TaskResponse.TaskConfigs data) {
        // With both flags off, only the dismiss call in the close button's listener closes the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show runs before the content is set, so the dialog is already on screen when setMargin
        // resizes its window and setContentView replaces its content.
        show();
        View partView = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_detail, null);
        // Setting a listener makes the root view clickable, so taps on empty parts of the layout
        // are consumed there and do nothing.
        partView.setOnClickListener(null);
        View item_cancel = partView.findViewById(R.id.item_cancel);
        TextView item_title = partView.findViewById(R.id.item_title);
        TextView tv_info1 = partView.findViewById(R.id.tv_info1);
        TextView tv_info2 = partView.findViewById(R.id.tv_info2);
        TextView tv_info3 = partView.findViewById(R.id.tv_info3);
        TextView tv_info4 = partView.findViewById(R.id.tv_info4);
        TextView tv_info5 = partView.findViewById(R.id.tv_info5);
        TextView tv_info6 = partView.findViewById(R.id.tv_info6);
        TextView tv_info7 = partView.findViewById(R.id.tv_info7);

        // The title and the first info line both show the task name. Cost and reward go through
        // formatWithDot4, the active score through formatWithDot2, and both day counts get a 天
        // suffix.
        item_title.setText(String.format("%s", data.getName()));
        tv_info1.setText(String.format("%s", data.getName()));
        tv_info2.setText(String.format("%s", FormatUtil.formatWithDot4(data.getCostBeans())));
        tv_info3.setText(String.format("%s", FormatUtil.formatWithDot4(data.getRewardBeans())));
        tv_info4.setText(String.format("%s", FormatUtil.formatWithDot2(data.getActiveScore())));
        tv_info5.setText(String.format("%s", data.getAmount()));
        tv_info6.setText(String.format("%s天", data.getTaskDay()));
        tv_info7.setText(String.format("%s天", data.getActiveDay()));

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(partView);
    }

    /**
     * 设置宽高为屏幕尺寸
     */
    private void setMargin() {
        //获取屏幕的宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If any of these is null, the resize is skipped and the dialog keeps its default window
        // size.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.width = dm.widthPixels;
            windowParams.height = dm.heightPixels;
            getWindow().setAttributes(windowParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
