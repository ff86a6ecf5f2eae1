/* Stand-in for the MagicIndicator tab-strip library (not served by any registry): only what the app calls, written for this project. */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    /** The indicator follows the pager's selected page. */
    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        // Only selection is forwarded here, and the current page is marked at once. The library's
        // bind also forwards scroll offsets and scroll state.
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
