/*
 * Callback whose one required method receives a page code, a type, a click position and a view;
 * its two hooks receive a gift or package adapter view holder with a boolean, and default to
 * no-ops.
 */
package com.fenrora.quqianshou.handler;

import android.view.View;

import com.fenrora.quqianshou.adapter.GiftNormalAdapter;
import com.fenrora.quqianshou.adapter.GiftPackageItemAdapter;

public interface OnItemGiftClickListener {
    void onResult(int pageCode,int type,int clickPosition,View view);

    default void onViewAttachedStatus(GiftNormalAdapter.GiftNorVH holder, boolean isAttached) {

    }

    default void onPackageViewAttachedStatus(GiftPackageItemAdapter.PackageNorVH holder, boolean isGiftBox) {

    }
}
