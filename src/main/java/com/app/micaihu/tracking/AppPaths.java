/*
 * Plain public static fields, all changeable except IMAGE_DIR. Nothing here stops a read before
 * the paths are set, when they are still null.
 */
package com.app.micaihu.tracking;

/**
 * Folders of the app's files, set by AppApplication when it starts.
 */
public class AppPaths {
    public static String ROOT_PATH;
    public static final String IMAGE_DIR = "image/";
    /** Where the image viewer saves pictures. */
    public static String DOWNLOAD_PATH;
    public static String DATA_CACHE_DIR;
    public static String IMAGE_CACHE_DIR;
    /** Whether images are loaded (off on mobile data when only wifi loads images). */
    public static boolean loadImages = true;
}
