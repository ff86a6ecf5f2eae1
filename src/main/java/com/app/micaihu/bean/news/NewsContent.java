/*
 * The article's page, and through ShareBean also what sharing it sends. Ads arrive in three
 * fields: a list, a single top ad, and a list for the middle of the page. Each is null when the
 * reply leaves it out, so each needs its own null check. commentControl and recommendControl stay
 * string flags as sent.
 */
package com.app.micaihu.bean.news;

import com.app.micaihu.bean.ad.NativeAd;

import java.util.List;

/**
 * An article's detail: the whole HTML page, its author, counts, related articles and ads.
 */
public class NewsContent extends ShareBean {
    /** "1", "15" (shop), "17", "31", "32". */
    private String articleType;
    private String articleContent;
    /**
     * authorId identifies the author apart from the name and picture that are shown.
     */
    private String authorId;
    private String authorName;
    private String authorHeadPic;
    /**
     * commentNum and shareNum are strings, so parse them before adding.
     */
    private String commentNum;
    private String shareNum;
    /**
     * Primitive, so a reply without the field reads as not collected.
     */
    private boolean isCollect;
    /** "1": comments shown in market mode. */
    private String commentControl;
    /** "1": related articles shown in market mode. */
    private String recommendControl;
    /**
     * Null rather than empty when the reply has no related articles.
     */
    private List<NewsEntity> aboutList;
    private List<NativeAd> adList;
    private NativeAd topAdInfo;
    private List<NativeAd> detailMiddleAdInfo;
    private String imgUrl;

    public String getArticleType() {
        return articleType;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorHeadPic() {
        return authorHeadPic;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public String getCommentControl() {
        return commentControl;
    }

    public String getRecommendControl() {
        return recommendControl;
    }

    public List<NewsEntity> getAboutList() {
        return aboutList;
    }

    public List<NativeAd> getAdList() {
        return adList;
    }

    public NativeAd getTopAdInfo() {
        return topAdInfo;
    }

    public List<NativeAd> getDetailMiddleAdInfo() {
        return detailMiddleAdInfo;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
