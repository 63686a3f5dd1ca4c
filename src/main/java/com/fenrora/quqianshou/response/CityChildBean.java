/*
 * City entry for a wheel picker, whose name is both its only data and the label the wheel shows.
 */
package com.fenrora.quqianshou.response;

import com.zyyoona7.wheel.IWheelEntity;

public class CityChildBean implements IWheelEntity {

    public String name;

    /**
     * WheelView 需要显示的文本内容
     *
     * @return 文本内容
     */
    @Override
    public String getWheelText() {
        // A null name is shown as an empty string, so the wheel never receives null text.
        return name==null?"":name;
    }
}
