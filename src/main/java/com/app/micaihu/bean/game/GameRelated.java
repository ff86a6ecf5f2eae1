/*
 * Read-only holder of the id, name and icon; lists of these come from
 * GameContent.getRelatedGame().
 */
package com.app.micaihu.bean.game;

/**
 * A game related to the one shown.
 */
public class GameRelated {
    private String gameId;
    private String appName;
    private String appIcon;

    public String getGameId() {
        return gameId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
