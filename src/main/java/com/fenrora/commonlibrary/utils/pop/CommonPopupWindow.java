/*
 * Inflates the layout without a parent and wraps it in a focusable popup of the given size. The
 * inflated view is then handed to the subclass hooks.
 */
package com.fenrora.commonlibrary.utils.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow around an inflated layout; subclasses bind the layout's views in initView and
 * their listeners in initEvent, both called once from the constructor.
 */
public abstract class CommonPopupWindow {
    private final Context context;
    private final View contentView;
    private final PopupWindow popupWindow;

    public CommonPopupWindow(Context context, int layoutId, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        // The transparent background together with outside touch lets a tap outside the content
        // close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // These hooks run inside the superclass constructor, before any field initializers of the
        // subclass have run, so they cannot rely on those fields.
        initView(contentView);
        initEvent();
    }

    protected abstract void initView(View view);

    protected abstract void initEvent();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
