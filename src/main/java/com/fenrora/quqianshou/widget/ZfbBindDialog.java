/*
 * Shows a modal warning before an account is bound for withdrawal. setDataAndEvent picks one of
 * three texts from the numeric type, shows the dialog, swaps in a custom layout and stretches the
 * window to the display size. Confirm calls the supplied callback and then dismisses, while cancel
 * only dismisses. Nothing appears until setDataAndEvent is called, since the constructors only
 * keep the context.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class ZfbBindDialog extends AlertDialog {
    private static final String TAG = "ZfbBindDialog";
    /**
     * Kept from construction for inflating the layout and for reaching the window manager service.
     */
    private Context mContext;

    public ZfbBindDialog(Context context) {
        super(context);
        init(context);
    }

    public ZfbBindDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(int type,OnClickEvent onClickEvent) {
        // With both turned off, neither the back key nor an outside touch closes the dialog, so
        // only the two buttons end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView because the dialog's first creation installs its
        // default layout, which would overwrite content that had been set earlier.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_zfb_bind, null);
        // Setting even a null listener makes the root clickable, so taps on its empty area stop
        // there.
        contentView.setOnClickListener(null);
        TextView info_tx = contentView.findViewById(R.id.dialog_zfb_info_tx);
        // 按类型提示微信、支付宝或银行卡
        if (type == 1||type == 4||type==9||type == 11){
            info_tx.setText("请确保您所绑定的微信账号实名认证与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        }else if (type == 3||type == 6||type == 7||type==8||type == 10){
            info_tx.setText("请确保您所填写的支付宝账号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        }else {
            info_tx.setText("请确保您所填写的银行卡号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        }

        TextView cancel_tx = contentView.findViewById(R.id.item_cancel);
        TextView enter_tx = contentView.findViewById(R.id.item_enter);

        enter_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal. A null onClickEvent is only noticed here, as
                // an exception on tap.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        cancel_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(contentView);
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Sizes the window to the full display in pixels; for example, a 1080x2340 display gives
     * 1080x2340 params. If any lookup is null, the size is left as it was.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics= new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);//获取当前手机分辨率
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);//修改dialog尺寸
        }
    }
}
