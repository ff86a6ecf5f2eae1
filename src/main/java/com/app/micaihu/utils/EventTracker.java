/*
 * Writes each analytics event to the debug log as its id followed by the label or the map's
 * toString; nothing is sent anywhere.
 */
package com.app.micaihu.utils;

import android.util.Log;

import java.util.HashMap;

/**
 * Analytics events; no analytics service is wired in, so they are only logged.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void track(String eventId, HashMap<String, Object> data) {
        Log.d(TAG, eventId + " " + data);
    }

    public static void onEvent(String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }
}
