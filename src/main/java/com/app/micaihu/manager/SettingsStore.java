/*
 * Wraps the private "settings" SharedPreferences of the running application. Each call fetches the
 * preferences again through AppApplication, so it follows the current application object. Writes
 * use apply, which updates memory at once and writes to disk in the background.
 */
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

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
