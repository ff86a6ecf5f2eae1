/*
 * Base of NewsContent, GameContent, GameRaidersContent, UserHomePage and TopicsInforBean, so any
 * of them can be handed to sharing code as a ShareBean.
 */
package com.app.micaihu.bean.news;

/**
 * What a share sends; the detail beans extend it.
 */
public class ShareBean {
    private String articleId;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String shareImg;

    public ShareBean() {
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * The only setter, so a caller can supply the id itself.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }
}
