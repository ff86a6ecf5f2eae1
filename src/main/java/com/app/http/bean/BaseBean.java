/*
 * Holds one parsed server answer. code starts at -1, so an answer without a code field reads as
 * not successful, and msg and data stay null.
 */
package com.app.http.bean;

/**
 * The server's answer for the Kotlin presenters: {"code": 0, "msg": …, "data": …}; code 0 is success.
 */
public class BaseBean<T> {
    private int code = -1;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
