/*
 * Shows a fixed rules text in a modal dialog with a single close image. setDataAndEvent takes no
 * arguments: it shows the dialog, inflates the layout, renders the HTML text and resizes the
 * window to the display. Closing happens only through the image, because back and outside touches
 * are disabled.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class ZpProtocolDialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";
    /**
     * Holds the constructor's context, needed for inflation and the window manager lookup.
     */
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;

    public ZpProtocolDialog(Context context) {
        super(context);
        init(context);
    }

    public ZpProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog must already be shown so that its own layout is installed before
        // setContentView swaps in the custom view.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_zp_protocol, null);
        // Makes the root clickable, so touches on blank areas are consumed by it.
        contentView.setOnClickListener(null);

        TextView content_tx = contentView.findViewById(R.id.content);
        // The close control is an ImageView even though it shares the id used by the cancel
        // buttons in similar layouts.
        ImageView cancel_tx = contentView.findViewById(R.id.item_cancel);

        // The <br><br> tags produce the blank lines between rules, because Html.fromHtml treats
        // the newline characters as plain whitespace.
        String content = "1.集齐9个不同碎片即可获得Iphone11手机一部；<br><br>\n" +
                "2.相同碎片可以累计，未使用碎片活动期内永久有效，用作下次集齐使用；<br><br>\n" +
                "3.集齐9个不同碎片后获得的手机平台将于15个工作日内发货，邮寄到您填写的地址；<br><br>\n" +
                "4.地址在我的-我的地址填写；<br><br>\n" +
                "5.本活动最终解释权归星河平台所有。";
        content_tx.setText(Html.fromHtml(content));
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
     * Sets the window width and height to the display's pixel metrics. For example, a 720x1600
     * display gives params of 720x1600, and any null lookup skips the change.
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
