/*
 * Callbacks for one comment request: started, failed with a Volley error, or added.
 */
package com.app.micaihu.view.comment;

import com.android.volley.VolleyError;
import com.app.micaihu.bean.comment.NormalComment;

/**
 * What becomes of a comment written through CommentHelper.
 */
public interface CommentCallback {
    void onStart();

    void onError(VolleyError error);

    void onCommentAdded(NormalComment comment);
}
