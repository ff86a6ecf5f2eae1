/*
 * This is the comment tab of a user's home page. UserListFragment does the paging, and this class
 * only supplies a CommentAdapter over items and reads each answer's getCmtList.
 */
package com.app.micaihu.view.user.userinfo.fragment;

import android.widget.BaseAdapter;

import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.infor.NavItem;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.view.comment.adapter.CommentAdapter;

import java.util.List;

/**
 * A home page tab: the user's comments.
 */
public class CommentListFragment extends UserListFragment<NormalComment> {
    public static CommentListFragment newInstance(NavItem item, String homeUid) {
        return withArguments(new CommentListFragment(), item, homeUid);
    }

    /** The first page, as the home page brought it. */
    public void setCommentList(List<NewsComment> list) {
        // Call this before the view exists: the base then holds page 1 and shows these items
        // instead of requesting them.
        setFirstPage(list);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new CommentAdapter(items, getContext());
    }

    @Override
    protected List<NewsComment> itemsOf(UserHomePage page) {
        return page.getCmtList();
    }
}
