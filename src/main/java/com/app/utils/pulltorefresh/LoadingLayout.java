/*
 * A header whose measured height is always the current pull offset. PullToRefreshBase calls pull
 * while a finger drags, refreshing on a release past the threshold, and reset through
 * onRefreshComplete. The label is pinned to the bottom at the fixed threshold height, so it comes
 * into view from its bottom up as the header grows.
 */
package com.app.utils.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The pull header: as tall as the pull, telling whether a release refreshes.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView text;
    /**
     * 60 dp in pixels, used both as the label's height and as the pull at which a release
     * refreshes.
     */
    private final int threshold;
    /**
     * Current height in pixels; 0 collapses the header.
     */
    private int offset;

    public LoadingLayout(Context context) {
        super(context);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored and replaced by offset exactly, so the header
        // follows the pull.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(offset, MeasureSpec.EXACTLY));
    }

    /** Follows a pull of distance pixels; true when a release there refreshes. */
    boolean pull(float distance) {
        // Truncated to whole pixels: at density 2 the threshold is 120, so 119.9 gives 119 and
        // keeps the pull-down text, while 120 switches to the release text.
        offset = (int) distance;
        text.setText(offset >= threshold ? "松开刷新" : "下拉刷新");
        // requestLayout makes onMeasure run again with the new offset.
        requestLayout();
        return offset >= threshold;
    }

    void refreshing() {
        // While refreshing, the header holds exactly at the threshold height.
        offset = threshold;
        text.setText("正在刷新…");
        requestLayout();
    }

    public void reset() {
        offset = 0;
        requestLayout();
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
