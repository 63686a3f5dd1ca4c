/*
 * Shows a non-cancelable, full-screen prompt with two buttons. setDataAndEvent shows the dialog,
 * inflates the layout and wires both buttons. Cancel only dismisses; confirm posts a CustomEvent
 * with code 90006 on the default EventBus and then dismisses, leaving any follow-up to
 * subscribers.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeAvatarTipDialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeAvatarTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeAvatarTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Each call shows the dialog and inflates a fresh content view, so a second call rebuilds the
     * layout and sets new listeners on the new buttons.
     */
    public void setDataAndEvent() {
        // Back presses and outside taps cannot close it, so the user closes it through the two
        // buttons.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_tip, null);
        view.setOnClickListener(null);
        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_confirm = view.findViewById(R.id.item_confirm);


        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted before dismiss is called; the event carries only its code.
                EventBus.getDefault().post(new CustomEvent(90006));
                dismiss();
            }
        });
        // Stretches the window to the display size before the content view is set.
        setMargin();
        setContentView(view);
    }


    public interface OnClickEvent {
        void onConfirm();
    }

    private void setMargin() {
        //获取屏幕宽高
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Returns without resizing if the window manager, display, window or its attributes are
        // missing; otherwise copies the display's pixel width and height into the window
        // attributes so the dialog fills the screen.
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null)
            return;
        if (windowManager.getDefaultDisplay() == null)
            return;
        if (getWindow() == null)
            return;
        if (getWindow().getAttributes() == null)
            return;
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dm.widthPixels;
        attributes.height = dm.heightPixels;
        getWindow().setAttributes(attributes);
    }
}
