/*
 * Everything a user's page shows comes in this one reply, extended from ShareBean so the page can
 * be shared. The values a follow or block changes (isBlack, isAttention, fans) have setters, so
 * the page can update in place; the rest are read-only. cmtList and newsList hold only the first
 * page of their lists, and navList names the tabs.
 */
package com.app.micaihu.bean.infor;

import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ShareBean;

import java.util.List;

/**
 * A user's home page as the server sends it.
 */
public class UserHomePage extends ShareBean {
    private String iToUid;
    /** "1" when the viewer blocked this user, else "0". */
    private String isBlack;
    private boolean isAuthor;
    /** The account is banned: the page shows only that. */
    private boolean isForbid;
    private boolean vip;
    /** Id of the user's army, empty when in none. */
    private String gid;
    private String headPic;
    private String rankIcon;
    private String nickName;
    private String militaryTime;
    private String rankName;
    private String signature;
    /**
     * fans and follows are counts kept as strings; setFans takes a count the caller has worked out
     * itself, for example "12" becoming "13".
     */
    private String fans;
    private String follows;
    /** "0" the viewer does not follow the user, "1" follows, "2" they follow each other. */
    private String isAttention;
    private String militaryServices;
    private String warZone;
    private String armyGroup;
    /**
     * Icon addresses; null when the reply leaves the list out.
     */
    private List<String> honourIconList;
    private List<NavItem> navList;
    /** First page of the user's comments. */
    private List<NewsComment> cmtList;
    /** First page of the user's articles. */
    private List<NewsEntity> newsList;

    public String getIToUid() {
        return iToUid;
    }

    public void setIToUid(String iToUid) {
        this.iToUid = iToUid;
    }

    /**
     * Turns the string code into a boolean: only the exact string "1" gives true, so null or any
     * other value means not blocked.
     */
    public boolean getIsBlack() {
        return "1".equals(isBlack);
    }

    /**
     * Takes the raw code, not a boolean; pass "1" or "0" so getIsBlack keeps reading it correctly.
     */
    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public boolean getIsAuthor() {
        return isAuthor;
    }

    public boolean getIsForbid() {
        return isForbid;
    }

    public boolean getVip() {
        return vip;
    }

    public String getGid() {
        return gid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMilitaryTime() {
        return militaryTime;
    }

    public String getRankName() {
        return rankName;
    }

    public String getSignature() {
        return signature;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFollows() {
        return follows;
    }

    public String getIsAttention() {
        return isAttention;
    }

    /**
     * Expects the same "0", "1", "2" codes; AttentionStautsBean.getStatus() returns a value in
     * that form.
     */
    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getMilitaryServices() {
        return militaryServices;
    }

    public String getWarZone() {
        return warZone;
    }

    public String getArmyGroup() {
        return armyGroup;
    }

    public List<String> getHonourIconList() {
        return honourIconList;
    }

    public List<NavItem> getNavList() {
        return navList;
    }

    public List<NewsComment> getCmtList() {
        return cmtList;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }
}
