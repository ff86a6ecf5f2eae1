/*
 * Pages one tab's items for a home page user. The navType and home uid that withArguments stores
 * are sent with every request. The subclass's itemsOf turns each answer into items, which are
 * appended behind the subclass's adapter. setFirstPage can supply page 1 before the view exists,
 * and then no request is made for it. Later pages load when the list reaches its end, and
 * getScrollableView hands the ListView to ScrollableHelper.
 */
package com.app.micaihu.view.user.userinfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.NavItem;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.utils.scrollablelayout.ScrollableHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the home page tabs: the user's items of the tab's type, page by page (the first may come with the home page).
 */
abstract class UserListFragment<T> extends Fragment implements ScrollableHelper.ScrollableContainer, AbsListView.OnScrollListener {
    /**
     * These fields belong to the fragment, not the view, so items and page survive the view being
     * destroyed and recreated without a reload.
     */
    protected final List<T> items = new ArrayList<>();
    protected ListView listView;
    protected BaseAdapter adapter;
    /** The last page shown; 0 before the first. */
    private int page;
    private boolean loading;
    private boolean noMore;

    static <F extends Fragment> F withArguments(F fragment, NavItem item, String homeUid) {
        Bundle args = new Bundle();
        args.putString("navType", item.getNavType());
        args.putString("homeUid", homeUid);
        fragment.setArguments(args);
        return fragment;
    }

    /** The rows over items. */
    protected abstract BaseAdapter createAdapter();

    /** The items of one page of the answer. */
    protected abstract List<? extends T> itemsOf(UserHomePage page);

    /** The first page, as the home page brought it. */
    void setFirstPage(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
            page = 1;
            // This follows the same rule as later pages: fewer than 10 items, for example 6, means
            // there is nothing more to load. A null list leaves page at 0, so onCreateView loads
            // page 1.
            noMore = list.size() < 10;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        listView = view.findViewById(R.id.lv_list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // page 0 means nothing is held yet. Otherwise the items already held are shown, and the
        // empty view is attached straight away.
        if (page == 0) {
            load(1);
        } else {
            listView.setEmptyView(view.findViewById(R.id.tv_empty));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null listView tells a late answer that the view is gone, so onSuccess drops that
        // answer.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    private void load(int next) {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("toUid", requireArguments().getString("homeUid"));
        params.put("navType", requireArguments().getString("navType"));
        params.put("page", String.valueOf(next));
        CommentRequestHelper.request("https://api.homepage-service.example/my/personalList", new TypeToken<DataBean<UserHomePage>>() {
        }.getType(), getClass().getSimpleName(), params, new JsonCallback<DataBean<UserHomePage>>() {
            @Override
            public void onSuccess(DataBean<UserHomePage> result) {
                loading = false;
                if (listView == null || !result.noError() || result.getData() == null) {
                    return;
                }
                // A null list from itemsOf counts as the last page and adds nothing, but page
                // still advances.
                List<? extends T> list = itemsOf(result.getData());
                page = next;
                noMore = list == null || list.size() < 10;
                if (list != null) {
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // The empty view is attached only after a good answer, so it does not show while
                // page 1 is pending.
                listView.setEmptyView(getView().findViewById(R.id.tv_empty));
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing loads before page 1 arrives, while a load is running, or after the last page.
        // For example, with page at 2 and 20 rows, a first visible row of 8 plus 12 visible rows
        // reaches 20, so page 3 is requested.
        if (page > 0 && !loading && !noMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }
}
