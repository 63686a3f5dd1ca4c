/*
 * Looks up the image and frame children of a banner item once, so the adapter can switch between
 * them cheaply when binding.
 */
package com.fenrora.quqianshou.util.banner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;

public class BannerCustomHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public FrameLayout frameLayout;

    public BannerCustomHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(2131296882);
        frameLayout = view.findViewById(R.id.fl_banner);
    }

}
