package com.dorrato.library.util;

/**
 * none stands for no permission set. It has no tip array, and both dialog methods return without
 * prompting for it.
 */
public enum PermissionScene {
    phone_state//设备权限，无需弹框
    , location//位置权限
    , camera_audio//相机+录音权限组合，需要弹框
    , camera//仅相机，需要弹框
    , audio//仅录音，需要弹框
    , file_operate//存储权限，无需弹框
    , camera_file_operate//相机+存储权限组合，需要弹框
    , none
}
