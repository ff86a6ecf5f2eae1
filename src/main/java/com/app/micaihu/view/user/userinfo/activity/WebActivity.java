/*
 * Loads the intent's url after passing it through AppConfig.mapUrl, and installs a plain
 * WebViewClient so pages load inside this view. The title bar shows the "title" extra when it is
 * non-empty; otherwise each title the page reports replaces the previous one. The web view is
 * destroyed before the activity's own teardown runs.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.tracking.AppConfig;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page: extra "url", and "title" for the title bar (else the page's own title). Links open in the same
 * view, and back walks the page history first.
 */
public class WebActivity extends BaseActivity {
    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is the extra captured at creation, so page titles never overwrite a
                // non-empty extra.
                if (TextUtils.isEmpty(title)) {
                    setTitleText(pageTitle);
                }
            }
        });
        webView.loadUrl(AppConfig.mapUrl(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
