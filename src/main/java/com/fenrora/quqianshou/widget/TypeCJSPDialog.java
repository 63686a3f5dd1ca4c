/*
 * Shows a full-screen popup with nine fragment slots filled from the phone info map of a
 * CJListResponse; it cannot be dismissed by the back key or by touching outside. setDataAndEvent
 * shows the window and inflates dialog_cj_sp. It then reads the map as a JSONObject and, for each
 * slot with a positive count, reveals its image and labels it with that count. Any failure while
 * reading the map is logged and leaves every slot as the layout declares it. The window is then
 * sized to the display, the view is installed, and only the cancel view closes the dialog.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.CJListResponse;

import org.json.JSONObject;

public class TypeCJSPDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Captured at construction and used to inflate the layout and fetch the window service.
     */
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
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int value);
    }

    private static final String TAG = "TypeCJSPDialog";

    /**
     * Meant to be called once after construction. Showing the dialog before building the view lets
     * setMargin size an existing window.
     */
    public  void setDataAndEvent(CJListResponse response) {
        // With both flags off, neither the back key nor an outside touch closes the dialog, so the
        // cancel view is the only exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj_sp, null);
        dialogView.setOnClickListener(null);

        ImageView iv_sp1 = (ImageView) dialogView.findViewById(R.id.iv_sp1);
        ImageView iv_sp2 = (ImageView) dialogView.findViewById(R.id.iv_sp2);
        ImageView iv_sp3 = (ImageView) dialogView.findViewById(R.id.iv_sp3);
        ImageView iv_sp4 = (ImageView) dialogView.findViewById(R.id.iv_sp4);
        ImageView iv_sp5 = (ImageView) dialogView.findViewById(R.id.iv_sp5);
        ImageView iv_sp6 = (ImageView) dialogView.findViewById(R.id.iv_sp6);
        ImageView iv_sp7 = (ImageView) dialogView.findViewById(R.id.iv_sp7);
        ImageView iv_sp8 = (ImageView) dialogView.findViewById(R.id.iv_sp8);
        ImageView iv_sp9 = (ImageView) dialogView.findViewById(R.id.iv_sp9);

        TextView tv_num1 = (TextView) dialogView.findViewById(R.id.tv_num1);
        TextView tv_num2 = (TextView) dialogView.findViewById(R.id.tv_num2);
        TextView tv_num3 = (TextView) dialogView.findViewById(R.id.tv_num3);
        TextView tv_num4 = (TextView) dialogView.findViewById(R.id.tv_num4);
        TextView tv_num5 = (TextView) dialogView.findViewById(R.id.tv_num5);
        TextView tv_num6 = (TextView) dialogView.findViewById(R.id.tv_num6);
        TextView tv_num7 = (TextView) dialogView.findViewById(R.id.tv_num7);
        TextView tv_num8 = (TextView) dialogView.findViewById(R.id.tv_num8);
        TextView tv_num9 = (TextView) dialogView.findViewById(R.id.tv_num9);
        try {
            // The map is converted through its text form. A null phone info value or unparsable
            // text throws here, and the catch below then leaves all nine slots untouched.
            JSONObject jsonObject = new JSONObject(response.getPhoneInfos().toString());
            Log.d(TAG, "setDataAndEvent: "+jsonObject.toString());
            // Keys "1".."9" hold the count of each fragment
            if (jsonObject.optInt("1", 0)>0) {
                iv_sp1.setVisibility(View.VISIBLE);
                tv_num1.setText("x"+jsonObject.optInt("1", 0));
            }
            if (jsonObject.optInt("2", 0)>0){
                iv_sp2.setVisibility(View.VISIBLE);
                tv_num2.setText("x"+jsonObject.optInt("2", 0));
            }
            if (jsonObject.optInt("3", 0)>0){
                iv_sp3.setVisibility(View.VISIBLE);
                tv_num3.setText("x"+jsonObject.optInt("3", 0));
            }
            if (jsonObject.optInt("4", 0)>0){
                iv_sp4.setVisibility(View.VISIBLE);
                tv_num4.setText("x"+jsonObject.optInt("4", 0));
            }
            if (jsonObject.optInt("5", 0)>0){
                iv_sp5.setVisibility(View.VISIBLE);
                tv_num5.setText("x"+jsonObject.optInt("5", 0));
            }
            if (jsonObject.optInt("6", 0)>0){
                iv_sp6.setVisibility(View.VISIBLE);
                tv_num6.setText("x"+jsonObject.optInt("6", 0));
            }
            if (jsonObject.optInt("7", 0)>0){
                iv_sp7.setVisibility(View.VISIBLE);
                tv_num7.setText("x"+jsonObject.optInt("7", 0));
            }
            if (jsonObject.optInt("8", 0)>0){
                iv_sp8.setVisibility(View.VISIBLE);
                tv_num8.setText("x"+jsonObject.optInt("8", 0));
            }
            if (jsonObject.optInt("9", 0)>0){
                iv_sp9.setVisibility(View.VISIBLE);
                tv_num9.setText("x"+jsonObject.optInt("9", 0));
            }
        }catch (Exception e){
            Log.d(TAG, "setDataAndEvent: "+e.getMessage());
        }

        View item_cancel = dialogView.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The window is sized before the inflated view replaces the content, matching the other
        // reward dialogs.
        setMargin();
        setContentView(dialogView);
    }

    // Stretches the dialog window to the full screen size.
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window manager, display, window or its attributes are null, the window keeps its
        // default size.
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = outMetrics.widthPixels;
                lp.height = outMetrics.heightPixels;
                getWindow().setAttributes(lp);
            }
        }
    }

}
