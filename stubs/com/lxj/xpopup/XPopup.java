// Stand-in for XPopup (com.lxj.xpopup, not served): Builder collects the popup settings and hands them to the popup
// given to asCustom, or to a confirm popup built by asConfirm.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Only Builder lives here; the library's global XPopup settings are not present.
 */
public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            info.destroyOnDismiss = destroy;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            info.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            info.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder shadowBgColor(int color) {
            info.shadowBgColor = color;
            return this;
        }

        /** The popup always sits in the activity's content area, so the status bar stays visible. */
        public Builder hasStatusBar(boolean hasStatusBar) {
            return this;
        }

        /** The popup always sits in the activity's content area, above the navigation bar. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            info.popupAnimation = animation;
            return this;
        }

        public Builder animationDuration(int duration) {
            info.animationDuration = duration;
            return this;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder offsetX(int offsetX) {
            info.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        /**
         * The builder's settings are copied field by field onto the popup's own PopupInfo. XPopup
         * instead gives the popup the builder's PopupInfo object.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            PopupInfo target = popupView.popupInfo;
            target.destroyOnDismiss = info.destroyOnDismiss;
            target.dismissOnTouchOutside = info.dismissOnTouchOutside;
            target.dismissOnBackPressed = info.dismissOnBackPressed;
            target.hasShadowBg = info.hasShadowBg;
            target.shadowBgColor = info.shadowBgColor;
            target.popupAnimation = info.popupAnimation;
            target.animationDuration = info.animationDuration;
            target.atView = info.atView;
            target.offsetX = info.offsetX;
            target.offsetY = info.offsetY;
            return popupView;
        }

        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            return asCustom(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText, confirmListener,
                    cancelListener, isHideCancel));
        }
    }
}
