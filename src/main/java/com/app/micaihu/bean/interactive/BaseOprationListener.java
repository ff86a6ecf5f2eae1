/*
 * With no arguments, the listener learns only that the operation ended.
 */
package com.app.micaihu.bean.interactive;

/**
 * Told when an operation on a user (such as a block) has gone through.
 */
public interface BaseOprationListener {
    void onOprationEnd();
}
