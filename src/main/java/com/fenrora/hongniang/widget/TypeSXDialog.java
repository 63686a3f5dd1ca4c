/*
 * Shows a non-cancellable full-screen filter dialog where the user picks an age and a location,
 * then confirms them. The dialog does not choose values itself. Tapping the age or location field
 * posts a CustomEvent (40049 or 40050) to the default EventBus and leaves the dialog open, and the
 * field text is filled only through setAge and setLocation. Confirm reads both fields and shows a
 * toast while either is empty; otherwise it posts CustomEvent 40051 with both values and
 * dismisses.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeSXDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm(int choice);
    }

    public TypeSXDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeSXDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * These stay null until setDataAndEvent runs, so setAge and setLocation have no effect before
     * then.
     */
    private TextView item_age;
    private TextView item_location;

    /**
     * Replaces the age field's text; a call before setDataAndEvent is ignored.
     */
    public void setAge(String age) {
        if (item_age != null) {
            item_age.setText(age);
        }
    }
    /**
     * Replaces the location field's text; a call before setDataAndEvent is ignored.
     */
    public void setLocation(String location) {
        if (item_location != null) {
            item_location.setText(location);
        }
    }

    /**
     * Each call inflates a new view and rebinds item_age and item_location to it, so later setAge
     * and setLocation calls reach only the latest fields.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sx, null);
        view.setOnClickListener(null);

        View layout_content = view.findViewById(R.id.layout_content);

        // 确认
        View item_confirm = view.findViewById(R.id.item_confirm);

        // 取消
        ImageView item_cancel = (ImageView) view.findViewById(R.id.item_cancel);
        // Hands the ic_sx_close drawable and the cancel image to ImageUtil.showImg.
        ImageUtil.showImg(mContext, R.drawable.ic_sx_close, item_cancel, false);

        // 年龄选择
        item_age = (TextView) view.findViewById(R.id.item_age);
        item_location = (TextView) view.findViewById(R.id.item_location);
        item_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only posts the event and keeps the dialog showing, so the chosen age can
                // arrive later through setAge.
                EventBus.getDefault().post(new CustomEvent(40049));
            }
        });

        // 所在地选择
        item_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for location: post the event, stay open, and wait for setLocation.
                EventBus.getDefault().post(new CustomEvent(40050));
            }
        });

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Age is checked before location, so when both are empty only the age toast
                // appears and nothing is posted.
                String age = item_age.getText().toString();
                String location = item_location.getText().toString();
                if (FormatUtil.isEmpty(age)) {
                    ToastUtil.show(mContext, "请选择年龄");
                    return;
                }
                if (FormatUtil.isEmpty(location)) {
                    ToastUtil.show(mContext, "请选择所在地");
                    return;
                }

                // The event carries the two texts exactly as the fields show them, and it is
                // posted before dismiss.
                EventBus.getDefault().post(new CustomEvent(40051, age, location));
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Sets the window to the display's pixel width and height; if the window manager, display,
     * window or attributes is null, nothing changes.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        getWindow().setAttributes(params);
    }
}
