/*
 * An X5 WebView with JavaScript turned on in both constructors. It remembers whether destroy ran,
 * and sets the text zoom from AppConfig.textSize before each loadDataWithBaseURL.
 */
package com.app.micaihu.custom.view.web;

import android.content.Context;
import android.util.AttributeSet;

import com.app.micaihu.tracking.AppConfig;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5): JavaScript on, HTML fragments wrapped as phone pages, and the article text size
 * ({@link AppConfig#textSize}) applied on every loadDataWithBaseURL.
 */
public class CustomWebView extends WebView {
    /**
     * Indexed by AppConfig.textSize, for example 1 gives 100 percent. A value outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TEXT_ZOOM = {85, 100, 115, 130, 150};
    private boolean destroyed;

    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public boolean getIsDestory() {
        return destroyed;
    }

    @Override
    public void destroy() {
        // Set before super.destroy, so getIsDestory already reports true while destroy runs and
        // code can check it before using the view.
        destroyed = true;
        super.destroy();
    }

    /** A whole page around an HTML fragment: phone viewport, images no wider than the screen. */
    public String wrapHtml(String fragment) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>" + fragment + "</body></html>";
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Read on every such load, so a changed text size takes effect on the next load; other
        // load methods don't set it here.
        getSettings().setTextZoom(TEXT_ZOOM[AppConfig.textSize]);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
