/*
 * commentSuccess receives the comment as the server stored it; commentFail receives the Volley
 * error.
 */
package com.app.micaihu.callback;

import com.android.volley.VolleyError;
import com.app.micaihu.bean.comment.NewsComment;

/**
 * What becomes of a comment posted through CommentManager, on the main thread.
 */
public interface CommentCallback {
    void commentStart();

    void commentSuccess(NewsComment comment);

    void commentFail(VolleyError error);
}
