// Stand-in for zyyoona7 WheelView (com.zyyoona7.wheel, not served): an item that gives the text a wheel shows.
package com.zyyoona7.wheel;

public interface IWheelEntity {
    String getWheelText();
}
