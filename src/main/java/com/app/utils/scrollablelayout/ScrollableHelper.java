/*
 * Holds the current page's container, set by whoever switches pages, and answers for
 * ScrollableLayout whether that page's scrolling view can still scroll up.
 */
package com.app.utils.scrollablelayout;

import android.view.View;

/**
 * Knows the list of the current page, so ScrollableLayout can tell whether that list is at its top.
 */
public class ScrollableHelper {
    private ScrollableContainer container;

    /** A page whose scrolling view follows the header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the current page's view cannot scroll further up (or there is none yet). */
    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        // canScrollVertically(-1) is false at the top, e.g. a list showing its first row at offset
        // 0; a missing container or view counts as at the top.
        return view == null || !view.canScrollVertically(-1);
    }
}
