/*
 * Holds the static tables the permission helpers read. One maps each scene to title and
 * description pairs; the other maps single permission strings to the short display names used in
 * the missing-permission dialog.
 */
package com.dorrato.library.util;

import android.Manifest;
import android.app.Application;

import com.dorrato.library.data.PermissionTipData;

import java.util.HashMap;
import java.util.Map;

public final class PermissionConstant {
    /**
     * Scenes with no entry, such as none, have no tip data. The map is public and mutable, so
     * callers can replace entries at runtime.
     */
    public static Map<PermissionScene, PermissionTipData[]> map = new HashMap<>();
    /**
     * Keys are Manifest permission strings; the read and write storage permissions map to the same
     * display name.
     */
    private static Map<String, String> mapPerTip = new HashMap<>();
    private static Application application;

    static {
        map.put(PermissionScene.camera, new PermissionTipData[]{new PermissionTipData("拍摄权限", "我们申请该权限将使用您设备上的相机功能，用于实现照片拍摄、录制视频、直播视频等功能。")});
        map.put(PermissionScene.camera_audio, new PermissionTipData[]{
                new PermissionTipData("拍摄权限", "我们申请该权限将使用您设备上的相机功能，用于实现照片拍摄、录制视频、直播视频等功能。"),
                new PermissionTipData("语音权限", "我们申请该权限将使用您设备上的麦克风功能，用于实现直播语音等语音聊天功能。")});
        map.put(PermissionScene.audio, new PermissionTipData[]{
                new PermissionTipData("语音权限", "我们申请该权限将使用您设备上的麦克风功能，用于实现直播语音等语音聊天功能。")});
        map.put(PermissionScene.location, new PermissionTipData[]{new PermissionTipData("位置权限", "我们申请该权限将获取您的地理位置信息，用于为您匹配附近您可能感兴趣的用户，以及帮助您在发布动态时展示位置")});
        map.put(PermissionScene.phone_state, new PermissionTipData[]{new PermissionTipData("设备权限使用说明", "用于设别设备、进行信息推送和安全保障等功能")});
        map.put(PermissionScene.file_operate, new PermissionTipData[]{new PermissionTipData("存储权限申请说明", "为了拍摄照片、读取相册照片、上传音视频等内容，需获取存储权限，不授权将无法使用上述功能")});
        map.put(PermissionScene.camera_file_operate, new PermissionTipData[]{
                new PermissionTipData("摄像头权限申请说明", "为了拍摄照片、设置美颜、视频通话或连麦的功能目的，需获取摄像头权限，不授权将无法使用上述功能"),
                new PermissionTipData("存储权限申请说明", "为了拍摄照片、读取相册照片、上传音视频等内容，需获取存储权限，不授权将无法使用上述功能")});

        mapPerTip.put(Manifest.permission.CAMERA, "相机");
        mapPerTip.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        mapPerTip.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        mapPerTip.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        mapPerTip.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
    }

    /**
     * Returns null for a scene without an entry, for example PermissionScene.none.
     */
    public static PermissionTipData[] getPermissionTipArray(PermissionScene permissionScene) {
        if (map.containsKey(permissionScene)) {
            return map.get(permissionScene);
        }
        return null;
    }

    /**
     * Returns null for permissions outside mapPerTip, which makes PermissionCheckDenied leave them
     * out of its dialog. The MIUI override is reached only for RECORD_AUDIO, and only because that
     * permission is in the table.
     */
    public static String getPermissionTip(String permission) {
        if (mapPerTip.containsKey(permission)) {
            /**
             * 小米手机申请录音权限，名称为"录音"
             */
            if (DeviceUtil.isMiui() && Manifest.permission.RECORD_AUDIO.equals(permission)) {
                return "录音";
            }
            return mapPerTip.get(permission);
        }
        return null;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Set only through this method; it is separate from the application that ScreenManager.init
     * stores.
     */
    public static void setApplication(Application application) {
        PermissionConstant.application = application;
    }
}
