/*
 * Because it is a ShareBean, the topic page shares this very object. articleNum is a count kept as
 * a string, so parse it before arithmetic.
 */
package com.app.micaihu.bean.news;

/**
 * A topic's banner, article count and description; shared as itself.
 */
public class TopicsInforBean extends ShareBean {
    private String banner;
    private String articleNum;
    private String notice;

    public String getBanner() {
        return banner;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public String getNotice() {
        return notice;
    }
}
