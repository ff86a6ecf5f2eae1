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
import com.app.utils.common.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into plain ImageViews: decoded in the background, set on the main thread.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            try (InputStream in = new URL(AppConfig.mapUrl(url)).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    MAIN.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException ignored) {
                // the view keeps what it shows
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
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        loadWithPlaceholder(url, view, placeholderRes);
    }
}
