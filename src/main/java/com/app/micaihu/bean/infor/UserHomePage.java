package com.app.micaihu.bean.infor;

import com.app.micaihu.bean.news.ShareBean;

/**
 * A user's home page as the server sends it.
 */
public class UserHomePage extends ShareBean {
    private String iToUid;
    /** "1" when the viewer blocked this user, else "0". */
    private String isBlack;

    public String getIToUid() {
        return iToUid;
    }

    public void setIToUid(String iToUid) {
        this.iToUid = iToUid;
    }

    public boolean getIsBlack() {
        return "1".equals(isBlack);
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }
}
