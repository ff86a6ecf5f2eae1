package com.app.micaihu.bean.comment;

import com.google.gson.Gson;

/**
 * The answer to a posted comment: the comment as the server stored it.
 */
public class CommentResult {
    private static final Gson GSON = new Gson();
    private String commentId;
    private String uid;
    private String nickName;
    private String headPic;
    private String content;
    private String time;
    private String praiseNum;
    private String star;

    public NewsComment toComment() {
        return GSON.fromJson(GSON.toJsonTree(this), NewsComment.class);
    }
}
