/*
 * Opens the EasyPhotos album picker and asks for storage and camera permissions first when the
 * host is a FragmentActivity. If ZYPhotoHelper reports the file permissions as granted, the album
 * opens at once. Otherwise it opens only after the permission request succeeds. Any other Activity
 * opens the album directly, with no permission check. Every path sets up the same picker, and the
 * selection comes back to the activity under requestCode.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.commonlibrary.utils.GlideEngine
import android.Manifest
import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.huantansheng.easyphotos.EasyPhotos
import com.dorrato.library.PermissionCallback
import com.dorrato.library.PermissionHelper
import com.dorrato.library.util.PermissionScene

object PhotoHelper {

    /**
     * Requested together in one call, so a single grant covers storage access and the camera.
     */
    private val filePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * 选择相册图片
     */
    fun selectAlbumImage(activity: Activity, requestCode: Int,maxCount:Int=1,isExitVideo:Boolean =false) {

        // The smart cast to FragmentActivity is what allows a PermissionHelper to be built from
        // the activity.
        if (activity is FragmentActivity){

            val permissionHelper = PermissionHelper(activity)
            if (ZYPhotoHelper.getInstance().isGrantedFile(permissionHelper)) {
                // complexSelector splits maxCount by isExitVideo: with maxCount 3 it gets 1 and 2
                // when videos are allowed, or 0 and 3 when they are not.
                EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                    .setCount(maxCount)
                    .setGif(false)
                    .setVideo(isExitVideo)
                    .setOriginalMenu(false, false, "")
                    .complexSelector(false,if (isExitVideo) 1 else 0,maxCount - if (isExitVideo) 1 else 0)
                    .start(requestCode)
            } else {
                // Only onGranted is overridden here, so the album opens only after the user grants
                // the request.
                permissionHelper.request(filePermissions, PermissionScene.camera_file_operate, object : PermissionCallback {
                    override fun onGranted(permissions: Array<String>) {
                        EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                            .setCount(maxCount)
                            .setGif(false)
                            .setVideo(isExitVideo)
                            .setOriginalMenu(false, false, "")
                            .complexSelector(false,if (isExitVideo) 1 else 0,maxCount - if (isExitVideo) 1 else 0)
                            .start(requestCode)
                    }
                })
            }

        }
        else{

            // Plain Activities skip the permission step, so the picker may start without the
            // permissions having been granted.
            EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                .setCount(maxCount)
                .setGif(false)
                .setVideo(isExitVideo)
                .setOriginalMenu(false, false, "")
                .complexSelector(false,if (isExitVideo) 1 else 0,maxCount - if (isExitVideo) 1 else 0)
                .start(requestCode)
        }

    }

}
