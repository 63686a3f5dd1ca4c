/*
 * Shows one image in a zoomable PhotoView and closes the host activity when the image is tapped.
 * The image reference comes from the "path" argument, which is captured in setArguments, so
 * newInstance must get a bundle carrying it before the view is created. onCreateView then loads
 * either the given http address, after a text rewrite, or an address built from the avatar base
 * plus the relative path.
 */
package com.fenrora.hongniang.module.part3.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends Fragment {
    private static final String TAG = "PhotoViewFragment";
    private Context activity;
    private String path;

    public static PhotoViewFragment newInstance(Bundle bundle) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Read here rather than in onCreate, so path is set as soon as newInstance returns; args
        // must not be null.
        path = args.getString("path");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a plain Context; the tap handler finishes it only when it really is an Activity.
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        // Full http(s) addresses are loaded with every "/132" replaced by "/0". Any other value is
        // treated as a file name and appended to the avatar base address after the "big_" prefix.
        if(path.startsWith("http")) {
            ImageUtil.showImg(activity, path.replace("/132", "/0"), photoView);
        } else {
            ImageUtil.showImg(activity, "https://avatar-cdn.example/user/avatar/v1/big_" + path, photoView);
        }
        // Tapping the photo closes the hosting activity
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // If the host Context is not an Activity, a tap does nothing.
                if(activity instanceof Activity) {
                    ((Activity)activity).finish();
                }
            }

            // Taps outside the image are deliberately ignored.
            @Override
            public void onOutsidePhotoTap() {

            }
        });
        return view;
    }
}
