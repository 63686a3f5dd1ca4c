/*
 * Shows a full-screen hint dialog that cannot be cancelled and whose confirm row reports back
 * through OnClickEvent. Callers build the dialog and then call setDataAndEvent once. That call
 * shows the window, fills and wires the inflated view, stretches the window to the display size
 * and only then sets the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class WithdrawHintDialog extends AlertDialog {
	
	private Context mContext;

	private static final String TAG = "ZfbBindDialog";

	/**
	 * Callback for the confirm row; onConfirm runs before the dialog is dismissed.
	 */
	public interface OnClickEvent{
		void onConfirm();
	}

	public WithdrawHintDialog(Context context) {
		super(context);
		init(context);
	}

	public WithdrawHintDialog(Context context, int theme){
		super(context,theme);
		init(context);
	}

	private void init(Context context){
		mContext = context;
	}
	
    /**
     * The dialog shows nothing until this is called. Back presses and outside touches are
     * disabled, so only the close icon or the confirm row closes it.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent){
        setCanceledOnTouchOutside(false);
    	setCancelable(false);
		show();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View vMain = inflater.inflate(R.layout.dialog_withdraw_hint, null);
        vMain.setOnClickListener(null);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ImageView close = vMain.findViewById(R.id.iv_close);
		TextView hint = vMain.findViewById(R.id.tv_hint);
		LinearLayout llCall = vMain.findViewById(R.id.ll_call);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Html.fromHtml turns the font tag into a coloured span, so only the tagged clause takes
		// that colour.
		String url = "绑定的<font color='#EA272A'>支付宝账号必须与平台实名认证身份证为同一人</font>才可提现成功～";
		hint.setText(Html.fromHtml(url));

		llCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClickEvent is not null-checked, so callers must pass one.
				onClickEvent.onConfirm();
				dismiss();
			}
		});
		setMargin();
        setContentView(vMain);
    }

	/**
	 * Sets the window to the display's pixel size, so a 1080×2340 display gives a 1080×2340
	 * window; if any looked-up object is null, the window keeps its default size.
	 */
	private void setMargin(){
		WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if(null != windowManager && null != windowManager.getDefaultDisplay() && null != getWindow() && null != getWindow().getAttributes()) {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams rybackgroundLayoutParams = getWindow().getAttributes();
			rybackgroundLayoutParams.width = displayMetrics.widthPixels;
			rybackgroundLayoutParams.height = displayMetrics.heightPixels;
			getWindow().setAttributes(rybackgroundLayoutParams);
		}
	}
    
}
