/*
 * A dialog fragment that asks the user to turn on a permission in settings, showing the subtitle
 * and optional image from SettingTipData. Callers use newInstance and the chained setters, and the
 * data must be set before the view is built, because initWidget reads it. Confirm runs
 * PermissionDelegate.jumpPermissionAction, then the callback's confirm, then dismisses. Cancel and
 * close only call the callback's dismiss and close the dialog.
 */
package com.dorrato.library.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrato.library.R;
import com.dorrato.library.data.PerConfirmConfig;
import com.dorrato.library.data.SettingTipData;
import com.dorrato.library.util.PermissionDelegate;
import com.dorrato.library.util.PermissionDialogCallBack;

public class PermissionTipDialog extends AbstractPerDialogFragment {

    private SettingTipData settingTipData;
    private PermissionDialogCallBack permissionDialogCallBack;

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public PermissionTipDialog setPermissionDialogCallBack(PermissionDialogCallBack permissionDialogCallBack) {
        this.permissionDialogCallBack = permissionDialogCallBack;
        return this;
    }

    public static PermissionTipDialog newInstance() {
        PermissionTipDialog dialog = new PermissionTipDialog();
        return dialog;
    }

    public PermissionTipDialog setSettingTipData(SettingTipData settingTipData) {
        this.settingTipData = settingTipData;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.per_dialog_permission_tips;
    }

    @Override
    protected void initWidget(View view) {
        // With no tip data there is nothing to show, so the dialog skips its own UI, goes straight
        // to the permission jump and closes itself.
        if (settingTipData == null) {
            PermissionDelegate.getInstance().jumpPermissionAction();
            // Allowing state loss keeps the dismissal from throwing if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
            return;
        }
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView sub_title_tv = (TextView) view.findViewById(R.id.sub_title_tv);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        title_tv.setText("权限设置提醒");
        sub_title_tv.setText(settingTipData.getSubTitle());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialogCallBack != null) {
                    permissionDialogCallBack.dismiss();
                }
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception from the callback or the dismissal is caught and ignored, so
                // tapping close never ends in a crash.
                try {
                    if (permissionDialogCallBack != null) {
                        permissionDialogCallBack.dismiss();
                    }
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        // A drawable id of 0 in the config means no custom background, and the layout's default
        // button style is kept.
        PerConfirmConfig confirmConfig = PermissionDelegate.getInstance().getPerConfirmConfig();
        if (confirmConfig != null) {
            if (confirmConfig.getDrawableRes() != 0) {
                tv_sure.setBackgroundResource(confirmConfig.getDrawableRes());
            }
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump runs before, and outside, the try block, so it happens even if the
                // callback later fails, and any exception it throws is not caught here.
                PermissionDelegate.getInstance().jumpPermissionAction();
                try {
                    if (permissionDialogCallBack != null) {
                        permissionDialogCallBack.confirm();
                    }
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });

        ImageView tips_image = (ImageView) view.findViewById(R.id.tips_image);
        // Any resource id of 0 or below hides the image, e.g. getBg() returning 0 leaves only the
        // text; a positive id is shown.
        if (settingTipData.getBg() <= 0) {
            tips_image.setVisibility(View.GONE);
        } else {
            tips_image.setVisibility(View.VISIBLE);
            tips_image.setImageResource(settingTipData.getBg());
        }

    }
}
