/*
 * Bridges screens that use the view-level CommentCallback to CommentManager, whose input reports
 * through the other CommentCallback interface. loadComments opens the input and forwards start,
 * success and failure one to one. A logged-out user is sent to login instead, and the screen's
 * callback then hears nothing.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.view.comment.CommentCallback;

/**
 * The comment input for screens that take a {@link CommentCallback}: it opens CommentManager's input and passes
 * on what becomes of the comment.
 */
public class CommentHelper {
    private static final CommentHelper INSTANCE = new CommentHelper();

    public static CommentHelper getInstance() {
        return INSTANCE;
    }

    /** Despite the name, opens the input for a comment on articleId (a reply to replyTo when not null); the flags are not used. */
    public void loadComments(Context context, String tag, String articleId, NewsComment replyTo, CommentCallback callback,
                             boolean flag1, boolean flag2) {
        // The context must be an Activity, or this cast throws ClassCastException; tag becomes the
        // request's Volley tag, so CommentRequestHelper.cancel(tag) drops the answer.
        CommentManager.getInstance().showCommentInput((Activity) context, tag, articleId, replyTo,
                new com.app.micaihu.callback.CommentCallback() {
                    @Override
                    public void commentStart() {
                        callback.onStart();
                    }

                    @Override
                    public void commentSuccess(NewsComment comment) {
                        callback.onCommentAdded(comment);
                    }

                    @Override
                    public void commentFail(VolleyError error) {
                        callback.onError(error);
                    }
                });
    }
}
