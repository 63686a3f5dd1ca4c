/*
 * Presents an ActionInvite of room type "1" using its guest fields. It chooses dialog_new_invite2
 * when isInRoom() is true and dialog_new_invite1 otherwise. setDataAndEvent shows the dialog and
 * dismisses it at once for any other input. Otherwise it fills name, age, location and avatar,
 * wires the two buttons and installs the layout. Both buttons pass the original object to
 * onConfirm, the cancel button after setting its cancel flag. setMargin holds a sizing that
 * narrows the window by MARGIN_DEFAULT and wraps its height.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class InviteDialog extends AlertDialog {
    /**
     * Side margin in dp, converted through FormatUtil.Dp2Px in setMargin before being subtracted
     * from the screen width.
     */
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public interface OnClickEvent{
        void onConfirm(Object action);
    }


    public InviteDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InviteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent){
        // Only outside taps are blocked. The back key keeps the Dialog default and can close it
        // without a callback.
        setCanceledOnTouchOutside(false);
        show();
        if (!(action instanceof ActionInvite)){
            dismiss();
            return;
        }
        final ActionInvite invite = (ActionInvite)action;
        // A room type other than "1", null included, dismisses the dialog that show() just
        // displayed.
        if (!"1".equals(invite.getRoomType())){
            dismiss();
            return;
        }
        View view;
        // Both layouts must define every id looked up below, since the results are used without
        // null checks.
        if (invite.isInRoom()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite2, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite1, null);
        }

        View itemCancel = view.findViewById(R.id.item_cancel);
        View itemConfirm = view.findViewById(R.id.item_confirm);
        // The confirm button gets bg_new_invite_age in code whichever layout was inflated.
        itemConfirm.setBackgroundResource(R.drawable.bg_new_invite_age);

        ImageView sdvPic = view.findViewById(R.id.item_icon);
        TextView itemTitle = view.findViewById(R.id.item_title);
        TextView itemAge = view.findViewById(R.id.item_age);
        TextView itemLocation = view.findViewById(R.id.item_location);

        itemTitle.setText(invite.getGuestNickName());
        // Only the empty case changes visibility. A non-empty age or location keeps the visibility
        // the freshly inflated layout gives it.
        if (FormatUtil.isNotEmpty(invite.getGuestAge())){
            itemAge.setText(invite.getGuestAge());
        }else {
            itemAge.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(invite.getGuestLocation())){
            itemLocation.setText(invite.getGuestLocation());
        }else {
            itemLocation.setVisibility(View.GONE);
        }

        // The guest avatar is tried first: a value starting with "http" is used as is, anything
        // else gets the Config.CND_AVATAR_MID prefix. Failing that, the second speaker's avatar is
        // used, but only when the list holds exactly two entries and index 1 is non-null. If
        // neither applies, nothing is loaded and the layout's image stays.
        if (FormatUtil.isNotEmpty(invite.getGuestAvatar())){
            if (invite.getGuestAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, invite.getGuestAvatar(), sdvPic, true);
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID+invite.getGuestAvatar(), sdvPic, true);
            }
        }else if (invite.getSpeaker() != null && invite.getSpeaker().size() == 2
                && invite.getSpeaker().get(1) != null){
            ActionInvite.Speaker speaker = invite.getSpeaker().get(1);
            if (FormatUtil.isNotEmpty(speaker.getAvatar())){
                if (speaker.getAvatar().startsWith("http")){
                    ImageUtil.showImg(mContext, speaker.getAvatar(), sdvPic, true);
                }else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR_MID+speaker.getAvatar(), sdvPic, true);
                }
            }
        }
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionInvite)action).setCancel(true);
                // The invite now carries the cancel flag, so the caller receives the same object
                // as from confirm and tells the answers apart by that flag.
                onClickEvent.onConfirm(action);
                dismiss();
            }
        });
        itemConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the invite with its cancel flag unchanged.
                onClickEvent.onConfirm(action);
                dismiss();
            }
        });
        setContentView(view);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            Window mWindow = getWindow();
            if (mWindow != null && mWindow.getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                ViewGroup.LayoutParams attrs = mWindow.getAttributes();
                // Width is the screen width minus the converted margin. For example, if Dp2Px
                // turns 55 into 165 on a 1080-pixel screen, width is 915. Height wraps the
                // content.
                attrs.width = metrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
                attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWindow.setAttributes((android.view.WindowManager.LayoutParams) attrs);
            }
        }
    }
}
