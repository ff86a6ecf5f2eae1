/*
 * A read-only list row. Callers branch on getArticleType(). For type "5", getArticleId() is a
 * topic id, not an article id, so it must not be passed where an article id is expected.
 */
package com.app.micaihu.bean.news;

/**
 * An article in a list. Its type says which screen opens it; topic rows are type "5" with the topic's id.
 */
public class NewsEntity {
    private String articleId;
    private String articleType;
    private String title;
    private String image;
    private String source;
    private String time;
    /**
     * sourceType is a string code as sent, separate from articleType.
     */
    private String sourceType;
    private String gameId;

    public String getArticleId() {
        return articleId;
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

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getGameId() {
        return gameId;
    }
}
