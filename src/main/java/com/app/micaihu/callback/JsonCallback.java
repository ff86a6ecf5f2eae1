/*
 * onStart is optional, with an empty default; every subclass must handle both success and error.
 */
package com.app.micaihu.callback;

import com.android.volley.VolleyError;

/**
 * Results of a request, on the main thread.
 */
public abstract class JsonCallback<T> {
    public void onStart() {
    }

    public abstract void onSuccess(T result);

    public abstract void onError(VolleyError error);
}
