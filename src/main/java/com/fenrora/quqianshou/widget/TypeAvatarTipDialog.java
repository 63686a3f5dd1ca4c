/*
 * Shows a full-screen, non-cancelable tip about changing the avatar, with cancel and confirm
 * buttons. Confirm posts EVENT_AVATAR_TIP_CONFIRM on the default EventBus and then closes; cancel
 * only closes. Nothing is returned directly to the caller. setDataAndEvent shows the dialog before
 * inflating and installing its content, and setMargin then stretches the window to the screen
 * size.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @category 自定义的更换头像对话框
 */
public class TypeAvatarTipDialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    //默认间距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeAvatarTipDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeAvatarTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Each call inflates a new content view and replaces the previous one. Outside touches and the
     * back key are disabled, so only the two buttons close the dialog.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_tip, null);
        // Setting even a null listener makes the root clickable, so taps on its blank areas are
        // consumed and do nothing.
        contentView.setOnClickListener(null);

        View fl_cancel = contentView.findViewById(R.id.item_cancel);
        View fl_confirm = contentView.findViewById(R.id.item_confirm);

        fl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is posted before dismiss runs, so it goes out while the dialog is
                // still showing.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AVATAR_TIP_CONFIRM));
                dismiss();
            }
        });

        //设置间距
        setMargin();
        //显示布局
        setContentView(contentView);
    }

    /**
     * 设置间距
     */
    private void setMargin() {
        // 获取屏幕宽高
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Stretches the window to the default display's full width and height, for example
        // 1080x2340. If the window manager, the display, the window or its attributes is null, the
        // default size is kept.
        DisplayMetrics metrics = new DisplayMetrics();
        if (mWindowManager != null) {
            if (mWindowManager.getDefaultDisplay() != null) {
                if (getWindow() != null) {
                    if (getWindow().getAttributes() != null) {
                        mWindowManager.getDefaultDisplay().getMetrics(metrics);
                        // 设置间距
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.width = metrics.widthPixels;
                        params.height = metrics.heightPixels;
                        getWindow().setAttributes(params);
                    }
                }
            }
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
