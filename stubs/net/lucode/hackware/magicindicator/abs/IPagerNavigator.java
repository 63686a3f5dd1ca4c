// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): what a MagicIndicator shows; it
// follows the pager's page changes.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
