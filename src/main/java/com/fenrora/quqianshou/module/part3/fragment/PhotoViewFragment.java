/*
 * Shows one image full screen in a zoomable PhotoView and closes the host activity when the photo
 * is tapped. The image source comes from the "path" string and the "isLocalFile" flag in the
 * arguments, which are read as soon as the arguments are set.
 */
package com.fenrora.quqianshou.module.part3.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class PhotoViewFragment extends Fragment {

    private Context activity;
    private String path;
    private boolean isLocalFile;

    public PhotoViewFragment() {

    }

    public static PhotoViewFragment newInstance(Bundle bundle) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Caching the values here means onCreateView never reads the bundle. A missing isLocalFile
     * defaults to false.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            path = bundle.getString("path");
            isLocalFile = bundle.getBoolean("isLocalFile", false);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        PhotoView photoView = view.findViewById(R.id.photoView);
        // Paths starting with "http" are loaded directly, after any "/132" or "/64" segment is
        // replaced with "/0". Other paths are loaded as given when isLocalFile is set, and
        // otherwise are prefixed with Config.CND_AVATAR_BIG.
        if (path.startsWith("http")) {
            path = path.replace("/132", "/0");
            path = path.replace("/64", "/0");
            ImageUtil.showImg(activity, path, photoView);
        } else {
            if (isLocalFile) {
                ImageUtil.showImg(activity, path, photoView);
            } else {
                ImageUtil.showImg(activity, Config.CND_AVATAR_BIG + path, photoView);
            }
        }
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Finishes only when the attached context is an Activity; otherwise a tap does
                // nothing.
                if (activity instanceof Activity) {
                    ((Activity) activity).finish();
                }
            }
        });
        return view;
    }
}
