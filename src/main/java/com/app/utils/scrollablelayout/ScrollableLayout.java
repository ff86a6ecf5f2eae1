/*
 * Measures the first child at its natural height, grows itself by maxY, the part of that header
 * above the title height, and scrolls its own content between 0 and maxY. onInterceptTouchEvent
 * claims drags that can still move the header, onTouchEvent scrolls by the finger's travel, and
 * the overridden scrollTo clamps every scroll and reports it to the listener. The helper's current
 * page decides whether a downward drag moves the header or is left to the page.
 */
package com.app.utils.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) scrolls away before the current page's list scrolls, until
 * only the title height is left; scrolling back down brings it again once that list is at its top.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    /**
     * Header pixels still visible when it is fully scrolled away; 0 until set.
     */
    private int scrollTitleHeight;
    /**
     * Largest allowed scrollY, recomputed on every measure; stays 0 when there is no child.
     */
    private int maxY;
    private float lastY;
    /**
     * Whether the current gesture is claimed; cleared on ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    private boolean dragging;

    /** Told of every header scroll: currentY from 0 to maxY. */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The height the header leaves when scrolled away. */
    public void setScrollTitleHeight(int height) {
        scrollTitleHeight = height;
        requestLayout();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header take its natural height: a 400 px header with
            // a 100 px title height gives maxY 300.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // Never negative, so a title height above the header's height leaves nothing to
            // scroll.
            maxY = Math.max(0, header.getMeasuredHeight() - scrollTitleHeight);
        }
        // Taller by maxY, so the pages fill the screen once the header is scrolled away.
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
        // EXACTLY forces the larger height onto the layout: a 1920 px spec with maxY 300 becomes
        // 2220.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            if (Math.abs(dy) > touchSlop) {
                // Upward drags are claimed while the header can still scroll away; downward drags
                // only while it is partly hidden and the page's view is at its top, so that view
                // scrolls back first.
                dragging = dy < 0 ? getScrollY() < maxY : getScrollY() > 0 && helper.isTop();
                // lastY moves only once the slop is passed, so small moves add up until they
                // count.
                lastY = event.getY();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving up 30 px scrolls the content 30 px further, hiding more header;
            // scrollBy goes through the overridden scrollTo, which clamps it.
            scrollBy(0, (int) (lastY - event.getY()));
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Consumes every event that reaches it, including an ACTION_DOWN that no child took.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamped to 0..maxY: with maxY 300, a request for 350 scrolls to 300 and one for -20
        // scrolls to 0.
        int clamped = Math.max(0, Math.min(maxY, y));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            // The listener hears every call, even when the clamped value equals the current
            // scroll.
            onScrollListener.onScroll(clamped, maxY);
        }
    }
}
