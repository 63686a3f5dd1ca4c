/*
 * A full-screen share dialog that fills its texts and background image from values stored in
 * preferences, then offers cancel and two confirm actions. setDataAndEvent is the single entry
 * point: it shows the dialog, builds the view, wires the buttons and sizes the window. Each
 * confirm reports a tag to the caller's callback and then dismisses; cancel dismisses without
 * calling back.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.HBActivity;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

@Deprecated
public class ShareNewDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    private String bgImg;
    private String content1;
    private String content2;
    private String content3;
    private String posterBgImg;
    private String shareConten;
    private String shareImg;
    private String shareId;

    public ShareNewDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareNewDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Each call inflates a fresh view and rereads the stored strings, so the text reflects the
     * preferences at call time.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() runs before the content is set, so the dialog's window exists when setMargin and
        // setContentView adjust it below.
        show();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_new, null);
        bgImg = Preference.getString(mContext, "key_tag_share_bg");
        content1 = Preference.getString(mContext, "key_tag_share_content1");
        content2 = Preference.getString(mContext, "key_tag_share_content2");
        content3 = Preference.getString(mContext, "key_tag_share_content3");
        posterBgImg = Preference.getString(mContext, "key_tag_share_poster_bg");
        shareConten = Preference.getString(mContext, "key_tag_share_content");
        shareImg = Preference.getString(mContext, "key_tag_share_img");
        shareId = Preference.getString(mContext, "key_tag_share_id");

        View dissItemCancel = itemView.findViewById(R.id.item_cancel);
        View dissItemConfim1 = itemView.findViewById(R.id.item_confirm1);
        View dissItemConfim2 = itemView.findViewById(R.id.item_confirm2);
        ImageView ivBg = itemView.findViewById(R.id.iv_t1);
        TextView tvContent1 = itemView.findViewById(R.id.tv_t51);
        TextView tContent2 = itemView.findViewById(R.id.tv_t52);
        TextView tContent3 = itemView.findViewById(R.id.tv_t6);

        // The image path is the stored name appended to the configured base address, shown with
        // 16dp rounded corners.
        ImageUtil.showImg(mContext, Config.CND_BG + bgImg, ivBg, false, FormatUtil.Dp2Px(mContext, 16));
        tvContent1.setText(content1);
        tContent2.setText(content2);
        tContent3.setText(content3);

        dissItemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dissItemConfim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens HBActivity first and then reports tag 0; the other confirm
                // only reports tag 1.
                HBActivity.startActivity(mContext, true);
                // The callback is used without a null check, so callers must pass a non-null
                // handler.
                onClickEvent.onConfirm(0);
                dismiss();

            }
        });

        dissItemConfim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });
        setMargin();
        setContentView(itemView);
    }

    /**
     * Stretches the dialog window to the full display size in pixels, and quietly does nothing if
     * the window manager, display, window or its attributes are missing.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        if (manager == null || manager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null)
            return;

        manager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.heightPixels;
        getWindow().setAttributes(params);
    }


    /**
     * Callback for the two confirm buttons: 0 for the first, 1 for the second.
     */
    public interface OnClickEvent {
        void onConfirm(int tag);
    }

}
