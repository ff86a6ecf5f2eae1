/*
 * Turns a loaded image's pixel size into the view's width-to-height ratio.
 */
package com.app.micaihu.callback;

import com.app.micaihu.custom.view.CustomImageView;

/**
 * Told the size of an image loaded into a CustomImageView: the view takes the image's aspect ratio.
 * T is the callers' declared type; the loader does not use it.
 */
public class ImageViewCallback<T> {
    private final CustomImageView view;

    public ImageViewCallback(CustomImageView view) {
        this.view = view;
    }

    public void onImageSize(int width, int height) {
        // Skips a zero or negative height, which would give an infinite or NaN ratio. Example: 600
        // by 300 sets a ratio of 2.0.
        if (height > 0) {
            view.setAspectRatio((float) width / height);
        }
    }
}
