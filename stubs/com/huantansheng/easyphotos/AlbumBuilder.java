// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): the album/camera settings; start() opens
// EasyPhotosActivity, which uses the system picker or camera. The album screen's own menus (puzzle, clean,
// original image) do not exist with the system picker.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/**
 * Settings become extras on an EasyPhotosActivity intent. Unlike EasyPhotos, the puzzle, clean and
 * original-image menus are ignored, and complexSelector only sets the total count of videos plus
 * pictures.
 */
public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent;

    AlbumBuilder(Activity activity, Fragment fragment, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        intent = new Intent(activity != null ? activity : fragment.requireContext(), EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
        return this;
    }

    public AlbumBuilder setCount(int count) {
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        return setCount(videoCount + pictureCount);
    }

    public AlbumBuilder setGif(boolean showGif) {
        intent.putExtra(EasyPhotosActivity.EXTRA_GIF, showGif);
        return this;
    }

    public AlbumBuilder setVideo(boolean showVideo) {
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, showVideo);
        return this;
    }

    public AlbumBuilder setVideoMaxSecond(int maxSecond) {
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO_MAX_SECOND, maxSecond);
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    public void start(int requestCode) {
        if (activity != null) activity.startActivityForResult(intent, requestCode);
        else fragment.startActivityForResult(intent, requestCode);
    }
}
