/*
 * Drives paging for list screens. The subclass's loadData requests page pageNum and reports back
 * through setFooterState or showEmptyView. Those methods set the loading and failed flags, step
 * pageNum back on failure, and choose whether the state shows on the load view or the footer row.
 * Reaching the last row, pulling up and tapping a failed footer all go through loadNextPage, which
 * does nothing while loading. Pulling down or tapping the error page restarts at page 1. The
 * last-row listener is removed once a page reports the end or comes empty, and a pull-down puts it
 * back.
 */
package com.app.micaihu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.app.utils.pulltorefresh.PullToRefreshListView;
import com.app.widget.LoadView;

import java.util.List;

/**
 * A paged list screen: pull down reloads page 1, reaching the last row loads the next page. The states a page
 * reports: 0 network error, 1 server error, 2 loading, 3 done (with a text: nothing more), 4 empty.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /** The rows; null until the first page came. */
    protected List<T> dataList;
    protected BaseListAdapter<T> adapter;
    protected PullToRefreshListView pullRefreshView;
    protected LoadView loadView;
    /** A bar under the list, empty until a screen adds to it. */
    protected LinearLayout footerView;
    /** The page to request, from 1. */
    protected int pageNum = 1;
    private TextView footerRow;
    private boolean loading;
    private boolean failed;
    /**
     * Kept in a field so onPullDownRefresh can register the same listener again after
     * releaseLoadListener removed it.
     */
    private final PullToRefreshBase.OnLastItemVisibleListener nextPage = this::loadNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_base_list);
        pullRefreshView = findViewById(R.id.base_list);
        loadView = findViewById(R.id.base_load_view);
        footerView = findViewById(R.id.footerView);
        // Inflated against the ListView without attaching, so the row gets list layout params;
        // addFooterView attaches it below.
        footerRow = (TextView) getLayoutInflater().inflate(R.layout.view_list_footer, pullRefreshView.getRefreshableView(), false);
        footerRow.setOnClickListener(this);
        // Added as not selectable, so a tap on it reaches onClick and never onItemClick.
        pullRefreshView.getRefreshableView().addFooterView(footerRow, null, false);
        pullRefreshView.setOnItemClickListener(this);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setOnLastItemVisibleListener(nextPage);
        loadView.setErrorPageClickListener(this);
        setupTitle();
        initParams();
        initView();
        // Reset after the hooks, so a hook that changed pageNum cannot change the first request.
        pageNum = 1;
        loadData(true);
    }

    /** Loads page pageNum; refresh means it replaces the rows. */
    protected abstract void loadData(boolean refresh);

    protected void initParams() {
    }

    protected void setupTitle() {
    }

    protected void initView() {
    }

    /** Stops loading more pages; called when a page reports that nothing more exists. */
    public void releaseLoadListener() {
        pullRefreshView.setOnLastItemVisibleListener(null);
    }

    private void loadNextPage() {
        // loading becomes true only on a state-2 report. A loadData that never reports 2 is not
        // protected against repeated calls.
        if (loading) {
            return;
        }
        pageNum++;
        loadData(false);
    }

    /** Shows a page's state: on the load view while there are no rows, else in the list's last row. */
    public void setFooterState(int state, String msg) {
        loading = state == 2;
        // Only a network error (0) lets a tap on the footer retry; a server error (1) does not.
        failed = state == 0;
        // A failed page is given back. At page 3, a failure sets pageNum to 2, and the next
        // loadNextPage asks for page 3 again; page 1 stays 1.
        if ((state == 0 || state == 1) && pageNum > 1) {
            pageNum--;
        }
        if (dataList == null || dataList.isEmpty()) {
            footerRow.setVisibility(View.GONE);
            if (state == 2) {
                loadView.showLoading(null);
            } else if (state == 3) {
                loadView.showContent();
            } else {
                loadView.showError(msg);
            }
        } else {
            loadView.showContent();
            footerRow.setText(state == 2 ? getString(R.string.list_loading) : msg);
            // A finished page without msg hides the row. A done page with msg, and an error page,
            // keep it visible.
            footerRow.setVisibility(state != 2 && msg == null ? View.GONE : View.VISIBLE);
        }
        if (state != 2) {
            // Any report except loading (2) stops the pull-down spinner.
            pullRefreshView.onRefreshComplete();
        }
        if (state == 3 && msg != null) {
            releaseLoadListener();
        }
    }

    public void showEmptyView(int state, int iconRes, String msg) {
        showEmptyView(state, iconRes, msg, null, null);
    }

    /**
     * The empty page (state 4), with a second line and a button text when not null. A later page that came
     * empty leaves the rows shown: loading just ends there.
     */
    public void showEmptyView(int state, int iconRes, String msg, String subMsg, String goText) {
        // failed keeps its value here; only setFooterState changes it.
        loading = false;
        if (dataList == null || dataList.isEmpty()) {
            loadView.showEmptyPage(iconRes, msg, subMsg, goText);
        } else {
            footerRow.setVisibility(View.GONE);
        }
        pullRefreshView.onRefreshComplete();
        // Always stops further pages, whether or not rows exist; a pull-down registers the
        // listener again.
        releaseLoadListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_page) {
            // A retry from the error page always restarts at page 1.
            pageNum = 1;
            loadData(true);
        } else if (v == footerRow && failed) {
            loadNextPage();
        }
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
        // Put back in case an end page or an empty page removed it.
        pullRefreshView.setOnLastItemVisibleListener(nextPage);
        pageNum = 1;
        loadData(true);
    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNextPage();
    }
}
