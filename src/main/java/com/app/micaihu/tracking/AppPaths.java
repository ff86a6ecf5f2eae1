package com.app.micaihu.tracking;

/**
 * Folders of the app's files, set by AppApplication when it starts.
 */
public class AppPaths {
    /** Where the image viewer saves pictures. */
    public static String DOWNLOAD_PATH;
}
