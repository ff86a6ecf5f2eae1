/*
 * Has the same fields as NewsComment; toComment returns this very object under its parent type,
 * not a copy.
 */
package com.app.micaihu.bean.comment;

/**
 * The answer to a posted comment: the comment as the server stored it.
 */
public class CommentResult extends NewsComment {
    public NewsComment toComment() {
        return this;
    }
}
