/*
 * Presents an ActionInvite whose room type is "2" as a card from dialog_main_invite2 with
 * nickname, gender badge, age, height, location and avatar. It also has an extra content line
 * whose visibility depends on the current user's stored gender. setDataAndEvent shows the dialog,
 * dismisses it at once for any other input, then fills the layout, wires the buttons, stretches
 * the window with setMargin and installs the layout. Both buttons hand the original object to
 * onConfirm. Cancel first marks it with setCancel(true).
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
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class Invite2Dialog extends AlertDialog {
    /**
     * Constructor context, used for inflation, preference reads, image loading and the
     * window-service lookup.
     */
    private Context mContext;

    public interface OnClickEvent{
        void onConfirm(Object action);
    }


    public Invite2Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Invite2Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent){
        // Outside taps are blocked, but cancelable stays at the Dialog default, so the back key
        // can still close it without any callback.
        setCanceledOnTouchOutside(false);
        show();
        // show() has already run, so a wrong type, or a room type other than "2" (null included),
        // shows the dialog and dismisses it straight away.
        if (!(action instanceof ActionInvite)){
            dismiss();
            return;
        }
        final ActionInvite invite = (ActionInvite)action;
        if (!"2".equals(invite.getRoomType())){
            dismiss();
            return;
        }
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_main_invite2, null);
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
        TextView itemContent2 = view.findViewById(R.id.item_content2);
        // The gender used here comes from the stored "userGender" preference of the current user,
        // not from the invite.
        int gender = Preference.getInt(mContext, "userGender");
        // the second content line is only shown when the own gender is 1
        if (gender == 1) {
            itemContent2.setVisibility(View.VISIBLE);
        } else {
            itemContent2.setVisibility(View.GONE);
        }

        itemTitle.setText(invite.getNickName());
        // The invite's gender 2 picks ic_tc_nv and bg_tc_xb2. Every other value, e.g. 0 or 1,
        // picks ic_tc_nan and bg_tc_xb1. The default avatar below follows the same split.
        if (invite.getGender() == 2){
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, itemSex, false);
            layoutAge.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, itemSex, false);
            layoutAge.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        String age = invite.getAge();
        // Age, height and location are each set VISIBLE with text or GONE, so a missing value
        // leaves no empty label behind.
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
            // Values starting with "http" load as given. Others, e.g. "a/b.jpg", become
            // Config.CND_AVATAR_MID + "a/b.jpg".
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
                // The cancel flag was set just before, so the caller gets the same object as from
                // confirm and distinguishes refusal only by that flag.
                onClickEvent.onConfirm(action);
                dismiss();
            }
        });
        itemConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports the invite with its cancel flag untouched.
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
                // Full display pixels, e.g. 1080 by 2340, make the window span the screen.
                attrs.width = metrics.widthPixels;
                attrs.height = metrics.heightPixels;
                mWindow.setAttributes((android.view.WindowManager.LayoutParams) attrs);
            }
        }
    }
}
