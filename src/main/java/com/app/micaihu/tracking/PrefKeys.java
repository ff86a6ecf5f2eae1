/*
 * String keys of the stored settings. Writers and readers of a setting stay on the same key
 * through these constants, and renaming a value here leaves values stored under the old key
 * unread.
 */
package com.app.micaihu.tracking;

/**
 * Keys of the stored settings.
 */
public class PrefKeys {
    /** Article text size, 0..4. */
    public static final String TEXT_SIZE = "text_size";
    public static final String FIRST_GUIDE_SHOWN = "first_guide_shown";
    public static final String SHOW_COMMENT_GUIDE = "show_comment_guide";
    public static final String FOLD_ARTICLE = "fold_article";
    public static final String CLEARED_EDITOR_RECOMMEND = "cleared_editor_recommend";
    public static final String WIFI_ONLY_IMAGES = "wifi_only_images";
    public static final String PUSH_ENABLED = "push_enabled";
    /** The article menu's night switch, applied with AppCompat's night mode. */
    public static final String NIGHT_MODE = "night_mode";
}
