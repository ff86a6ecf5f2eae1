/*
 * A game's page as one reply, and through ShareBean also what sharing the game sends. Every score
 * and count stays a string as received, so callers parse before comparing or adding. Only the
 * three rating values have setters, so the page can swap in new figures without a reload, for
 * example those of a GameScoreBean, which carries gradeScore and perStartNum too. The list fields
 * are null, not empty, when the reply leaves them out.
 */
package com.app.micaihu.bean.game;

import com.app.micaihu.bean.news.ShareBean;

import java.util.List;

/**
 * A game's page (its articleId is the game id): the game, its scores, editor text, description, first strategies
 * and related games.
 */
public class GameContent extends ShareBean {
    private String articleTitle;
    private String appName;
    private String appIcon;
    private String videoCurl;
    private String plotImg;
    private String videoContent;
    private String sourceType;
    private String appType;
    private String gameType;
    private String appSize;
    private String sourceDesc;
    private String sourceQQ;
    private String editRecommend;
    private String gradeScore;
    private String perStartNum;
    private String latestStar;
    /**
     * Primitive, so a reply without the field reads as false.
     */
    private boolean showStrategyMore;
    private List<GameRaidersEntity> strategyList;
    private List<GameRelated> relatedGame;
    /**
     * packageName and downloadUrl, together with getArticleId(), articleTitle and appIcon, are the
     * five values the GameCenterEntity constructor takes for this page's download button.
     */
    private String packageName;
    private String downloadUrl;

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getVideoCurl() {
        return videoCurl;
    }

    public String getPlotImg() {
        return plotImg;
    }

    /** The description, an HTML fragment. */
    public String getVideoContent() {
        return videoContent;
    }

    public String getSourceType() {
        return sourceType;
    }

    /** Type tags, comma separated. */
    public String getAppType() {
        return appType;
    }

    public String getGameType() {
        return gameType;
    }

    public String getAppSize() {
        return appSize;
    }

    /** The editor's name. */
    public String getSourceDesc() {
        return sourceDesc;
    }

    public String getSourceQQ() {
        return sourceQQ;
    }

    public String getEditRecommend() {
        return editRecommend;
    }

    /** 0-10. */
    public String getGradeScore() {
        return gradeScore;
    }

    public void setGradeScore(String gradeScore) {
        this.gradeScore = gradeScore;
    }

    /** How many rated the game. */
    public String getPerStartNum() {
        return perStartNum;
    }

    public void setPerStartNum(String perStartNum) {
        this.perStartNum = perStartNum;
    }

    /** Stars (1-5) of the latest rating. */
    public String getLatestStar() {
        return latestStar;
    }

    /**
     * Takes a star count from 1 to 5 as a string, the same form as getStar() on a posted
     * NewsComment.
     */
    public void setLatestStar(String latestStar) {
        this.latestStar = latestStar;
    }

    public boolean getShowStrategyMore() {
        return showStrategyMore;
    }

    public List<GameRaidersEntity> getStrategyList() {
        return strategyList;
    }

    public List<GameRelated> getRelatedGame() {
        return relatedGame;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
