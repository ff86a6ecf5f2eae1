/*
 * getMsgList() returns null, not an empty list, when the reply has no msgList key.
 */
package com.app.micaihu.bean.message;

import java.util.List;

/**
 * A page of the user's messages.
 */
public class UserMessage {
    private List<MsgList> msgList;

    public List<MsgList> getMsgList() {
        return msgList;
    }
}
