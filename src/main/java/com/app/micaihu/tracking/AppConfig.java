/*
 * Static, process-wide settings that other code reads and writes directly, plus mapUrl, which
 * rewrites URLs written against placeholder hosts.
 */
package com.app.micaihu.tracking;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide settings held in static fields.
 */
public class AppConfig {
    private static final Pattern PLACEHOLDER_HOST = Pattern.compile("https?://[^/]+\\.example(:\\d+)?");

    /** Base URL of the backend that the placeholder hosts of the code stand for; null leaves URLs as written. */
    public static String apiBase;

    /** Article text size, 0..4 (the one setting the detail pages and settings share). */
    public static int textSize = 1;

    /** Images only on wifi: off wifi the image loaders show placeholders. */
    public static boolean wifiOnlyImages;
    /** Whether a game page plays its video as soon as it opens. */
    public static boolean autoPlayVideo;

    /** Sends a URL on a placeholder host ({@code *.example}) to {@link #apiBase}; other URLs are unchanged. */
    public static String mapUrl(String url) {
        if (url == null || apiBase == null) {
            return url;
        }
        Matcher matcher = PLACEHOLDER_HOST.matcher(url);
        return matcher.lookingAt() ? apiBase + url.substring(matcher.end()) : url;
    }
}
