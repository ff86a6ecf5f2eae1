/*
 * Inflates view_empty_page into a vertical layout that holds two children, the error page and a
 * message text. setMessage swaps the message in for the error page. Nothing here swaps back, so
 * once a message is set the view stays on it.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * A page for a list with nothing (more) to show: the error page (tap to retry) until a message is set.
 */
public class EmptyPageView extends LinearLayout {
    private final View errorPage;
    private final TextView message;

    public EmptyPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_empty_page, this);
        errorPage = findViewById(R.id.error_page);
        message = findViewById(R.id.empty_page_text);
    }

    public void setErrorPageOnClickListener(View.OnClickListener listener) {
        errorPage.setOnClickListener(listener);
    }

    /** Listens to taps on the message; null: taps go through to the list. */
    public void setEmptyPageOnClickListener(View.OnClickListener listener) {
        message.setOnClickListener(listener);
        // setOnClickListener makes a view clickable even for null, so clickability is set
        // afterwards to follow whether a listener is present.
        message.setClickable(listener != null);
    }

    /** Shows msg instead of the error page. */
    public void setMessage(String msg) {
        message.setText(msg);
        // Both visibilities change together, so only one of the two children shows.
        message.setVisibility(VISIBLE);
        errorPage.setVisibility(GONE);
    }
}
