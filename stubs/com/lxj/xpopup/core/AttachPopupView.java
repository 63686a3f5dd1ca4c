// Stand-in for XPopup (com.lxj.xpopup, not served): a popup placed next to the builder's atView: below it when it
// fits, else above it, moved by offsetX/offsetY and kept inside the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        int[] at = new int[2], me = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(me);
        int x = at[0] - me[0] + popupInfo.offsetX;
        int y = at[1] - me[1] + anchor.getHeight() + popupInfo.offsetY;
        if (y + container.getHeight() > getHeight()) y = at[1] - me[1] - container.getHeight() + popupInfo.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - container.getWidth()));
        container.setTranslationX(x);
        container.setTranslationY(Math.max(0, y));
    }
}
