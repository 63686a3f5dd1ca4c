// Stand-in for the ads SDK wrapper's listener com.push.CustomOSETListener (plain stand-in: every callback is optional).
package com.push;

import android.view.View;

public class CustomOSETListener {
    public void onClick() {}
    public void onClose() {}
    public void onError(String type, String msg) {}
    public void onActionType(int type, boolean state) {}
    public void getAdsView(View adsView) {}
}
