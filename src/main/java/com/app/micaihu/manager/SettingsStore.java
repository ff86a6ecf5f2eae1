package com.app.micaihu.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.micaihu.app.AppApplication;

/**
 * The app's stored settings.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return AppApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
