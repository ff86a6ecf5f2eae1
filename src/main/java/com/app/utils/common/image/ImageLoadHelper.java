/*
 * A single shared instance that passes every load to the ImageLoader instance with no size
 * callback, so its screens share ImageLoader's on-off switch.
 */
package com.app.utils.common.image;

import com.app.micaihu.custom.view.CustomImageView;

/**
 * The image entry point of some screens; ImageLoader does the work.
 */
public class ImageLoadHelper {
    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadImage(CustomImageView view, String url) {
        ImageLoader.getInstance().displayImage(view, url);
    }
}
