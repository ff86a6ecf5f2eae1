/*
 * A strategy's detail that is also what sharing it sends, through ShareBean, plus fields about the
 * game it belongs to. isinstall() asks the PackageManager about packageName, so the page can treat
 * installed and not-installed games differently.
 */
package com.app.micaihu.bean.game;

import android.content.pm.PackageManager;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.ShareBean;

/**
 * A strategy's page: its whole HTML page, counts, and the game it belongs to.
 */
public class GameRaidersContent extends ShareBean {
    private String gameId;
    private String articleType;
    private String articleContent;
    private String appName;
    private String appIcon;
    /**
     * downloadNum, commentNum and shareNum are strings as sent, so parse them before any
     * arithmetic.
     */
    private String downloadNum;
    private String commentNum;
    private String shareNum;
    /**
     * Primitive, so a reply without the field reads as not collected.
     */
    private boolean isCollect;
    private String packageName;
    private String videoCurl;
    private String plotImg;

    public String getGameId() {
        return gameId;
    }

    /** "24" article, "25" video; "15" takes no comments. */
    public String getArticleType() {
        return articleType;
    }

    /** A whole HTML page. */
    public String getArticleContent() {
        return articleContent;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getDownloadNum() {
        return downloadNum;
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

    public String getPackageName() {
        return packageName;
    }

    public String getVideoCurl() {
        return videoCurl;
    }

    public String getPlotImg() {
        return plotImg;
    }

    /** Whether the game is installed on this phone. */
    public boolean isinstall() {
        // getPackageInfo throws NameNotFoundException for a package that is not on the device, so
        // the catch gives the not-installed answer; flags 0 asks for no extra details.
        try {
            AppApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
