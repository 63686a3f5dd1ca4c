// Stand-in for the ads SDK wrapper com.push.AdsManager (plain stand-in: no ad network, so no ad is ever shown).
// Each show call answers "no ad" through onError on the main thread, so the app goes on as after a failed ad load.
package com.push;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.commonlibrary.bean.AdsPublicityBean;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, AdsPublicityBean bean) {}

    public void setAdsPublicityBean(AdsPublicityBean bean) {}

    private void noAd(CustomOSETListener listener, String type) {
        if (listener != null) main.post(() -> listener.onError(type, "no ad"));
    }

    public void showSplashAds(Activity activity, ViewGroup container, CustomOSETListener listener) {
        noAd(listener, "splash");
    }

    public void showBanner(Activity activity, View banner, String adsId, CustomOSETListener listener) {
        noAd(listener, "banner");
    }

    public void showReward(Activity activity, CustomOSETListener listener) {
        noAd(listener, "reward");
    }

    public void showInformation(Activity activity, ViewGroup container, String adsId, CustomOSETListener listener) {
        noAd(listener, "information");
    }

    public void destroySplash() {}

    public void destroyReward() {}
}
