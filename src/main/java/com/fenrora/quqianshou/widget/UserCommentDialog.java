/*
 * Shows a bottom-anchored, full-screen dialog with a user's avatar and two action buttons.
 * setDataAndEvent expects a Bundle holding uid and avatar, then loads the avatar and wires the
 * buttons. Each action button reports the uid with 0 or 1 to the caller's callback before closing,
 * while the close button just dismisses. Any other data makes it dismiss right after showing.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class UserCommentDialog extends AlertDialog {
    private Context mContext;

    public UserCommentDialog(@NonNull Context context) {
        this(context, 0);
    }


    /**
     * The themeResId argument is not used; both constructors end here with
     * R.style.UserPreferDialogStyle.
     */
    public UserCommentDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(Object data, OnClickEvent onClickEvent) {
        // Only outside touches are disabled; setCancelable is not called, so back still cancels
        // the dialog.
        setCanceledOnTouchOutside(false);
        // 确保调用 show 方法在 setContentView 方法之前
        show();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Bundle.getString gives null for a missing key, so uid can reach the callback as
            // null.
            String uid = bundle.getString("uid");
            String avatar = bundle.getString("avatar");
            @SuppressLint("InflateParams") View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null);

            ImageView item_avatar = root.findViewById(R.id.item_avatar);

            View item_fun1 = root.findViewById(R.id.item_fun1);
            View item_fun2 = root.findViewById(R.id.item_fun2);
            View item_close = root.findViewById(R.id.item_close);

           item_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // An avatar starting with http is loaded as a full URL; anything else is treated as a
            // path under Config.CND_AVATAR, so a/1.png becomes Config.CND_AVATAR + a/1.png. An
            // empty avatar leaves the image as the layout defines it.
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(mContext, avatar, item_avatar, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + avatar, item_avatar, true);
                }
            }
            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 marks the first action and 1 the second; the caller tells them apart only
                    // by this number.
                    onClickEvent.onConfirm(uid, 0);
                    dismiss();
                }
            });
            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(uid, 1);
                    dismiss();
                }
            });

            setMargin();
            setContentView(root);

        } else {
            // Reached right after show(), so for non-Bundle data nothing is inflated or wired.
            dismiss();
        }
    }

    public interface OnClickEvent {
        void onConfirm(String uid, int check);
    }

    /**
     * Sizes the window to the display's pixels and anchors it at the bottom; nothing changes if
     * any of the window manager, display, window or attributes is null.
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
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
