/*
 * Shows a full-screen confirmation dialog that carries no data of its own. setDataAndEvent both
 * shows it and wires it: the dialog cannot be closed by back presses or outside touches, cancel
 * simply closes it, and confirm calls OnClickEvent.onConfirm before closing.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class TypeHYApplyDialog extends AlertDialog {
    //默认屏幕左右间距
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeHYApplyDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeHYApplyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 对参数进行初始化
     * */
    private void init(Context context){
        mContext = context;
    }


    public void setDataAndEvent(OnClickEvent event){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hy_apply, null);
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_confirm = view.findViewById(R.id.item_confirm);

        item_cancel.setOnClickListener(v -> dismiss());
        // The callback runs before dismiss, so the dialog is still showing while it runs.
        item_confirm.setOnClickListener(v -> {
            event.onConfirm();
            dismiss();
        });

        setMargin();
        setContentView(view);
    }


    /**
     * 设置Dialog宽高为全屏
     * */
    private void setMargin(){

        // Stretches the window to the display's full pixel width and height. It is left unchanged
        // when the window manager, display, window or attributes is null.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes()!=null){
            wm.getDefaultDisplay().getMetrics(metrics);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = metrics.widthPixels;
            p.height = metrics.heightPixels;

            getWindow().setAttributes(p);
        }

    }


    /**
     * 点击确定时满足条件的处理逻辑
     * */
    public interface OnClickEvent{
        /**
         * Called only from the confirm view; cancel closes the dialog without calling it.
         */
        void onConfirm();
    }

}
