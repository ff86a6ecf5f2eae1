/*
 * A plain comment bean whose fields all stay strings as parsed, so praiseNum must be parsed before
 * any arithmetic. setPraiseNum is the only setter for server data, so a caller can change the
 * shown count without reloading.
 */
package com.app.micaihu.bean.comment;

/**
 * A comment as the comment lists give it; a row with a commentTitle is a section title made by the app.
 */
public class NormalComment {
    private String commentId;
    private String uid;
    private String nickName;
    private String headPic;
    private String content;
    private String time;
    private String praiseNum;
    /** 1-5 on game comments, empty elsewhere. */
    private String star;
    /**
     * transient keeps Gson from reading or writing it, so a parsed comment starts with it null and
     * only rows built by CommentList1.title() carry it; that is how title rows are told apart from
     * comments.
     */
    private transient String commentTitle;

    public String getCommentId() {
        return commentId;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getStar() {
        return star;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }
}
