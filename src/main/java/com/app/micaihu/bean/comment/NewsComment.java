package com.app.micaihu.bean.comment;

/**
 * A comment the user has just posted (getStar() is its game score), as the comment input hands it on.
 */
public class NewsComment extends NormalComment {
}
