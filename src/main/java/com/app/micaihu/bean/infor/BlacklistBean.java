/*
 * One blacklist row with read-only fields; uid names the user in later requests, and time stays
 * the string the server sent.
 */
package com.app.micaihu.bean.infor;

/**
 * A user on the blacklist.
 */
public class BlacklistBean {
    private String uid;
    private String nickName;
    private String headPic;
    /** When the user was blocked. */
    private String time;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
