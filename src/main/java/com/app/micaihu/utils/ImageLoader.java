/*
 * Loads network images into ImageViews on a pool of two threads, caching each download under
 * AppPaths.IMAGE_CACHE_DIR. load fetches only when the cache file is missing, decodes it and posts
 * the bitmap to the main thread. loadWithPlaceholder sets a resource first, and displayImage also
 * clips the view to rounded corners before loading.
 */
package com.app.micaihu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.AppPaths;
import com.app.utils.common.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into plain ImageViews: downloaded into the image cache and decoded in the background,
 * set on the main thread.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Nothing is loaded while images are off (AppPaths.loadImages); a download is kept in AppPaths.IMAGE_CACHE_DIR. */
    public static void load(String url, ImageView view) {
        if (url == null || url.isEmpty() || !AppPaths.loadImages) {
            return;
        }
        EXECUTOR.execute(() -> {
            // The cache name is the URL's hash code in hex, so the same URL always maps to the
            // same file; a negative hash such as -1 becomes ffffffff.
            File file = new File(AppPaths.IMAGE_CACHE_DIR, Integer.toHexString(url.hashCode()));
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(AppConfig.mapUrl(url)).openStream()) {
                        Files.copy(in, file.toPath());
                    }
                }
                // A cached file that does not decode gives null and leaves the view as it was.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    // The view is updated on the main thread, since views may not be touched from
                    // the pool's threads.
                    MAIN.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException ignored) {
                // the view keeps what it shows; a part of a download is not kept
                file.delete();
            }
        });
    }

    /** The placeholder until the image is decoded (it stays when there is none). */
    public static void loadWithPlaceholder(String url, ImageView view, int placeholderRes) {
        view.setImageResource(placeholderRes);
        load(url, view);
    }

    /** As loadWithPlaceholder, with the view's corners rounded by cornerDp. */
    public static void displayImage(String url, ImageView view, int cornerDp, int placeholderRes) {
        float radius = ScreenUtils.dp2px(view.getContext(), cornerDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Computed from the view's current size each time the outline is asked for, so the
                // rounding follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        loadWithPlaceholder(url, view, placeholderRes);
    }
}
