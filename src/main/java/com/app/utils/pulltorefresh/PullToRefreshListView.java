/*
 * Supplies a ListView as the refreshable child, with the pull header as a non-selectable header
 * row, and judges pull readiness from the first and last rows on screen. It registers itself as
 * the list's scroll listener, reports the last row coming into view once per row count to a
 * load-more listener, and forwards every scroll event to an optional outer listener.
 */
package com.app.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The pull header is the list's header row, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemVisibleListener;
    /** Row count when the last row was last reported visible: it is reported again once more rows came. */
    private int reportedCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        // Passing false as isSelectable keeps the header row from being clicked or selected.
        list.addHeaderView(header, null, false);
        // Set once here; setOnScrollListener below stores an extra listener and does not replace
        // this one.
        list.setOnScrollListener(this);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // The header is row 0, so position 0 is on screen whenever the header shows; a top at or
        // below the top padding means nothing has scrolled off, and no child at all counts as
        // ready.
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // getCount includes the header row; the last row must show with its bottom inside the
        // bottom padding, e.g. height 1000 and padding 20 accept a bottom of 980 but not 981.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Also told of scrolling; the list's own last-item detection goes on. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Told when the last row comes into view (null: no longer). */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when first plus visible covers the total, e.g. 5 + 5 >= 10; the total
        // counts the header row, so a list holding only the header also qualifies.
        boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Reports once per total: after a report at 21 rows it fires again only when the total
        // changes, e.g. to 41; with no listener set, nothing is recorded.
        if (visible && totalItemCount != reportedCount && lastItemVisibleListener != null) {
            reportedCount = totalItemCount;
            lastItemVisibleListener.onLastItemVisible();
        }
        if (scrollListener != null) {
            // The outer listener gets every event, after the last-row check.
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
