/*
 * Shows a full-screen, non-cancelable start-broadcast prompt built around a FreeOpenResponse.
 * Confirm posts a room-create CustomEvent with type code "1" on the default EventBus, then stores
 * a free-time value derived from the response before dismissing. Change opens the card purchase
 * screen, and cancel only dismisses. setMargin sizes the window to the display just before the
 * layout is set as content.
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
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * 开播提示
 */

public class TypeKBTipDialog extends Dialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;


    public interface OnClickEvent {
        void onConfirm(String label, String remark, String content);
    }

    public TypeKBTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeKBTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * freeOpenResponse is captured by the confirm listener and read only when that button is
     * tapped, so it must be non-null by then.
     */
    public void setDataAndEvent(FreeOpenResponse freeOpenResponse) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_tip, null);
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
                // Gender 2 selects the first prefix and any other value selects the second,
                // followed by the stored user name.
                String roomName = String.format("%s%s相亲房", sex == 2 ? "红娘" : "月老", nickName);

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "1", roomName));

                //免费开播
                Preference.saveInt(mContext, "key_free_time", freeOpenResponse.getHostTimeTg() - freeOpenResponse.getHostTime());
                dismiss();
            }
        });

        view.findViewById(R.id.item_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen with no extra argument and posts no event.
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Gives the window the display's full pixel width and height. It returns without changes if
     * the window manager, display, window or attributes is null.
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
