/*
 * Lets the user turn part of the stored cash balance into another unit at ten to one and hands the
 * amount to OnClickEvent. setDataAndEvent shows the dialog, reads the balance into money, and
 * wires a fill-maximum button, a confirm button that checks the input and a close button.
 * setMargin docks the window at the bottom at full width.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;

public class ExchangeGoldDialog extends Dialog {

    private Context mContext;
    EditText edit_content;
    /**
     * Balance read from the "cash" preference; money/10 is the largest amount confirm accepts.
     */
    int money;

    public interface OnClickEvent{
        void onConfirm(int gold);
    }

    public ExchangeGoldDialog(Context context) {
        this(context, 0);
    }

    /**
     * themeResId is not used; every instance gets UserPreferDialogStyle.
     */
    public ExchangeGoldDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    public void setDataAndEvent(final OnClickEvent event){
        setCanceledOnTouchOutside(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exchange_gold,null);
        View close = view.findViewById(R.id.dialog_close);
        final TextView tvGold = view.findViewById(R.id.tv_info1);
        money = Preference.getInt(mContext,"cash");
        tvGold.setText(FormatUtil.formatMoney(money,null,false));
        edit_content = view.findViewById(R.id.edit_content);
        // Integer division: a balance of 1234 allows at most 123.
        edit_content.setHint(String.format("最多可兑换%s趣宝",money/10));
        View btn_confirm1 = view.findViewById(R.id.btn_confirm1);
        View confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_content.setText(String.format("%s",money/10));
                // Moves the cursor to the end of the filled-in maximum.
                edit_content.setSelection(edit_content.getText().toString().length());
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edit_content.getText().toString();
                if(FormatUtil.isEmpty(content)){
                    ToastUtil.show("请输入要兑换的趣宝数量");
                    return;
                }
                // Comparing lengths first rejects inputs with more digits than the maximum before
                // parsing, so a very long number never reaches Integer.parseInt. With money 1234
                // the maximum is 123: "1234" fails here, "124" passes this check but fails the
                // next one, and "123" is sent.
                if(content.length() > String.format("%s",money/10).length()){
                    ToastUtil.show("余额不足");
                    return;
                }
                int m = Integer.parseInt(content);
                if(m > money/10){
                    ToastUtil.show("余额不足");
                    return;
                }

                event.onConfirm(m);
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * 设置左右边距
     */
    private void setMargin() {
        // Full display width, height wrapped to content, and bottom gravity so the dialog sits at
        // the foot of the screen.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
