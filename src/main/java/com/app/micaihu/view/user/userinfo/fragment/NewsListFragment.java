/*
 * This is the article tab of a user's home page. The UserListFragment base does the paging with
 * the tab's navType. This class supplies a NewsListAdapter over items, reads each answer's news
 * list and adds a row click that opens the article.
 */
package com.app.micaihu.view.user.userinfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.micaihu.adapter.NewsListAdapter;
import com.app.micaihu.bean.infor.NavItem;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.tracking.ArticleUtils;

import java.util.List;

/**
 * A home page tab: the user's articles of the tab's type; a row opens the article.
 */
public class NewsListFragment extends UserListFragment<NewsEntity> {
    public static NewsListFragment newInstance(NavItem item, String homeUid) {
        return withArguments(new NewsListFragment(), item, homeUid);
    }

    /** The first page, as the home page brought it. */
    public void setNewsList(List<NewsEntity> list) {
        // Call this before the view exists, so the base shows these items as page 1 instead of
        // loading them.
        setFirstPage(list);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NewsListAdapter(items, getContext(), "1");
    }

    @Override
    protected List<NewsEntity> itemsOf(UserHomePage page) {
        return page.getNewsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is added after super.onCreateView because listView only exists once the
        // base has inflated the layout.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            ArticleUtils.openArticle(items.get(position), requireActivity(), "1");
            adapter.notifyDataSetChanged();
        });
        return view;
    }
}
