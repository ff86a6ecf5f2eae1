/*
 * There are only getters, so every value comes from the parsed reply; width and height stay 0 when
 * the server leaves them out, so a caller deriving an aspect ratio from them must check for 0
 * first.
 */
package com.app.micaihu.bean.ad;

/**
 * An ad the server names for a page: picture, title, the page it links to, and the picture's size in dp.
 */
public class NativeAd {
    private String adId;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private int width;
    private int height;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
