// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the mark (a View laid over the titles)
// that follows the pager between the title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, in page order, whose positions the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);
}
