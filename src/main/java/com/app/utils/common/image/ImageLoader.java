/*
 * Binds network images to CustomImageViews by building a Fresco controller per call: the url is
 * mapped through AppConfig.mapUrl, the view's previous controller is passed along for reuse, and
 * an optional listener reports the final image's size. A shared flag, changed through
 * setImageLoadEnabled, decides whether anything is fetched.
 */
package com.app.utils.common.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.app.micaihu.callback.ImageViewCallback;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.tracking.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Loads network images into CustomImageViews through Fresco. While loading is switched off (wifi-only images
 * off wifi) the views show their placeholders only.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Starts true and is read on every displayImage call, so a change affects only later loads,
     * not images already shown.
     */
    private boolean imageLoadEnabled = true;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(CustomImageView view, String url) {
        displayImage(view, url, null);
    }

    /** As displayImage(view, url); callback, when given, is told the decoded image's size. */
    public void displayImage(CustomImageView view, String url, ImageViewCallback<?> callback) {
        // A null or empty url, or loading switched off, sets a null Uri, which clears any earlier
        // image from the view.
        if (!imageLoadEnabled || TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        // The old controller lets Fresco reuse the view's existing controller; a listener is built
        // only when a callback was given.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(AppConfig.mapUrl(url))
                .setOldController(view.getController())
                .setControllerListener(callback == null ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // Runs once the final image is set, not for intermediate frames, with the
                        // decoded image's pixel width and height.
                        callback.onImageSize(info.getWidth(), info.getHeight());
                    }
                })
                .build());
    }

    public void setImageLoadEnabled(boolean enabled) {
        imageLoadEnabled = enabled;
    }
}
