// Stand-in for the ads SDK wrapper's com.push.AdsHelper: looks up the ad slot id configured for a type.
package com.push;

import com.fenrora.commonlibrary.bean.AdsPublicityBean;

public class AdsHelper {
    public static String getAdsIdByType(AdsPublicityBean bean, int type) {
        if (bean == null || bean.list == null) return null;
        for (AdsPublicityBean.AdsPosBean pos : bean.list) {
            if (pos != null && pos.type == type) return pos.id;
        }
        return null;
    }
}
