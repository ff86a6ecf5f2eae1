/*
 * Keeps a push on/off flag that starts on in each process. enablePush and disablePush set it and
 * log the new value. The flag lives only in memory and is not stored.
 */
package com.app.micaihu.manager;

import android.util.Log;

/**
 * Push notifications on or off. No push service is linked: the state is kept and logged (the settings
 * screen stores the choice itself).
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean enabled = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void enablePush() {
        enabled = true;
        Log.d("PushManager", "push enabled: " + enabled);
    }

    public void disablePush() {
        enabled = false;
        Log.d("PushManager", "push enabled: " + enabled);
    }
}
