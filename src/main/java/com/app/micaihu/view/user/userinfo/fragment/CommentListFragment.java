package com.app.micaihu.view.user.userinfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.infor.NavItem;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.utils.scrollablelayout.ScrollableHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A home page tab: the user's comments, page by page (the first may come with the home page).
 */
public class CommentListFragment extends Fragment implements ScrollableHelper.ScrollableContainer, AbsListView.OnScrollListener {
    static final String PERSONAL_LIST_URL = "https://api.homepage-service.example/my/personalList";
    private final List<NormalComment> comments = new ArrayList<>();
    private ListView listView;
    private CommentAdapter adapter;
    /** The last page shown; 0 before the first. */
    private int page;
    private boolean loading;
    private boolean noMore;

    public static CommentListFragment newInstance(NavItem item, String homeUid) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(arguments(item, homeUid));
        return fragment;
    }

    static Bundle arguments(NavItem item, String homeUid) {
        Bundle args = new Bundle();
        args.putString("navType", item.getNavType());
        args.putString("homeUid", homeUid);
        return args;
    }

    /** The first page, as the home page brought it. */
    public void setCommentList(List<NewsComment> list) {
        if (list != null) {
            comments.addAll(list);
            page = 1;
            noMore = list.size() < 10;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        listView = view.findViewById(R.id.lv_list);
        adapter = new CommentAdapter(comments, getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        if (page == 0) {
            load(1);
        } else {
            listView.setEmptyView(view.findViewById(R.id.tv_empty));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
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
        CommentRequestHelper.request(PERSONAL_LIST_URL, new TypeToken<DataBean<UserHomePage>>() {
        }.getType(), "CommentListFragment", params, new JsonCallback<DataBean<UserHomePage>>() {
            @Override
            public void onSuccess(DataBean<UserHomePage> result) {
                loading = false;
                if (listView == null || !result.noError() || result.getData() == null) {
                    return;
                }
                List<NewsComment> list = result.getData().getCmtList();
                page = next;
                noMore = list == null || list.size() < 10;
                if (list != null) {
                    comments.addAll(list);
                    adapter.notifyDataSetChanged();
                }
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
        if (page > 0 && !loading && !noMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }
}
