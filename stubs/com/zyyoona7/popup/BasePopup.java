// Stand-in for EasyPopup (com.zyyoona7.popup, not served): a PopupWindow built from a layout; apply() creates it
// (initAttributes, inflate, initViews), optionally dimming the activity behind it while it shows.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

@SuppressWarnings("unchecked")
public abstract class BasePopup<T extends BasePopup> {
    private Context context;
    private int layoutId, width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable = true, dimEnable;
    private float dimValue = 0.7f;
    private PopupWindow popupWindow;
    private View contentView;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    public T setContext(Context context) {
        this.context = context;
        return (T) this;
    }

    public T setContentView(int layoutId) {
        this.layoutId = layoutId;
        return (T) this;
    }

    public T setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return (T) this;
    }

    public T setWidth(int width) {
        this.width = width;
        return (T) this;
    }

    public T setHeight(int height) {
        this.height = height;
        return (T) this;
    }

    /** true: the popup takes focus and a touch outside it dismisses it. */
    public T setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return (T) this;
    }

    public T setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return (T) this;
    }

    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return (T) this;
    }

    public T apply() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this::clearDim);
        initViews(contentView, (T) this);
        return (T) this;
    }

    public <V extends View> V findViewById(int id) {
        return contentView == null ? null : (V) contentView.findViewById(id);
    }

    /**
     * Neither show method here calls apply() itself, so an earlier apply() must have built
     * popupWindow (and contentView for showAtAnchorView), or a NullPointerException follows; the
     * library builds the popup on show when apply() has not run.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyDim();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * yGravity: 0 centre on the anchor, 1 above it, 2 below it, 3 top edges aligned, 4 bottom edges aligned;
     * xGravity: 0 centre, 1 left of it, 2 right of it, 3 left edges aligned, 4 right edges aligned; then moved by x/y.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = width > 0 ? width : contentView.getMeasuredWidth(), h = height > 0 ? height : contentView.getMeasuredHeight();
        int[] xs = {(anchor.getWidth() - w) / 2, -w, anchor.getWidth(), 0, anchor.getWidth() - w};
        int[] ys = {-(anchor.getHeight() + h) / 2, -(anchor.getHeight() + h), 0, -anchor.getHeight(), -h};
        applyDim();
        popupWindow.showAsDropDown(anchor, xs[xGravity] + x, ys[yGravity] + y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private ViewGroup dimTarget() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (ViewGroup) ((Activity) c).getWindow().getDecorView().getRootView() : null;
    }

    private void applyDim() {
        ViewGroup target = dimTarget();
        if (!dimEnable || target == null) return;
        // The dim colour is fixed to black here; the library lets setDimColor change it.
        ColorDrawable dim = new ColorDrawable(0xFF000000);
        dim.setBounds(0, 0, target.getWidth(), target.getHeight());
        dim.setAlpha((int) (255 * dimValue));
        target.getOverlay().add(dim);
    }

    private void clearDim() {
        ViewGroup target = dimTarget();
        if (dimEnable && target != null) target.getOverlay().clear();
    }
}
