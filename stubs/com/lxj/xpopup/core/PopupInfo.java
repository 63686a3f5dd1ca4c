// Stand-in for XPopup (com.lxj.xpopup, not served): the settings XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean destroyOnDismiss, dismissOnTouchOutside = true, dismissOnBackPressed = true, hasShadowBg = true;
    public int shadowBgColor = 0x7F000000, animationDuration = 300, offsetX, offsetY;
    public PopupAnimation popupAnimation;
    public View atView;
}
