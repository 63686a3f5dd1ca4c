/*
 * Builds and shows a privacy consent dialog. It shows itself, inflates its own layout, and wires
 * the confirm and cancel buttons to the caller's listener, each of which then dismisses the
 * dialog. The notice text is assembled with SpanUtils. It has clickable links to the service
 * agreement and the privacy policy, and to an optional extra protocol, and each link opens its
 * page in WebActivity. Finally the window is stretched to the display's pixel size and the
 * inflated view replaces the dialog content. Nothing is shown until setDataAndEvent is called with
 * a non-null listener.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.bean.ProtocolBean;
import com.fenrora.commonlibrary.utils.CustomLinkMovementMethod;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;

public class PricacyDialog extends AlertDialog {

    private Context mContext;
    /**
     * Values callers may pass as the type argument of setDataAndEvent.
     */
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_ONE_KEY = 3;


    public PricacyDialog(Context context) {
        super(context);
        init(context);
    }

    public PricacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }
    /**
     * Returns without showing anything when the listener is null, so no dialog can appear without
     * a way to report the choice.
     */
    public void setDataAndEvent(int type ,ProtocolBean protocolBean, OnPricacyClickListener onPricacyClickListener){
        if(onPricacyClickListener == null){
            return;
        }
        // Touching outside does not close the dialog, so the user has to answer with one of the
        // buttons.
        setCanceledOnTouchOutside(false);
        // The dialog is shown first so its window exists when setMargin adjusts the window
        // attributes. The later setContentView then replaces the AlertDialog's default content
        // with the inflated view.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_privacy_view, null);
        // The listener is notified before dismiss, so it runs while the dialog is still attached.
        view.findViewById(R.id.btn_tip3_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPricacyClickListener.onConfim();
                dismiss();
            }
        });

        view.findViewById(R.id.btn_tip3_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPricacyClickListener.onCancel();
                dismiss();
            }
        });
        TextView tv_tip_new = view.findViewById(R.id.tv_tip_new);
        // Without a link movement method the ClickableSpans below would not receive taps.
        tv_tip_new.setMovementMethod(CustomLinkMovementMethod.getInstance());
        SpanUtils spanUtils = new SpanUtils()
                .append("欢迎使用趣牵手APP，请您充分阅读并理解")
                .setForegroundColor(Color.parseColor("#86909C"));
        //用户服务协议
        String userAgreenment = String.format("《%s》", "用户服务协议");
        // The service agreement link uses the URL stored under "key_service" when it is non-empty.
        // Otherwise it falls back to ServiceConfigH5.getAgreement().
        spanUtils.append(userAgreenment)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String link = Preference.getString(mContext, "key_service");
                        if (FormatUtil.isNotEmpty(link)) {
                            WebActivity.startActivity(mContext, link);
                        } else {
                            WebActivity.startActivity(mContext, ServiceConfigH5.getAgreement());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#1C3563"));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和")
                .setForegroundColor(Color.parseColor("#86909C"));
        //用户隐私政策
        String userPrivacy = String.format("《%s》", "用户隐私政策");
        // The privacy policy link follows the same rule as the agreement link, reading
        // "key_privacy" and falling back to ServiceConfigH5.getPrivacy().
        spanUtils.append(userPrivacy)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String link = Preference.getString(mContext, "key_privacy");
                        if (FormatUtil.isNotEmpty(link)) {
                            WebActivity.startActivity(mContext, link);
                        } else {
                            WebActivity.startActivity(mContext, ServiceConfigH5.getPrivacy());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#1C3563"));
                        ds.setUnderlineText(false);
                    }
                });

        // The third link, titled with the protocol's name, is added only when a ProtocolBean is
        // given. Tapping it does nothing when its URL is empty.
        if (protocolBean != null) {
            //其他协议
            spanUtils.append("以及")
                    .setForegroundColor(Color.parseColor("#86909C"));

            String protocol = String.format("《%s》", protocolBean.getProtocolName());
            spanUtils.append(protocol)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (FormatUtil.isNotEmpty(protocolBean.getProtocolUrl())) {
                                String url = protocolBean.getProtocolUrl();
                                WebActivity.startActivity(mContext, url);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#1C3563"));
                            ds.setUnderlineText(false);
                        }
                    });
        }
        tv_tip_new.setText(spanUtils.create());
        setMargin();
        setContentView(view);
    }

    /**
     * Shows the dialog with only the agreement and privacy links.
     */
    public void setDataAndEvent(int type ,OnPricacyClickListener onPricacyClickListener){
        setDataAndEvent(type,null,onPricacyClickListener);
    }

    /**
     * Sets the dialog window to the full width and height of the default display in pixels. It
     * returns without changes if the window manager, display, window or its attributes are
     * missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = displayMetrics.widthPixels;   //宽度可设置为全屏
        p.height = displayMetrics.heightPixels;
        getWindow().setAttributes(p);     //设置生效
    }


    /**
     * onConfim fires for the confirm button and onCancel for the cancel button, and the dialog is
     * dismissed after either one.
     */
    public interface OnPricacyClickListener {
        void onConfim();

        void onCancel();
    }

}
