/*
 * Shows an invitation card for an ActionInvite object: avatar, nickname, a gender badge, and age,
 * height and location when present, plus refuse and accept icons. A caller builds the dialog and
 * calls setDataAndEvent once. That call shows the window, then inflates and fills the layout,
 * sizes the window through setMargin and installs the layout as content. Accept hands the same
 * object to the OnClickEvent callback and then dismisses; refuse only dismisses. Any other object
 * type closes the dialog straight away.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.util.ImageUtil;

public class CustomNewDialog extends AlertDialog {
    private static final String TAG = "CustomDialog";
    /**
     * Horizontal space in dp taken off the screen width in setMargin; it is converted to pixels
     * for each device.
     */
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Set by init and used for inflating, image loading and the window service lookup.
     */
    private Context mContext;

    public CustomNewDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public CustomNewDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(Object object, OnClickEvent onClickEvent) {
        // Only the refuse or accept icons close the dialog; a touch outside it does not.
        setCanceledOnTouchOutside(false);
        // The window is shown first; content and width are applied afterwards to that same window.
        show();

        if (object instanceof ActionInvite) {
            ActionInvite bean = (ActionInvite) object;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_auction, null);
            ImageView iv_inviteAuction_head = (ImageView) view.findViewById(R.id.iv_inviteAuction_head);
            ImageUtil.showCircleImage(mContext, iv_inviteAuction_head, bean.getAvatar(), bean.getGender());
            ((TextView) view.findViewById(R.id.tv_inviteAuction_name)).setText(bean.getNickName());
            LinearLayout layoutAge = view.findViewById(R.id.layout_age);
            ImageView sex = view.findViewById(R.id.item_sex);
            TextView age = view.findViewById(R.id.item_age);
            // Gender 2 selects the female icon and badge background; every other value falls to
            // the male pair.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, sex, false);
                layoutAge.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, sex, false);
                layoutAge.setBackgroundResource(R.drawable.bg_tc_xb1);
            }
            // Age, height and location each hide their view when empty, so the badge row shows
            // only the fields the invite carries.
            if (FormatUtil.isNotEmpty(bean.getAge())) {
                age.setVisibility(View.VISIBLE);
                age.setText(bean.getAge());
            } else {
                age.setVisibility(View.GONE);
            }
            TextView height = view.findViewById(R.id.item_height);
            String heightStr = bean.getHeight();
            if (FormatUtil.isNotEmpty(heightStr)) {
                height.setVisibility(View.VISIBLE);
                height.setText(heightStr);
            } else {
                height.setVisibility(View.GONE);
            }
            TextView location = view.findViewById(R.id.item_location);
            String locationStr = bean.getLocation();
            if (FormatUtil.isNotEmpty(locationStr)) {
                location.setVisibility(View.VISIBLE);
                location.setText(locationStr);
            } else {
                location.setVisibility(View.GONE);
            }
            view.findViewById(R.id.dialog_refuse_icon).setOnClickListener(v -> dismiss());
            view.findViewById(R.id.dialog_accept_icon).setOnClickListener(v -> {
                // The callback runs before dismiss and receives the original object, not the cast
                // bean.
                onClickEvent.onConfirm(object);
                dismiss();
            });
            setMargin();
            setContentView(view);
        } else {
            // The dialog was already shown above, so for a non-invite object it is closed again at
            // once with no content.
            dismiss();
        }
    }

    /**
     * Sets the window to the screen width minus MARGIN_DEFAULT dp, with height wrapping its
     * content. For example, on a 1080 px wide screen where Dp2Px turns 55 dp into 165 px, the
     * dialog is 915 px wide.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // A missing window manager, display, window or attributes leaves the window size as it is
        // instead of failing.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Accept callback; onConfirm receives the object passed to setDataAndEvent.
     */
    public interface OnClickEvent {
        void onConfirm(Object object);
    }
}
