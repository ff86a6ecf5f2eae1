/*
 * Callers check noError() before reading getData(), and show getMsg() otherwise; a missing or
 * empty message becomes the app's generic data error text.
 */
package com.app.micaihu.base.bean;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;

/**
 * The server's answer: {"code": 0, "msg": …, "data": …}; code 0 means no error.
 */
public class DataBean<T> {
    /**
     * -1 makes a reply without a code field count as an error.
     */
    private int code = -1;
    private String msg;
    private T data;

    public boolean noError() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    /** The server's message, or the generic data error text when it sent none. */
    public String getMsg() {
        return msg == null || msg.isEmpty() ? getErrorMsg() : msg;
    }

    public static String getErrorMsg() {
        return AppApplication.getInstance().getString(R.string.dataerror);
    }
}
