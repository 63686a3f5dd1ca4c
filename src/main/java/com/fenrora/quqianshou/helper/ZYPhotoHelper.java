/*
 * Opens the camera or a single-image album picker through EasyPhotos after making sure the camera
 * and storage permissions are held. Each entry point builds a PermissionHelper for its host and
 * checks all three permissions with isGranted. It then either starts the picker at once or
 * requests the permissions and starts the picker from onGranted. The host receives the result
 * under the given requestCode. A lazily created process-wide singleton holds no state beyond the
 * permission list.
 */
package com.fenrora.quqianshou.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.utils.GlideEngine;

public class ZYPhotoHelper {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ZYPhotoHelper instance;
    /**
     * Authority handed to EasyPhotos when it builds the content URI for the captured photo file.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.fenrora.quqianshou.fileprovider";
    /**
     * All three must be granted before any picker starts; the camera and the album share this same
     * array.
     */
    public final String[] permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads from both constructing one.
     */
    public static ZYPhotoHelper getInstance() {
        if (instance == null) {
            synchronized (ZYPhotoHelper.class) {
                if (instance == null) {
                    instance = new ZYPhotoHelper();
                }
            }
        }
        return instance;
    }

    //检测权限
    public boolean isGrantedFile(PermissionHelper permissionHelper) {
        // Shortcut that checks the full camera-and-storage set held in the permissions field.
        return isGranted(permissionHelper, permissions);
    }

    //检测权限
    public boolean isGranted(PermissionHelper permissionHelper, String... permissions) {
        boolean isGranted = true;
        for (String permission : permissions) {
            boolean temp = permissionHelper.isGranted(permission);
            if (!temp) {
                isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * PermissionHelper is built only from a FragmentActivity, so other activities take the branch
     * that starts the camera with no check.
     */
    public void singleCreateCamera(final Activity activity, final int requestCode) {
        //检测权限
        if (activity instanceof FragmentActivity) {
            PermissionHelper permissionHelper = new PermissionHelper((FragmentActivity) activity);
            if (isGranted(permissionHelper, permissions)) {
                EasyPhotos.createCamera(activity, false)
                        .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                        .start(requestCode);
            } else {
                // Only onGranted is overridden here, so the camera starts solely after the request
                // succeeds.
                permissionHelper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] grantedPermissions) {
                        EasyPhotos.createCamera(activity, false)
                                .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                                .start(requestCode);
                    }
                });
            }

        } else {
            // A host that is not a FragmentActivity skips the permission check and starts the
            // camera directly.
            EasyPhotos.createCamera(activity, false)
                    .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                    .start(requestCode);
        }
    }

    /**
     * Follows the same check-then-request flow as the Activity version, with the fragment acting
     * as both the permission host and the target passed to EasyPhotos.
     */
    public void singleCreateCamera(final Fragment fragment, final int requestCode) {
        // *路径权限。再无权限情况下弹出引导申请权限，向用户申请权限
        PermissionHelper permissionHelper = new PermissionHelper(fragment);
        //检测权限
        if (isGranted(permissionHelper, permissions)) {
            EasyPhotos.createCamera(fragment, false)
                    .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                    .start(requestCode);
        } else {
            permissionHelper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                @Override
                public void onGranted(String[] grantedPermissions) {
                    EasyPhotos.createCamera(fragment, false)
                            .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                            .start(requestCode);
                }
            });
        }

    }

    /**
     * The album picker allows one still image, with the camera button, GIF, video, puzzle, clean
     * and original-image menus turned off. The same builder chain is repeated in every start path,
     * so a settings change must be made in all of them.
     */
    public void singleCreateAlbum(Activity activity, final int requestCode) {
        if (activity instanceof FragmentActivity) {
            PermissionHelper permissionHelper = new PermissionHelper((FragmentActivity) activity);
            if (isGranted(permissionHelper, permissions)) {
                //有权限直接跳转相册
                EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                        //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                        .setCount(1)//参数说明：最大选择图片数量
                        .setGif(false)//参数说明：是否支持动图
                        .setVideo(false)//参数说明：是否支持视频
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .setOriginalMenu(false, false, "暂不支持选择原图")
                        .start(requestCode);
            } else {
                // As with the camera, the album opens only from onGranted after the request.
                permissionHelper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] grantedPermissions) {
                        EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                                //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                                .setCount(1)//参数说明：最大选择图片数量
                                .setGif(false)//参数说明：是否支持动图
                                .setVideo(false)//参数说明：是否支持视频
                                .setPuzzleMenu(false)
                                .setCleanMenu(false)
                                .setOriginalMenu(false, false, "暂不支持选择原图")
                                .start(requestCode);
                    }
                });
            }

        } else {
            // Without a FragmentActivity, the album opens without any permission check.
            EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                    //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                    .setCount(1)//参数说明：最大选择图片数量
                    .setGif(false)//参数说明：是否支持动图
                    .setVideo(false)//参数说明：是否支持视频
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .setOriginalMenu(false, false, "暂不支持选择原图")
                    .start(requestCode);
        }
    }

    /**
     * Fragment version of the album picker; the fragment is passed to EasyPhotos, so the selection
     * comes back to it under requestCode.
     */
    public void singleCreateAlbum(Fragment fragment, final int requestCode) {
        // *路径权限。再无权限情况下弹出引导申请权限，向用户申请权限
        PermissionHelper permissionHelper = new PermissionHelper(fragment);
        //权限检查
        if (isGranted(permissionHelper, permissions)) {
            //有权限直接跳转相册
            EasyPhotos.createAlbum(fragment, false, false, GlideEngine.getInstance())
                    //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                    .setCount(1)//参数说明：最大选择图片数量
                    .setGif(false)//参数说明：是否支持动图
                    .setVideo(false)//参数说明：是否支持视频
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .setOriginalMenu(false, false, "暂不支持选择原图")
                    .start(requestCode);
        } else {
            // The album opens from onGranted only, once the requested permissions are granted.
            permissionHelper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                @Override
                public void onGranted(String[] grantedPermissions) {
                    EasyPhotos.createAlbum(fragment, false, false, GlideEngine.getInstance())
                            //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                            .setCount(1)//参数说明：最大选择图片数量
                            .setGif(false)//参数说明：是否支持动图
                            .setVideo(false)//参数说明：是否支持视频
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .setOriginalMenu(false, false, "暂不支持选择原图")
                            .start(requestCode);
                }
            });
        }
    }
}
