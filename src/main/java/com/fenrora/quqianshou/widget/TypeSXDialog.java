/*
 * Shows a modal, full-screen filter dialog with an age label and a location label that fall back
 * to the placeholder text 请选择. Tapping a label only posts an EventBus event; the label changes
 * when setAge or setLocation is later called on this same instance. Confirm turns placeholders
 * back into empty strings, refuses with a toast when both are empty, and otherwise passes the age
 * text to the callback and closes.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeSXDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Both labels are null until setDataAndEvent inflates the layout, which is why every setter
     * checks them first.
     */
    private TextView item_location;
    private TextView item_age;

    public TypeSXDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeSXDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setAge(String age) {
        if (item_age != null) {
            item_age.setText(FormatUtil.isEmpty(age) ? "请选择" : age);
        }
    }

    public void setLocation(String location) {
        if (item_location != null) {
            item_location.setText(FormatUtil.isEmpty(location) ? "请选择" : location);
        }
    }

    /**
     * Each part that FormatUtil.isEmpty flags is replaced by an empty string before joining; for
     * example province 广东 with an empty city shows 广东, and two empty parts show the placeholder.
     */
    public void setLocation(String province, String city) {
        String p = province;
        if (FormatUtil.isEmpty(province)) {
            p = "";
        }
        String c = city;
        if (FormatUtil.isEmpty(city)) {
            c = "";
        }
        String str = p + c;
        if (item_location != null) {
            item_location.setText(FormatUtil.isEmpty(str) ? "请选择" : p + c);
        }
    }

    public void setDataAndEvent(OnClickEvent clickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        show();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_sx, null);
        root.setOnClickListener(null);
        root.findViewById(R.id.layout_content);
        View item_confirm = root.findViewById(R.id.item_confirm);
        View item_cancel = root.findViewById(R.id.item_cancel);

        item_age = root.findViewById(R.id.item_age);
        item_location = root.findViewById(R.id.item_location);

        // Choosing happens outside the dialog: this only posts EVENT_SX_GET_AGE, and the label
        // changes only when setAge is called.
        item_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SX_GET_AGE));
            }
        });
        item_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SX_GET_LOCATION));

            }
        });

       item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String age = item_age.getText().toString();
                // This text must match what the setters write for an empty value, or an unset
                // label would be read as a real choice.
                if ("请选择".equals(age)) {
                    age = "";
                }
                String location = item_location.getText().toString();
                if ("请选择".equals(location)) {
                    location = "";
                }

                // Confirm is blocked only when both labels are empty or show the placeholder.
                if (FormatUtil.isEmpty(age) && FormatUtil.isEmpty(location)) {
                    ToastUtil.show("请选择筛选条件");
                    return;
                }
                // Example: age unset and location 广东 passes the check above, and the callback gets
                // an empty age string.
                if (clickEvent != null) {
                    clickEvent.onConfirm(age);
                }

                dismiss();
            }
        });
        setMargin();
        setContentView(root);
    }

    public interface OnClickEvent {
        void onConfirm(String qw);

    }

    /**
     * Sets the window to the display's full pixel width and height; nothing changes if the window
     * manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = dm.widthPixels;
            wl.height = dm.heightPixels;
            getWindow().setAttributes(wl);
        }
    }
}
