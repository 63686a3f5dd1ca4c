/*
 * Builds a loading dialog entirely in code: a centred vertical panel with a spinner above a white
 * message, on a rounded translucent black background.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal spinner with a message, for uploads and compression.
 */
public class CustomLoadingDialog extends Dialog {

    private CustomLoadingDialog(Context context) {
        super(context);
    }

    public static CustomLoadingDialog get(Context context, String message) {
        CustomLoadingDialog dialog = new CustomLoadingDialog(context);
        // This must come before setContentView, because a window feature cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = AbScreenUtils.dp2px(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xCC, which is black at about 80% opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(AbScreenUtils.dp2px(context, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        // Half the padding, 10 dp, separates the text from the spinner.
        text.setPadding(0, padding / 2, 0, 0);
        content.addView(text);
        dialog.setContentView(content);
        // Neither back nor an outside touch closes it, so the caller must dismiss it when the work
        // ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // Clears the default window background so that only the rounded panel shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Returned unshown; the caller calls show().
        return dialog;
    }
}
