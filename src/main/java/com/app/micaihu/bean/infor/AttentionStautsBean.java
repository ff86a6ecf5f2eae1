package com.app.micaihu.bean.infor;

/**
 * Follow status after a follow or unfollow.
 */
public class AttentionStautsBean {
}
