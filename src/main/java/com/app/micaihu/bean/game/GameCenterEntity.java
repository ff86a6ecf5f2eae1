/*
 * Built in two ways: Gson fills it through the empty constructor, and other code copies another
 * bean's fields in through the five-argument constructor. DownloadUploadManager stores whole
 * instances in its saved records and keys downloads by getGameId().
 */
package com.app.micaihu.bean.game;

/**
 * A game of the ranking and game centre lists (Gson), and what a game's download button needs of a game.
 */
public class GameCenterEntity {
    private String gameId;
    private String articleTitle;
    private String appIcon;
    private String packageName;
    private String downloadUrl;

    public GameCenterEntity() {
    }

    /** The game of another bean (a game page's content) for its download button. */
    public GameCenterEntity(String gameId, String articleTitle, String appIcon, String packageName, String downloadUrl) {
        this.gameId = gameId;
        this.articleTitle = articleTitle;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Must be non-null for downloads: DownloadUploadManager calls equals on it and names the apk
     * file after it.
     */
    public String getGameId() {
        return gameId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
