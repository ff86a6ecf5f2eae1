/*
 * Shows an article's comments as plain child views. The adapter's rows are rebuilt into a
 * LinearLayout whenever the adapter reports a change, so the enclosing page does the scrolling.
 * loadComments stores the article and request tag and fetches page 1; the "more" row then fetches
 * nextPage, which only moves on after a good answer. The comments list is shared with
 * CommentAdapter, whose hotCount tells how many hot rows lead it. Page 1 replaces the list, later
 * pages append, and addComment and onCommentResult edit it in place; comments of blocked users are
 * dropped first.
 */
package com.app.micaihu.custom.view.listivew;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentList1;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The comments under a detail page: all rows laid out at full height (the page scrolls, not the list), a row that
 * loads the next page, and an empty view (id load_empty_page) when there is no comment yet.
 */
public class CommentListView extends LinearLayout {
    private static final String LIST_URL = "http://api.newsapp.example/comment/newCmtList";
    /**
     * Owned here and handed to the adapter. Every change must be followed by
     * adapter.notifyDataSetChanged, or showRows never redraws it.
     */
    private final List<NormalComment> comments = new ArrayList<>();
    protected final CommentAdapter adapter;
    private final LinearLayout rows;
    private final View emptyView;
    private final TextView moreView;
    private String articleId;
    private String tag;
    /** The page the "more" row asks for. */
    private int nextPage = 1;
    /**
     * Stays false until a page has loaded, so the empty view cannot appear before the first
     * answer.
     */
    private boolean loaded;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment_list, this);
        rows = findViewById(R.id.ll_comment_rows);
        emptyView = findViewById(R.id.load_empty_page);
        moreView = findViewById(R.id.tv_comment_more);
        // nextPage is read at click time, so each tap asks for whatever page the last answer left
        // there.
        moreView.setOnClickListener(v -> loadPage(nextPage));
        adapter = new CommentAdapter(comments, context);
        adapter.answersDelete = true;
        // This observer turns notifyDataSetChanged into rebuilt child views; without it the
        // adapter's rows would never appear in the layout.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showRows();
            }
        });
    }

    public void setEmptyViewOnClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    /** Loads the first page of articleId's comments; the requests carry tag. */
    public void loadComments(Activity activity, String articleId, String tag) {
        this.articleId = articleId;
        this.tag = tag;
        loadPage(1);
    }

    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("page", String.valueOf(page));
        CommentRequestHelper.request(LIST_URL, new TypeToken<DataBean<CommentList1>>() {
        }.getType(), tag, params, new JsonCallback<DataBean<CommentList1>>() {
            @Override
            public void onStart() {
                // The row is disabled while loading, so a tap cannot start the same page a second
                // time.
                showMore(getContext().getString(R.string.list_loading), false);
            }

            @Override
            public void onSuccess(DataBean<CommentList1> result) {
                // On a server error nextPage stays the failed page, so the enabled row retries it,
                // showing the server's message.
                if (!result.noError() || result.getData() == null) {
                    nextPage = page;
                    showMore(result.getMsg(), true);
                    return;
                }
                CommentList1 list = result.getData();
                // Worked out before blocked comments are dropped, so a page whose latest comments
                // were all blocked still offers the next page.
                boolean more = !list.getNormalCmtList().isEmpty();
                dropBlocked(list.getHotCmtList());
                dropBlocked(list.getNormalCmtList());
                // Page 1 replaces the list, and hotCount comes from the filtered hot list.
                // getAllCommentList is only taken when a hot or latest comment is left; otherwise
                // comments stays empty and the empty view shows.
                if (page == 1) {
                    comments.clear();
                    adapter.hotCount = list.getHotCmtList().size();
                    if (adapter.hotCount > 0 || !list.getNormalCmtList().isEmpty()) {
                        comments.addAll(list.getAllCommentList());
                    }
                } else {
                    // Later pages append only the latest comments, because hot ones belong to page
                    // 1.
                    comments.addAll(list.getNormalCmtList());
                }
                // Set before notifyDataSetChanged, because showRows reads it to decide on the
                // empty view.
                loaded = true;
                // For example, when page 2 loads, the next tap asks for page 3.
                nextPage = page + 1;
                showMore(getContext().getString(more ? R.string.comment_more : R.string.nomore_comment), more);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error keeps nextPage on the failed page and makes the row tappable
                // with a retry text.
                nextPage = page;
                showMore(getContext().getString(R.string.neterror_click), true);
            }
        });
    }

    /**
     * Removes through the iterator so entries can go while walking. The lists change in place, so
     * size checks made afterwards count only unblocked comments.
     */
    private static void dropBlocked(List<NormalComment> list) {
        for (Iterator<NormalComment> it = list.iterator(); it.hasNext(); ) {
            // isBlocked reads the blocked set from the preferences again on each call.
            if (BlockListManager.getInstance().isBlocked(it.next().getUid())) {
                it.remove();
            }
        }
    }

    /** Puts a just posted comment first under the latest-comments title. */
    public void addComment(NewsComment comment) {
        // With no comments yet, a title row goes in first, so the new comment lands right under it
        // at index 1.
        if (comments.isEmpty()) {
            NormalComment title = new NormalComment();
            title.setCommentTitle(getContext().getString(R.string.speak_title_new));
            comments.add(title);
        }
        // With hot comments, for example hotCount 3, the comment goes to index 5: past the leading
        // row, three hot rows and the latest title. Without hot comments it goes to index 1,
        // straight after the title.
        comments.add(adapter.hotCount > 0 ? adapter.hotCount + 2 : 1, comment);
        adapter.notifyDataSetChanged();
    }

    /** The answer of a comment's own screen: deleted removes the comment last tapped (hot and latest rows); the rows are redrawn. */
    public void onCommentResult(boolean deleted) {
        NormalComment comment = adapter.getComment();
        if (deleted && comment != null) {
            // Walks backwards so that removing at i does not shift rows not yet visited. Every row
            // with the comment's id goes, since the same comment can appear both hot and latest.
            for (int i = comments.size() - 1; i >= 0; i--) {
                NormalComment row = comments.get(i);
                // Title rows carry a commentTitle and are never removed here.
                if (row.getCommentTitle() == null && TextUtils.equals(row.getCommentId(), comment.getCommentId())) {
                    comments.remove(i);
                    // An index up to hotCount is a hot row. When the last hot row goes, hotCount
                    // drops to 0 and the row at index 0 goes too; for example, with hotCount 1 a
                    // delete at index 1 also removes index 0. The decrement only runs when i is
                    // within the hot rows.
                    if (i <= adapter.hotCount && --adapter.hotCount == 0) {
                        comments.remove(0);
                    }
                }
            }
            // A single remaining row can only be a title with nothing under it, so the list is
            // emptied and the empty view shows.
            if (comments.size() == 1) {
                comments.clear();
            }
        }
        // Redraws whether or not anything was deleted.
        adapter.notifyDataSetChanged();
    }

    private void showMore(String text, boolean clickable) {
        moreView.setText(text);
        // A disabled row ignores taps; this holds both while loading and for the "no more" text.
        moreView.setEnabled(clickable);
        moreView.setVisibility(VISIBLE);
    }

    private void showRows() {
        // Every row is rebuilt from scratch with no view reuse, so the cost grows with the number
        // of comments.
        rows.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addView(adapter.getView(i, null, rows));
        }
        // Only after a load has finished does an empty list show the empty page, and then the more
        // row is hidden.
        boolean empty = comments.isEmpty() && loaded;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        if (empty) {
            moreView.setVisibility(GONE);
        }
    }
}
