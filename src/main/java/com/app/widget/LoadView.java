/*
 * Inflates a layout holding a loading page, an error text and an empty page, and shows exactly one
 * of them at a time through show, which also makes the whole view visible; showContent hides the
 * view instead. It starts on the loading page with no text, and callers switch page as their
 * requests succeed, fail or return nothing.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * Covers a screen's content while it loads, with its error page (tap to retry) or its empty page.
 */
public class LoadView extends FrameLayout {
    private final View loadingPage;
    private final TextView loadingText;
    private final TextView errorPage;
    private final View emptyPage;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this FrameLayout, so the layout's pages become its children and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_load, this);
        loadingPage = findViewById(R.id.load_loading);
        loadingText = findViewById(R.id.load_loading_text);
        errorPage = findViewById(R.id.error_page);
        emptyPage = findViewById(R.id.load_empty);
        // A new view therefore covers its screen until showContent or another page is chosen.
        showLoading(null);
    }

    public void setErrorPageClickListener(View.OnClickListener listener) {
        errorPage.setOnClickListener(listener);
    }

    public void setEmptyGoClickListener(View.OnClickListener listener) {
        // Looked up on each call; showEmptyPage sets this same button's text and visibility.
        findViewById(R.id.empty_text_go).setOnClickListener(listener);
    }

    public void showLoading(String msg) {
        loadingText.setText(msg);
        show(loadingPage);
    }

    /** The error page with msg, or the network error text when msg is null. */
    public void showError(String msg) {
        // Only null picks the string resource; any other msg is shown as given.
        errorPage.setText(msg == null ? getContext().getString(R.string.neterror_click) : msg);
        show(errorPage);
    }

    public void showContent() {
        // Hides the whole view, not a page, so the pages keep their states until show sets them
        // again.
        setVisibility(GONE);
    }

    /** The empty page: icon, message, a second line and a button (hidden when goText is null). */
    public void showEmptyPage(int iconRes, String msg, String subMsg, String goText) {
        ((ImageView) findViewById(R.id.load_empty_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.load_empty_text)).setText(msg);
        TextView sub = findViewById(R.id.load_empty_subtext);
        sub.setText(subMsg);
        // A null second line is hidden; the button below follows the same rule for goText.
        sub.setVisibility(subMsg == null ? GONE : VISIBLE);
        TextView go = findViewById(R.id.empty_text_go);
        go.setText(goText);
        go.setVisibility(goText == null ? GONE : VISIBLE);
        show(emptyPage);
    }

    private void show(View page) {
        setVisibility(VISIBLE);
        // Exactly one of the three pages ends visible when page is one of them.
        for (View child : new View[]{loadingPage, errorPage, emptyPage}) {
            child.setVisibility(child == page ? VISIBLE : GONE);
        }
    }
}
