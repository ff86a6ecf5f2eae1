/*
 * Uses the same three string codes as UserHomePage's isAttention field.
 */
package com.app.micaihu.bean.infor;

/**
 * Follow status after a follow or unfollow.
 */
public class AttentionStautsBean {
    /** "0" none, "1" following, "2" following each other. */
    private String status;

    public String getStatus() {
        return status;
    }
}
