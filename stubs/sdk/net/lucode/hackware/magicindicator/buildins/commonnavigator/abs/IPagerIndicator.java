/* Stand-in for the MagicIndicator tab-strip library (not served by any registry): only what the app calls, written for this project. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** The mark of the selected title (a View). */
public interface IPagerIndicator {
    void onPageSelected(int position, int totalCount);
}
