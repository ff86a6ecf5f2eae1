package com.app.micaihu.manager;

import com.app.micaihu.bean.infor.UserInfor;
import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in the settings.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return INSTANCE;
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
}
