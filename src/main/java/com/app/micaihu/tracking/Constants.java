/*
 * String keys for intent extras, kept in a nested class so both sender and receiver use the same
 * names.
 */
package com.app.micaihu.tracking;

/**
 * Keys of the intent extras.
 */
public class Constants {
    public static class IntentExtras {
        public static final String MARKET_MODE = "market_mode";
        public static final String KEY_UID = "key_uid";
        public static final String KEY_ID = "key_id";
        public static final String KEY_FLAG = "key_flag";
    }
}
