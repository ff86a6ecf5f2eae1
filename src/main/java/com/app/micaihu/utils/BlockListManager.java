package com.app.micaihu.utils;

import com.app.micaihu.manager.SettingsStore;

import java.util.HashSet;
import java.util.Set;

/**
 * The users the logged-in user blocked: their comments and messages are left out.
 */
public class BlockListManager {
    private static final String KEY_BLOCKED = "blocked_uids";
    private static final BlockListManager INSTANCE = new BlockListManager();

    public static BlockListManager getInstance() {
        return INSTANCE;
    }

    private Set<String> blocked() {
        return new HashSet<>(SettingsStore.getInstance().getPreferences().getStringSet(KEY_BLOCKED, new HashSet<>()));
    }

    private void store(Set<String> uids) {
        SettingsStore.getInstance().getPreferences().edit().putStringSet(KEY_BLOCKED, uids).apply();
    }

    public boolean isBlocked(String uid) {
        return blocked().contains(uid);
    }

    public void clear() {
        store(new HashSet<>());
    }
}
