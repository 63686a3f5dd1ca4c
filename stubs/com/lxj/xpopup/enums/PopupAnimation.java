// Stand-in for XPopup (com.lxj.xpopup, not served): the animation a popup shows and hides with (NoAnimation: none).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
