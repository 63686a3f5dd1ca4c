/*
 * Action dialog for one avatar image. The constructor already shows it. setDataAndEvent then
 * inflates the check, replace and delete rows, wires each row to report a fixed code plus the path
 * to the caller and dismiss, sizes the window, and installs the content. Overriding hide to
 * dismiss makes any hide call close the dialog outright.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;

public class AvatarOperationDialog extends AlertDialog {

    /**
     * Total horizontal margin in dp, subtracted from the screen width in setMargin.
     */
    private static final int MARGIN_DEFAULT = 40;

    private Context mContext;

    public AvatarOperationDialog(Context context) {
        super(context);
        init(context);
    }

    public AvatarOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        // Showing here means the dialog is already on screen when the caller gets it, so
        // setDataAndEvent fills a dialog that is already visible.
        show();
    }

    public interface OnClickEvent {
        void onConfirm(int type, String path);
    }

    public void setDataAndEvent(String path, int isCurrent, OnClickEvent onClickEvent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_operator, null);
        View checkView = view.findViewById(R.id.dialog_avatar_check);
        View replaceView = view.findViewById(R.id.dialog_avatar_replace);
        View delView = view.findViewById(R.id.dialog_avatar_del);
        View delLine = view.findViewById(R.id.del_line);
        // isCurrent of -1 hides the delete row and its divider; any other value shows both.
        if (isCurrent==-1){
            delView.setVisibility(View.GONE);
            delLine.setVisibility(View.GONE);
        }else {
            delView.setVisibility(View.VISIBLE);
            delLine.setVisibility(View.VISIBLE);
        }
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes sent are 18003 for check, 18000 for replace and 18001 for delete; the
                // callback runs before dismiss.
                onClickEvent.onConfirm(18003, path);
                dismiss();
            }
        });
        replaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(18000, path);
                dismiss();
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(18001, path);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    @Override
    public void hide() {
        dismiss();
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width is the screen width minus Dp2Px(40): if that gives 120 px on a 1080 px wide
            // screen, the dialog is 960 px wide. If the window manager, display, window or
            // attributes are missing, the size is left unchanged.
            params.width = metrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }
}
