/*
 * Finds which requested runtime permissions are still missing and, for scenes that need it, shows
 * one tip dialog naming them over the newest activity tracked by ScreenManager. Both public
 * methods filter permissions the same way. Granted permissions and those without a display name in
 * PermissionConstant are dropped. buildData then joins the remaining names into the title and
 * subtitle, and getBgByDevice picks a background from the camera and microphone permissions. The
 * static soft reference carries the last shown dialog between calls, so a dialog still visible is
 * dismissed before a new one is shown.
 */
package com.dorrato.library.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dorrato.library.PermissionHelper;
import com.dorrato.library.data.PerConfirmConfig;
import com.dorrato.library.data.SettingTipData;
import com.dorrato.library.ui.PermissionTipDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionCheckDenied {

    /**
     * Last dialog shown by either public method. It is held softly so this static field does not
     * keep the dialog strongly reachable, and it is read only to dismiss the dialog before a
     * replacement is shown.
     */
    private static SoftReference<PermissionTipDialog> tempTipDialogSoft;


    /**
     * Runtime permissions exist from API level 23, so isGranted treats every permission as granted
     * on earlier releases.
     */
    static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    static boolean isGranted(String permission) {
        if (isMarshmallow()) {
            return isCheckGranted(permission);
        }
        return true;
    }

    /**
     * 检测权限是否被授权，*没有被授权，请及时申请权限
     */
    static boolean isCheckGranted(String permission) {
        Application application = ScreenManager.getInstance().getApplication();
        // With no application in ScreenManager the permission counts as not granted, so callers
        // treat it as missing.
        if (application == null) {
            return false;
        }
        int result = ContextCompat.checkSelfPermission(ScreenManager.getInstance().getApplication(), permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示权限确认弹框
     */
    public static void showPicPermissionDialog(PermissionScene permissionScene, PermissionDialogCallBack permissionDialogCallBack, String... permissions) {
        /**
         * 这4种场景不用弹框
         */
        if (permissionScene == PermissionScene.phone_state || permissionScene == PermissionScene.location || permissionScene == PermissionScene.file_operate || permissionScene == PermissionScene.none) {
            return;
        }
        // listRemain holds the missing permission strings and listRemainPer holds their display
        // names, index for index. A missing permission with no display name in PermissionConstant
        // is left out of both.
        List<String> listRemain = new ArrayList<>();
        List<String> listRemainPer = new ArrayList<>();
        String tempStr;
        for (String permission : permissions) {
            if (isGranted(permission)) {//已申请
                //do nothing
            } else {
                tempStr = PermissionConstant.getPermissionTip(permission);
                if (!TextUtils.isEmpty(tempStr)) {
                    listRemain.add(permission);
                    listRemainPer.add(tempStr);
                }
            }
        }

        try {
            Activity topActivity = ScreenManager.getInstance().currentActivity();
            if (!listRemain.isEmpty() && topActivity != null) {
                //剩余的未申请权限集合，弹框提醒用户去授权
                if (tempTipDialogSoft != null && tempTipDialogSoft.get() != null && tempTipDialogSoft.get().isShow()) {
                    // Only one tip dialog is kept on screen. A previous one that still reports
                    // itself showing is dismissed with state loss allowed, so this still works
                    // after the activity has saved its state.
                    tempTipDialogSoft.get().dismissAllowingStateLoss();
                    tempTipDialogSoft = null;
                }
                SettingTipData settingTipData = buildData(listRemainPer, listRemain);
                PermissionTipDialog permissionTipDialog = PermissionTipDialog.newInstance().setSettingTipData(settingTipData).setPermissionDialogCallBack(permissionDialogCallBack);
                showAppQuickFrgmtDlg(topActivity, permissionTipDialog);
                tempTipDialogSoft = new SoftReference<>(permissionTipDialog);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * 检测某个组合场景的权限都被申请了，否则弹框申请未申请的
     */
    public static boolean checkPermissionDialog(PermissionScene permissionScene, PermissionHelper permissionHelper, PermissionDialogCallBack permissionDialogCallBack,
                                                String... permissions) {
        /**
         * 无、2组合，不用弹框
         */
        if (permissionScene == PermissionScene.phone_state || permissionScene == PermissionScene.file_operate || permissionScene == PermissionScene.none) {
            // false tells the caller no dialog was shown. Unlike showPicPermissionDialog, location
            // scenes fall through here and can show one.
            return false;
        }
        List<String> listRemain = new ArrayList<>();
        List<String> listRemainPer = new ArrayList<>();
        String tempStr;
        for (String permission : permissions) {
            // permissionHelper is dereferenced before the try block, so it must be non-null. The
            // grant check goes through it rather than through the local isGranted.
            if (permissionHelper.isGranted(permission)) {//已申请
                //do nothing
            } else {
                tempStr = PermissionConstant.getPermissionTip(permission);
                if (!TextUtils.isEmpty(tempStr)) {
                    listRemain.add(permission);
                    listRemainPer.add(tempStr);
                }
            }
        }
        try {
            Activity topActivity = ScreenManager.getInstance().currentActivity();
            // false here means there is nothing to show. From this point on true is returned even
            // if dismissing or showing throws, because the catch falls through to the return.
            if (listRemain.isEmpty() || topActivity == null) {
                return false;
            }
            //剩余的未申请权限集合，弹框提醒用户去授权
            if (tempTipDialogSoft != null && tempTipDialogSoft.get() != null && tempTipDialogSoft.get().isShow()) {
                tempTipDialogSoft.get().dismissAllowingStateLoss();
                tempTipDialogSoft = null;
            }
            SettingTipData settingTipData = buildData(listRemainPer, listRemain);
            PermissionTipDialog permissionTipDialog = PermissionTipDialog.newInstance().setSettingTipData(settingTipData).setPermissionDialogCallBack(permissionDialogCallBack);
            showAppQuickFrgmtDlg(topActivity, permissionTipDialog);
            tempTipDialogSoft = new SoftReference<>(permissionTipDialog);
        } catch (Exception ignored) {

        }
        return true;
    }


    /**
     * The first parameter receives the display names and the second the permission strings. A
     * single name stands alone. Otherwise 和 is inserted only before the last name, with nothing
     * between the others, so names A, B, C give AB和C. The phrase fills both the title and subtitle
     * templates.
     */
    private static SettingTipData buildData(List<String> listRemain, List<String> listRemainPer) {
        StringBuilder operate = new StringBuilder();
        int size = listRemain.size();
        if (size == 1) {
            operate.append(listRemain.get(0));
        } else {
            String permiss;
            for (int index = 0; index < size; index++) {
                permiss = listRemain.get(index);
                if (index == size - 1) {
                    operate.append("和");
                }
                operate.append(permiss);
            }
        }
        return new SettingTipData.Builder().bg(getBgByDevice(listRemainPer)).title(String.format("当前未开启%s权限", operate)).subTitle(String.format("请前往【权限】设置中开启%s权限", operate)).build();
    }

    /**
     * Maps the missing permissions to a scene, with camera plus microphone taking precedence over
     * either alone, then asks the PerConfirmConfig for that scene's drawable. -1 means no
     * background: neither permission is missing, no config is set, or the config value is not
     * positive. For example, [CAMERA, RECORD_AUDIO] gives camera_audio, while
     * [ACCESS_FINE_LOCATION] gives -1.
     */
    private static int getBgByDevice(List<String> listRemainPer) {
        PermissionScene permissionScene = PermissionScene.none;
        if (listRemainPer.contains(Manifest.permission.CAMERA) && listRemainPer.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionScene = PermissionScene.camera_audio;
        } else if (listRemainPer.contains(Manifest.permission.CAMERA)) {
            permissionScene = PermissionScene.camera;
        } else if (listRemainPer.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionScene = PermissionScene.audio;
        }
        if (permissionScene == PermissionScene.none) {
            return -1;
        }
        PerConfirmConfig permSetConfig = PermissionDelegate.getInstance().getPerConfirmConfig();
        if (permSetConfig != null && permSetConfig.getPermissionDrawable(permissionScene) > 0) {
            return permSetConfig.getPermissionDrawable(permissionScene);
        }
        return -1;
    }


    private static void showAppQuickFrgmtDlg(Activity activity, DialogFragment df) {
        if (df == null || activity == null) {
            return;
        }
        try {
            if (activity.getFragmentManager() == null) {
                return;
            }
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            if (df.isAdded()) { //已添加则不再重复显示
                return;
            }
            df.show(transaction, "dialogQuick");
            // Runs the pending show at once, so the fragment is already added when the caller
            // stores it, and a quick second call sees isAdded as true. Exceptions such as
            // committing after state was saved are swallowed.
            activity.getFragmentManager().executePendingTransactions();
        } catch (Exception ignored) {
        }
    }
}
