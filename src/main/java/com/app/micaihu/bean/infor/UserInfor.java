/*
 * A user's basic profile as four read-only strings; with no setters or constructor arguments,
 * values come only from parsing.
 */
package com.app.micaihu.bean.infor;

public class UserInfor {
    private String uid;
    private String nickName;
    private String headPic;
    private String signature;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getSignature() {
        return signature;
    }
}
