/*
 * Shows a centered popup for a lost pairing, filled from an OnSingleLoveDownloadBean. The bean's
 * image becomes the container background, and its receiver name is placed into an HTML-formatted
 * message. The only control is a dismiss view. It is wired before the data checks, so the popup
 * can be closed even when the bean is null.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.commonlibrary.bean.OnSingleLoveDownloadBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

public class DivorceFailPopupView extends CenterPopupView implements View.OnClickListener {
    /**
     * May be null; then only the layout's own background and text are shown.
     */
    private final OnSingleLoveDownloadBean mOnSingleLoveDown;

    public DivorceFailPopupView(@NonNull Context context, OnSingleLoveDownloadBean onSingleLoveDownloadBean) {
        super(context);
        mOnSingleLoveDown = onSingleLoveDownloadBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.view_divorceFail_dismiss).setOnClickListener(this);

        if (mOnSingleLoveDown == null) {
            return;
        }

        ConstraintLayout container = findViewById(R.id.cl_popupView_failDivorceContainer);
        // The image is a path appended to Config.CND_BG; an empty value leaves the layout
        // background in place.
        if (FormatUtil.isNotEmpty(mOnSingleLoveDown.getImg())) {
            ImageUtil.setImageBackGround(getContext(), Config.CND_BG + mOnSingleLoveDown.getImg(), container);
        }
        TextView tvContent = findViewById(R.id.tv_divorceFail_content);
        // The name goes inside a font tag and is rendered through Html.fromHtml, so it shows in
        // #F6FF90; without a name the text view keeps its layout text.
        if (FormatUtil.isNotEmpty(mOnSingleLoveDown.getReceiverName())) {
            tvContent.setText(Html.fromHtml(String.format("\uD83D\uDC94\u5F88\u9057\u61BE\uFF0C\u60A8\u4E0E" +
                    " <font color='#F6FF90'>%s</font> \u7684\u8131\u5355\u60C5" +
                    "\u4FA3\u5173\u7CFB\u5DF2\u88AB\u6253\u6389\uFF01", mOnSingleLoveDown.getReceiverName())));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_divorce_fail_popup_view;
    }

    /**
     * Raises the popup's width cap to the full window width.
     */
    @Override
    protected int getMaxWidth() {
        return DeviceUtil.getWindowWidth(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_divorceFail_dismiss) {
            dismiss();
        }
    }
}
