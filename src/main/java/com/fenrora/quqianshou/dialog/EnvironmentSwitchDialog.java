/*
 * A centered, cancelable dialog fragment for switching between debug, stage and release
 * environments; initView hides its radio group. Choosing a different radio button brings up a
 * confirmation AlertDialog: confirming stores the environment through EnvironmentSwitch and calls
 * QQSApplication.exit, while cancelling re-checks the earlier button; either way both dialogs are
 * dismissed.
 */
package com.fenrora.quqianshou.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.EnvironmentSwitch;

/**
 * 环境切换
 */
public class EnvironmentSwitchDialog extends BaseDialogFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_envirment_switch_layout;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public int getDialogWidth() {
        // Dialog width is the display width minus the pixel value FormatUtil.dip2Pixel gives for
        // 60.
        return AbScreenUtils.getDisplayWidth() - FormatUtil.dip2Pixel(60.0F);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void initView(View contentView) {
        RadioGroup mEnvironmentRadioGroup = contentView.findViewById(R.id.settings_environment_radio_group);
        mEnvironmentRadioGroup.setVisibility(View.GONE);
    }

    private void onEnvironmentChecked(int lastCheckedId, RadioGroup radioGroup, RadioGroup group, int checkedId) {
        // Picking the already checked button does nothing; an id outside the three environment
        // buttons also falls through the switch with no effect.
        if (lastCheckedId == checkedId) {
            return;
        }
        switch (checkedId) {
            case R.id.settings_environment_radio_debug:
                changeEnvironment("debug", radioGroup, lastCheckedId);
                break;
            case R.id.settings_environment_radio_stage:
                changeEnvironment("stage", radioGroup, lastCheckedId);
                break;
            case R.id.settings_environment_radio_release:
                changeEnvironment("release", radioGroup, lastCheckedId);
                break;

        }
    }

    /**
     * The third argument receives the previously checked id, so the Cancel button restores the old
     * selection instead of leaving the new one checked.
     */
    private void changeEnvironment(final String environment, RadioGroup group, int checkedId) {
        String msg = "debug".equals(environment) ? "切换至Debug环境？" : "stage".equals(environment) ? "切换至Stage环境？" : "切换至Release环境？";

        new AlertDialog.Builder(getContext())
                .setTitle("环境切换")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The environment is stored before QQSApplication.exit runs, so the stored
                        // choice is already set when the app exits.
                        EnvironmentSwitch.setEnvironment(environment);
                        QQSApplication.exit(getContext(), false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // dismissAllowingStateLoss closes the fragment without throwing even if
                        // its state has already been saved.
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    RadioButton rb = group.findViewById(checkedId);
                    rb.setChecked(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dismissAllowingStateLoss();
                })
                .create()
                .show();
    }
}
