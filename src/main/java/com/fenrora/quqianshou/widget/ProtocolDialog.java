package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

/**
 * The withdrawal service agreement: its signing details, and, while it is not signed yet, a button to agree and
 * sign it.
 */
public class ProtocolDialog extends AlertDialog {
    public interface OnClickEvent {
        void onConfirm();
    }

    private final Context mContext;

    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * signed: the agreement is signed already; signInfo: the parties and date to show. The provider flags, name and
     * id card number are the ones signInfo was built from.
     */
    public void setDataAndEvent(boolean signed, String signInfo, boolean isYzhPay, boolean isMstPay, boolean isHgyPay,
                                String name, String idCard, OnClickEvent onClickEvent) {
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_protocol, null);
        ((TextView) contentView.findViewById(R.id.tv_sign_info)).setText(signInfo);
        TextView confirm = contentView.findViewById(R.id.tv_confirm);
        confirm.setText(signed ? "已签署" : "同意并签署");
        confirm.setEnabled(!signed);
        confirm.setOnClickListener(v -> {
            dismiss();
            onClickEvent.onConfirm();
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        setContentView(contentView);
    }
}
