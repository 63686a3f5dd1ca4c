/*
 * Shows a non-cancellable full-screen dialog with a hint text and one confirm item, which posts
 * CustomEvent 20027 to the default EventBus and closes the dialog. Back presses and outside
 * touches are disabled. A tap on the root view outside the inner layout_tag area still closes the
 * dialog, without posting anything.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeTGDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm(int choice);
    }

    public TypeTGDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeTGDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tg, null);
        // A tap on the root, meaning the area around the inner layout_tag, dismisses without
        // posting any event.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A null listener still makes layout_tag clickable, so taps inside it are consumed there
        // and never reach the root's dismiss listener.
        view.findViewById(R.id.layout_tag).setOnClickListener(null);
        TextView tag2 = (TextView) view.findViewById(R.id.tag2);
        // Only the word inside the font tag is coloured #FF5E87.
        tag2.setText(Html.fromHtml("绑定手机号遇到问题，可点击<font color='#FF5E87'>跳过</font>进行下一步"));

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted before dismiss; every subscriber for CustomEvent on the default EventBus
                // receives it.
                EventBus.getDefault().post(new CustomEvent(20027));
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Sets the window to the display's pixel width and height; if the window manager, display,
     * window or attributes is null, it returns and the size stays unchanged.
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
