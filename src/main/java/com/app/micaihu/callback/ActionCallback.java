/*
 * Each step gets one untyped ArrayList, so caller and implementer must agree on element order and
 * types; nothing here checks them.
 */
package com.app.micaihu.callback;

import java.util.ArrayList;

/**
 * Steps of an action started from a panel; changeView reports the day/night switch.
 */
public interface ActionCallback {
    void handleStart(ArrayList<Object> params);

    void handleFail(ArrayList<Object> params);

    void handleSuccess(ArrayList<Object> params);

    void changeView(ArrayList<Object> params);
}
