/*
 * Keeps the access token and user key in a private SharedPreferences file named account, fetched
 * through the application instance on every call, behind one shared instance.
 */
package com.app.utils.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.micaihu.app.AppApplication;

/**
 * The logged-in account's keys, stored.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        // Null until a token has been stored.
        return preferences().getString("accessToken", null);
    }

    public void setAccessToken(String token) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        preferences().edit().putString("accessToken", token).apply();
    }

    public void setUserKey(String key) {
        // The user key is only written here; nothing in this class reads it back.
        preferences().edit().putString("userKey", key).apply();
    }
}
