/*
 * Province entry for a wheel picker with its list of city children; the wheel shows the name, or
 * empty text when it is null.
 */
package com.fenrora.quqianshou.response;

import com.zyyoona7.wheel.IWheelEntity;

import java.util.List;

public class ProviceBean implements IWheelEntity {

    public String name;
    public List<CityChildBean> children;

    @Override
    public String getWheelText() {
        return name==null?"":name;
    }
}
