/*
 * Wraps a row whose root view is itself an ImageView; the constructor's cast fails for any other
 * view type.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
    }
}
