/*
 * Tracks which of the two stacked sections inside its single child is in view, and moves between
 * them with smooth scrolls. firstViewHeight is refreshed after every layout. commentTop combines
 * it with the scroll range, and both the jump to the comments and the state update on each scroll
 * rely on commentTop. setScrollSecondView(true) switches to single mode, in which this class never
 * sets scrollState to 1 and the jump to the comments does nothing. Any ScrollListener is told
 * about each scroll after the state has been updated.
 */
package com.app.micaihu.view.newsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.app.micaihu.view.main.game.view.GameDescView;

/**
 * The scroller of the detail pages. Its one child holds two parts: the article (first child), then the comments
 * (second child). It can jump between the two and tells which of them is shown.
 */
public class DetailScrollView extends ScrollView {
    /** 0: the article is shown, 1: the comments. */
    public int scrollState;
    /** Height of the first part, measured at each layout. */
    public int firstViewHeight;
    /** True when the page has no comment part: it scrolls as one plain view. */
    private boolean singleView;
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollSecondView(boolean single) {
        singleView = single;
        if (single) {
            scrollState = 0;
        }
    }

    /** Scrolls to the comments. */
    public void scrollToComment() {
        if (singleView) {
            return;
        }
        scrollState = 1;
        smoothScrollTo(0, commentTop());
    }

    /** Scrolls back to the top of the article. */
    public void scrollToContent() {
        scrollState = 0;
        smoothScrollTo(0, 0);
    }

    /** Measures the first part again after it changed height. */
    public void refresh() {
        // Reads the first part's current height right away, then asks for a layout, whose onLayout
        // reads the height again once the new size has been laid out.
        measureFirstView();
        requestLayout();
    }

    /**
     * The game page's description scrolls itself while its content shows (GameDetailActivity follows its scrolling then):
     * it takes this view's height, and hands on to this view what it does not scroll. Without content it wraps.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height has to be set before super.onMeasure so the child is measured with it. For
        // example, a height spec of 1920 gives the description a height of 1920 while its content
        // is visible.
        View first = firstView();
        if (first instanceof GameDescView && ((GameDescView) first).getContent() != null) {
            first.getLayoutParams().height = ((GameDescView) first).getContent().getVisibility() != GONE
                    ? MeasureSpec.getSize(heightMeasureSpec) : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs after the children have been placed, so the first part's getHeight is its
        // final height for this pass.
        measureFirstView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!singleView) {
            // A top of 0 means there is no child, or the content is no taller than the view, so
            // the state stays 0. Otherwise, any scroll position t at or past top switches the
            // state to 1.
            int top = commentTop();
            scrollState = top > 0 && t >= top ? 1 : 0;
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void measureFirstView() {
        View first = firstView();
        if (first != null) {
            firstViewHeight = first.getHeight();
        }
    }

    /** The first part, or null. */
    private View firstView() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            return ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return null;
    }

    /** Where the comments start, or the farthest the page scrolls when they fit below the article on screen. */
    private int commentTop() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        // The visible height leaves out padding. For example, content 3000 tall in a 1000 tall
        // view with no padding scrolls at most 2000. An article 2500 tall then gives 2000, and an
        // article 800 tall gives 800.
        int maxScroll = Math.max(0, content.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        return Math.min(firstViewHeight, maxScroll);
    }
}
