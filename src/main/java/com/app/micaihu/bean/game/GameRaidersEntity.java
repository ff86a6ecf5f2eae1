/*
 * One row of a strategy list, as read from GameRadidersList or GameContent.getStrategyList(). All
 * fields are strings, and callers branch on getArticleType() using the two codes above.
 */
package com.app.micaihu.bean.game;

/**
 * A strategy in a list: type "24" an article, "25" a video.
 */
public class GameRaidersEntity {
    private String articleId;
    private String gameId;
    private String articleType;
    private String title;
    private String image;
    private String time;

    public String getArticleId() {
        return articleId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }
}
