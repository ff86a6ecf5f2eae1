/*
 * Keeps the logged-in user as Gson JSON under "user" in the settings preferences, parsing it again
 * on every getUser call, so each call returns a new object. Logged in means both a stored user and
 * an access token in AccountStore; either one alone counts as logged out.
 */
package com.app.micaihu.manager;

import android.app.Activity;
import android.content.Intent;

import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.view.user.login.LoginActivity;
import com.app.utils.account.AccountStore;
import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in the settings.
 */
public class UserManager {
    /** Request code of the login screen; a screen resumes what needed a login in onActivityResult. */
    public static final int REQUEST_LOGIN = 190;
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return getUser() != null && AccountStore.getInstance().getAccessToken() != null;
    }

    /** The logged-in user, or null. */
    public UserInfor getUser() {
        String json = SettingsStore.getInstance().getPreferences().getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserInfor.class);
    }

    /** Stores the user; null logs out. */
    public void setUserInfo(UserInfor user) {
        SettingsStore.getInstance().getPreferences().edit()
                .putString(KEY_USER, user == null ? null : gson.toJson(user)).apply();
    }

    public void toLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
    }
}
