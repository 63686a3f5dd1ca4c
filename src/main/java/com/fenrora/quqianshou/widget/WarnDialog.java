/*
 * Shows a full-screen, non-cancellable warning image with a confirm button that is locked during a
 * countdown. An RxJava interval updates the button text once per second on the main thread. The
 * click handler dismisses only when the label equals the plain message, so the text itself acts as
 * the unlocked flag. The image comes from Config.CND_BG joined with a name chosen by app version
 * name or read from preferences.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WarnDialog extends AlertDialog {

    private Context mContext = null;

    public WarnDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public WarnDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }

    private static final String WARN_I_KNOW_MSG = "我知道了";
    /**
     * Number of interval ticks, one per second, with the first emitted immediately.
     */
    private static final int TOTAL_TIME = 15;
    public void showWarnDialog() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
        String versionName = DeviceUtil.getAppVersionName(mContext);
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn_tag_view, null);
        String pic = Preference.getString(mContext, "key_warn_pic");
        ImageView imageView = root.findViewById(R.id.iv_dialogWarn_pic);
        ImageUtil.showImg(mContext, Config.CND_BG + (versionName.equals("0.0.57") ? "xq_bg_dangerTip_v3.png" : pic), imageView);
        TextView confirm = root.findViewById(R.id.tv_dialogWarn_confirm);
        // The grey text marks the locked state. Unlocking changes only the background, not this
        // colour.
        confirm.setTextColor(Color.parseColor("#CCCCCC"));
        // Emits cd = 0 to 14, and curTime = 15 - cd - 1. cd 0 shows "14s 我知道了", cd 13 shows "1s",
        // and cd 14 gives 0, which swaps in the active background and the bare message, about 14 s
        // after showing.
        Observable.intervalRange(0, TOTAL_TIME, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(cd -> {
                    int curTime = (int) (TOTAL_TIME - cd - 1);
                    if (curTime > 0){
                        confirm.setText(curTime + "s " + WARN_I_KNOW_MSG);
                    } else {
                        confirm.setBackgroundResource(R.drawable.bg_rect_003e95_4);
                        confirm.setText(WARN_I_KNOW_MSG);
                    }
                });

        // Matching the trimmed label against the bare message ignores taps while the seconds
        // prefix is present.
        confirm.setOnClickListener(v -> {
            String str = confirm.getText().toString().trim();
            if (WARN_I_KNOW_MSG.equals(str)) {
                dismiss();
            }
        });
        // A null listener still makes the root clickable, so taps on the backdrop are consumed.
        root.setOnClickListener(null);
        setMargin();
        setContentView(root);
    }

    /**
     * Sets the window to match parent in both directions. It returns without changes if any window
     * piece is null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
}
