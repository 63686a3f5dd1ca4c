/*
 * Holds public fields for the main screen's look: tab labels, two image lists, and int settings
 * for the bottom bar, top bar, search area and page backgrounds.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Has no serialVersionUID, so Java computes one from the class shape, and any change to the fields
 * alters it.
 */
public class MainUIUpdateBean implements Serializable {

    public List<String> tabText;
    public List<Integer> unSelectImageRes;
    public List<Integer> selectImageRes;

    // 底部
    public int indicatorColor;
    public int selectTextColor;
    public int unSelectTextColor;
    public int bottomBgRes;

    // 顶部
    public int topColor;
    public int topTextColor;
    public int unSelectTopTextColor;
    public int searchBorderRes;
    public int searchBottomBg;
    public int searchBottomImage;
    public int searchContentBgRes;
    public int searchType;

    public int drawableCorner;
    public int minePageTopBg;
    public int vipPageTopBg;
    public int createIcon;

}
