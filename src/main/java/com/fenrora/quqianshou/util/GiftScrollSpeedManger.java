package com.fenrora.quqianshou.util;

import com.youth.banner.Banner;
import com.youth.banner.util.ScrollSpeedManger;

/** Makes the gift banner page at the banner's own scroll time. */
public class GiftScrollSpeedManger {
    public static void reflectLayoutManager(Banner banner) {
        ScrollSpeedManger.reflectLayoutManager(banner);
    }
}
