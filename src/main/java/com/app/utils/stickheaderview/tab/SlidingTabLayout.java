/*
 * Builds one equally wide TextView tab per adapter page with the page's title, makes each tap
 * select its page, and listens to the pager so the highlighted tab also follows swipes.
 * setTabSelected colours the current tab with the theme colour and the others with the plain text
 * colour.
 */
package com.app.utils.stickheaderview.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;

/**
 * A strip of tabs, one per page of a ViewPager with the adapter's titles; a tap shows that page.
 */
public class SlidingTabLayout extends LinearLayout {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the tabs from the pager's adapter (set it first) and follows the pager's page. */
    public void setViewPager(ViewPager pager) {
        // Rebuilding starts from an empty strip, so child i is always the tab of page i.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Size in sp, the TextView default unit.
            tab.setTextSize(15);
            // A fresh final local per tab gives each click lambda its own page index.
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Width 0 with weight 1 shares the strip equally: four tabs on a 1080 px strip get 270
            // px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });
        // Marks the page already showing, since onPageSelected reports only later changes.
        setTabSelected(pager.getCurrentItem());
    }

    /** Marks the tab at position as the current one. */
    public void setTabSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // A position outside 0..count-1 leaves every tab unselected.
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.app_theme : R.color.color222));
        }
    }
}
