/*
 * Presents an ActionInvite whose room type is "1" as a card with nickname, gender badge, age,
 * height, location and avatar, built from dialog_main_invite1. setDataAndEvent shows the dialog
 * first, then dismisses it at once for any other input. Otherwise it fills the layout, wires the
 * buttons, stretches the window with setMargin and installs the layout. Both buttons report the
 * original object through the same onConfirm. The cancel button sets the object's cancel flag
 * first, so the caller tells the answers apart by that flag.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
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

public class Invite1Dialog extends AlertDialog {
    /**
     * Constructor context, used for inflation, image loading and the window-service lookup.
     */
    private Context mContext;

    public interface OnClickEvent{
        void onConfirm(Object action);
    }


    public Invite1Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Invite1Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent){
        // Only outside taps are blocked. Cancelable keeps the Dialog default, so the back key can
        // still close the dialog without calling onConfirm.
        setCanceledOnTouchOutside(false);
        show();
        // Because show() already ran, a non-ActionInvite argument, or a room type other than "1"
        // (including null), yields a dialog shown and immediately dismissed.
        if (!(action instanceof ActionInvite)){
            dismiss();
            return;
        }
        final ActionInvite invite = (ActionInvite)action;
        if (!"1".equals(invite.getRoomType())){
            dismiss();
            return;
        }
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_main_invite1, null);
        view.setOnClickListener(null);
        View itemCancel = view.findViewById(R.id.item_cancel);
        View itemConfirm = view.findViewById(R.id.item_confirm);
        ImageView sdvPic = view.findViewById(R.id.item_icon);
        View layoutAge = view.findViewById(R.id.layout_age);
        ImageView itemSex = view.findViewById(R.id.item_sex);
        TextView itemTitle = view.findViewById(R.id.item_title);
        TextView itemAge = view.findViewById(R.id.item_age);
        TextView itemLocation = view.findViewById(R.id.item_location);
        TextView itemHeight = view.findViewById(R.id.item_height);

        itemTitle.setText(invite.getNickName());
        // Gender 2 selects ic_tc_nv with bg_tc_xb2. Any other value, such as 0 or 1, gets
        // ic_tc_nan with bg_tc_xb1. The same split picks the fallback avatar below.
        if (invite.getGender() == 2){
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, itemSex, false);
            layoutAge.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, itemSex, false);
            layoutAge.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        String age = invite.getAge();
        // Age, height and location each switch between VISIBLE with their text and GONE, so an
        // empty value leaves no blank label.
        if (FormatUtil.isNotEmpty(age)){
            itemAge.setVisibility(View.VISIBLE);
            itemAge.setText(age);
        }else {
            itemAge.setVisibility(View.GONE);
        }
        String height = invite.getHeight();
        if (FormatUtil.isNotEmpty(height)){
            itemHeight.setVisibility(View.VISIBLE);
            itemHeight.setText(height);
        }else {
            itemHeight.setVisibility(View.GONE);
        }
        String loc = invite.getLocation();
        if (FormatUtil.isNotEmpty(loc)){
            itemLocation.setVisibility(View.VISIBLE);
            itemLocation.setText(loc);
        }else {
            itemLocation.setVisibility(View.GONE);
        }

        String avatar = invite.getAvatar();
        if (FormatUtil.isNotEmpty(avatar)){
            // A value starting with "http" is loaded as a full URL. Anything else, e.g. "a/b.jpg",
            // is prefixed with Config.CND_AVATAR_MID.
            if (avatar.startsWith("http")){
                ImageUtil.showImg(mContext, avatar, sdvPic, true);
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID+avatar, sdvPic, true);
            }
        }else {
            if (invite.getGender() == 2){
                ImageUtil.showImg(mContext, R.mipmap.default_girl, sdvPic, true);
            }else{
                ImageUtil.showImg(mContext, R.mipmap.default_boy, sdvPic, true);
            }
        }
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionInvite)action).setCancel(true);
                // The invite was just flagged as cancelled, so the caller receives the same object
                // as from confirm and must read that flag to tell refusal from acceptance.
                onClickEvent.onConfirm(action);
                dismiss();
            }
        });
        itemConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the invite with its cancel flag left as it arrived.
                onClickEvent.onConfirm(action);
                dismiss();
            }
        });
        setMargin();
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
                // The window takes the full display size in pixels, e.g. 1080 by 2340, so it spans
                // the screen.
                attrs.width = metrics.widthPixels;
                attrs.height = metrics.heightPixels;
                mWindow.setAttributes((android.view.WindowManager.LayoutParams) attrs);
            }
        }
    }
}
