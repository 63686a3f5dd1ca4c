/*
 * Shows a full-screen, non-cancelable start-broadcast prompt with three buttons. Cancel only
 * dismisses. Confirm and change both post a room-create CustomEvent on the default EventBus and
 * then dismiss; confirm uses type code "1" and change uses "2". The room name is built when the
 * button is tapped from the stored gender and user name, so it reflects the preferences current at
 * that moment rather than when the dialog opened.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * 开播提示
 */

public class TypeKBTip22Dialog extends Dialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;


    public interface OnClickEvent {
        void onConfirm(String label, String remark, String content);
    }

    public TypeKBTip22Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeKBTip22Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Takes no data; everything the buttons need is read from Preference inside the listeners.
     */
    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_tip22, null);
        // A null listener still marks the root clickable, so taps on empty parts of the layout are
        // consumed there.
        view.setOnClickListener(null);

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断性别
                int sex = Preference.getInt(mContext, "userGender");
                String nickName = Preference.getString(mContext, "userName");
                String roomName = String.format("%s%s相亲房", sex == 2 ? "红娘" : "月老", nickName);

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "1", roomName));

                dismiss();
            }
        });

        view.findViewById(R.id.item_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断性别
                int sex = Preference.getInt(mContext, "userGender");
                String nickName = Preference.getString(mContext, "userName");
                String roomName = String.format("%s%s相亲房", sex == 2 ? "红娘" : "月老", nickName);
                // Same name as the confirm button; only the type code differs.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "2", roomName));
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sets window width and height to the full display size in pixels, and skips this if the
     * window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null || manager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }
}
