/*
 * Read-only pick; exactTime is a millisecond count kept as a string, so compare it as a number,
 * not as text: as text "999" sorts after "1000".
 */
package com.app.micaihu.bean.message;

/**
 * An editor's pick: an article with the editor's words, cached under its exact time (ms).
 */
public class NewEditorRmdBean {
    private String exactTime;
    private String title;
    private String content;
    private String image;
    private String articleId;
    private String articleType;
    /**
     * time is the text shown, separate from exactTime, the cache key.
     */
    private String time;

    public String getExactTime() {
        return exactTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getTime() {
        return time;
    }
}
