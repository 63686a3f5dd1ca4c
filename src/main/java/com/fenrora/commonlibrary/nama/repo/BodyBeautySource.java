/*
 * Supplies static body beauty data: a bundle path under graphics and a map from property key to
 * ModelAttributeData, built fresh on each call.
 */
package com.fenrora.commonlibrary.nama.repo;

import com.fenrora.commonlibrary.nama.entity.BodyBeautyBean;
import com.fenrora.commonlibrary.nama.entity.ModelAttributeData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BodyBeautySource {

    /**
     * Built with the platform separator, so on Android it reads graphics/body_slim.bundle.
     */
    public static final String BUNDLE_BODY_BEAUTY = "graphics" + File.separator + "body_slim.bundle";

    public static ArrayList<BodyBeautyBean> buildBodyBeauty() {

        ArrayList<BodyBeautyBean> datas = new ArrayList<>();

        return datas;
    }

    /**
     * Returns a new HashMap each call, so callers may change it without affecting later calls; all
     * seven keys are distinct, and each has 0 as third and 1 as fourth argument.
     */
    public static HashMap<String, ModelAttributeData> buildModelAttributeRange() {
        HashMap<String, ModelAttributeData> datas = new HashMap<>();
        // 美型
        datas.put("BodySlimStrength", new ModelAttributeData(0, 0, 0, 1));
        datas.put("LegSlimStrength", new ModelAttributeData(0, 0, 0, 1));
        datas.put("WaistSlimStrength", new ModelAttributeData(0, 0, 0, 1));
        // The only entry whose first two arguments are 0.5 rather than 0.
        datas.put("ShoulderSlimStrength", new ModelAttributeData(0.5, 0.5, 0, 1));
        datas.put("HipSlimStrength", new ModelAttributeData(0, 0, 0, 1));
        datas.put("HeadSlim", new ModelAttributeData(0, 0, 0, 1));
        datas.put("LegSlim", new ModelAttributeData(0, 0, 0, 1));

        return datas;
    }
}
