/*
 * One row of UserMessage's list. Each row carries both the sender (uid, nickName, headPic) and the
 * article it concerns (articleId, articleType, articleTitle), so either can be reached from one
 * row. All values are strings as received, time included.
 */
package com.app.micaihu.bean.message;

/**
 * One message to the user: who sent it (uid), what it says, and the article it is about.
 */
public class MsgList {
    private String uid;
    private String nickName;
    private String headPic;
    private String content;
    private String time;
    private String articleId;
    private String articleType;
    private String articleTitle;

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

    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }
}
