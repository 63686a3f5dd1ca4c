/*
 * Runs a two-step, non-cancellable, full-screen dialog. The first panel collects edit_input1 and
 * the second collects edit_input2; each step's next button refuses to advance while its field is
 * empty and shows a toast instead. Confirming shows a toast built from both inputs and then
 * dismisses the dialog. item_pre returns to the first panel and item_cancel dismisses at any
 * point. setDataAndEvent shows the dialog before setting its content so that the inflated view
 * replaces the layout AlertDialog installs on creation.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;

public class MarketOperDialog extends AlertDialog {

    private Context mContext;

    public interface OnClickEvent {
        void onConfirm();
    }

    public MarketOperDialog(Context context) {
        super(context);
        this.init(context);
    }

    public MarketOperDialog(Context context, int theme) {
        super(context, theme);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Reassigned on each setDataAndEvent call and read by the click listeners below.
     */
    View layout_content1, layout_content2;

    EditText edit_input1, edit_input2;

    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_market_oper, null);
        // A null listener still makes the root clickable, so background taps are consumed.
        view.setOnClickListener(null);

        layout_content1 = view.findViewById(R.id.layout_content1);
        layout_content2 = view.findViewById(R.id.layout_content2);

        edit_input1 = view.findViewById(R.id.edit_input1);
        edit_input2 = view.findViewById(R.id.edit_input2);

        // Every call starts on the first panel.
        layout_content1.setVisibility(View.VISIBLE);
        layout_content2.setVisibility(View.GONE);

        View btn_next1 = view.findViewById(R.id.btn_next1);
        View btn_next2 = view.findViewById(R.id.btn_next2);
        btn_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; no format check is made on the text.
                if (FormatUtil.isNotEmpty(edit_input1.getText().toString())) {
                    layout_content1.setVisibility(View.GONE);
                    layout_content2.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show("请输入兑换比例");
                }
            }
        });
        btn_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input1 = edit_input1.getText().toString();
                String input2 = edit_input2.getText().toString();
                // input1 had to be non-empty to reach this panel, so only input2 is checked.
                if (FormatUtil.isNotEmpty(input2)) {
                    // input2 fills the first placeholder and input1 the second, so with input1 "5"
                    // and input2 "100" the toast shows 100 and then 5. The toast and dismiss are
                    // the only effects of confirming in this code.
                    ToastUtil.show(String.format("%s趣豆兑换%s个趣宝", input2, input1));
                    dismiss();
                } else {
                    ToastUtil.show("请输入兑换数量");
                }
            }
        });

        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_pre = view.findViewById(R.id.item_pre);

        item_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only swaps the panels; both fields keep their text.
                layout_content1.setVisibility(View.VISIBLE);
                layout_content2.setVisibility(View.GONE);
            }
        });

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Resizes the window to the display's pixel width and height before the content is set.
        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = outMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
