/*
 * Shows a non-cancelable invite card for a ChatSpeaker and reports which of its two buttons was
 * tapped through OnClickEvent. setDataAndEvent shows the dialog first, then inflates the card,
 * fills it from the speaker, stretches the window to the display size and sets the content. Any
 * object that is not a ChatSpeaker, and any speaker whose stream id is neither "3" nor "4", gets
 * the dialog dismissed.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class InviteNewRoomDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public InviteNewRoomDialog(Context context) {
        super(context);
        init(context);
    }

    public InviteNewRoomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Back presses and outside touches cannot close the dialog, so the two buttons or a dismiss
     * from the code are the only ways out.
     */
    public void setDataAndEvent(Object object, OnClickEvent onEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        boolean isDataOk = false;
        if (object instanceof ChatSpeaker) {
            ChatSpeaker stream = (ChatSpeaker) object;
            isDataOk = true;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite22, null);
            View itemCancel = inflate.findViewById(R.id.item_cancel);
            View itemConfirm = inflate.findViewById(R.id.item_confirm);
            ImageView iv_icon = inflate.findViewById(R.id.item_icon);
            TextView tv_title = inflate.findViewById(R.id.item_title);
            TextView tv_age = inflate.findViewById(R.id.item_age);
            TextView tv_location = inflate.findViewById(R.id.item_location);
            TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
            TextView tv_owner = inflate.findViewById(R.id.tv_owner);
            tv_title.setText(stream.getStreamName());
            tv_age.setText(stream.getAge());
            tv_location.setText(stream.getLocation());
            // The stream id picks the confirm label and hint text. Any other id dismisses the
            // dialog, but the rest of the setup below still runs.
            switch (stream.getStreamId()) {
                case "3":
                    tv_confirm.setText("免费上麦");
                    tv_owner.setText(Html.fromHtml("<font color='#333333'>情感提示：</font><font color='#666666'>上麦才有机会表白</font>"));
                    break;
                case "4":
                    tv_confirm.setText("此次上麦0.1元");
                    tv_owner.setText(Html.fromHtml("<font color='#333333'>大数据：</font><font color='#666666'>59%的用户在上麦后找到了另一半</font>"));
                    break;
                default:
                    dismiss();
                    break;
            }
            if (FormatUtil.isNotEmpty(stream.getStreamAvatar())) {
                // An avatar starting with "http" is loaded as it is; any other value is prefixed
                // with Config.CND_AVATAR_MID. An empty avatar leaves the icon as the layout
                // defines it.
                if (!stream.getStreamAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + stream.getStreamAvatar(), iv_icon, true);
                } else {
                    ImageUtil.showImg(mContext, stream.getStreamAvatar(), iv_icon, true);
                }
            }
            // Cancel reports "1" and confirm reports "2", and each then dismisses the dialog;
            // onEvent must be non-null before either is tapped.
            itemCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.onConfirm("1");
                    dismiss();
                }
            });
            itemConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.onConfirm("2");
                    dismiss();
                }
            });
            setMargin();
            setContentView(inflate);
        }

        if (!isDataOk) {
            dismiss();
        }
    }

    /**
     * Sets the window width and height to the display's pixel size, for example 1080 by 2340.
     * Nothing changes if the window manager, display, window or its attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    /**
     * The object passed to onConfirm is the String "1" for cancel or "2" for confirm.
     */
    public interface OnClickEvent {
        void onConfirm(Object object);
    }
}
