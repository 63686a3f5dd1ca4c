/*
 * Shows a full-screen, non-cancelable dialog with nine image slots and reveals each slot whose
 * counter in the response's phone-info JSON is positive. setDataAndEvent does all the work: it
 * shows the dialog, inflates the layout and maps keys "1" to "9" onto the images. It then wires
 * the cancel button to dismiss, sizes the window and installs the view.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;

import org.json.JSONObject;

public class TypeCJSPDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT                = 55;
    private static final String TAG                         = "TypeCJSPDialog";
    private Context mContext;

    public TypeCJSPDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCJSPDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(CJListResponse response) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj_sp, null);
        // In Android a null listener still marks the root view clickable, so taps on the dialog
        // body are consumed by it.
        view.setOnClickListener(null);

        ImageView ivsp1 = view.findViewById(R.id.iv_sp1);
        ImageView ivsp2 = view.findViewById(R.id.iv_sp2);
        ImageView ivsp3 = view.findViewById(R.id.iv_sp3);
        ImageView ivsp4 = view.findViewById(R.id.iv_sp4);
        ImageView ivsp5 = view.findViewById(R.id.iv_sp5);
        ImageView ivsp6 = view.findViewById(R.id.iv_sp6);
        ImageView ivsp7 = view.findViewById(R.id.iv_sp7);
        ImageView ivsp8 = view.findViewById(R.id.iv_sp8);
        ImageView ivsp9 = view.findViewById(R.id.iv_sp9);

        try {
            // The phone info is re-parsed from its string form. If that text is not a JSON object,
            // the exception is logged and no slot is changed.
            JSONObject object = new JSONObject(response.getPhoneInfos().toString());

            Log.d(TAG, "setDataAndEvent: " + object.toString());

            // optInt returns 0 for a missing key or a value that cannot be read as a number, so
            // only positive counts show a slot. For example, {"2":1,"5":0} shows only iv_sp2.
            // Slots are only ever set visible here, never hidden.
            if (object.optInt("1", 0) > 0) {
                ivsp1.setVisibility(View.VISIBLE);
            }
            if (object.optInt("2", 0) > 0) {
                ivsp2.setVisibility(View.VISIBLE);
            }
            if (object.optInt("3", 0) > 0) {
                ivsp3.setVisibility(View.VISIBLE);
            }
            if (object.optInt("4", 0) > 0) {
                ivsp4.setVisibility(View.VISIBLE);
            }
            if (object.optInt("5", 0) > 0) {
                ivsp5.setVisibility(View.VISIBLE);
            }
            if (object.optInt("6", 0) > 0) {
                ivsp6.setVisibility(View.VISIBLE);
            }
            if (object.optInt("7", 0) > 0) {
                ivsp7.setVisibility(View.VISIBLE);
            }
            if (object.optInt("8", 0) > 0) {
                ivsp8.setVisibility(View.VISIBLE);
            }
            if (object.optInt("9", 0) > 0) {
                ivsp9.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d(TAG, "setDataAndEvent: " + e.getMessage());
        }

        View item_cancel = view.findViewById(R.id.item_cancel);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();

        // The inflated layout is installed last, after show() and the window sizing, and replaces
        // the dialog's content.
        setContentView(view);
    }

    public interface OnClickEvent {
        void onConfirm(int itemIndex);
    }


    /**
     * Sizes the window to the default display's full pixel width and height rather than leaving a
     * margin. It does nothing if the window or its attributes are null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (null != manager && null != manager.getDefaultDisplay()) {
            if (null == getWindow() || null == getWindow().getAttributes()) return;
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }
}
