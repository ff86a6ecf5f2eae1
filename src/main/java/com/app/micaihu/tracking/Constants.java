package com.app.micaihu.tracking;

/**
 * Keys of the intent extras.
 */
public class Constants {
    public static class IntentExtras {
        public static final String KEY_ID = "key_id";
    }
}
