/*
 * Gives the Java screens one onCreate that applies window, status-bar and login settings from
 * protected flags, which subclasses must set before calling super.onCreate. setContentLayout wraps
 * a screen's layout in a shared title bar, and the title helpers find that bar's views by id.
 * onContentChanged wires every back arrow present after each setContentView. Requests go through
 * CommentRequestHelper under a tag made from the class name, and onDestroy cancels every request
 * with that tag.
 */
package com.app.micaihu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.micaihu.R;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.utils.common.statusbar.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the Java screens: the title bar, the status bar and the screen's requests.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** False for screens that colour the status bar themselves; set before super.onCreate. */
    protected boolean defaultStatusBar = true;
    /** Whether setContentLayout puts the layout under the title bar; set before super.onCreate. */
    protected boolean hasTitleBar = true;
    /** Content under a transparent status bar. */
    protected boolean immersive;
    /** Window background colour resource, when not 0; set before super.onCreate. */
    protected int backgroundColorRes;
    /** When true, a logged-out user is sent to login and the screen closes. */
    protected boolean shouldCheckLogin = false;
    /**
     * Same object as this, typed as Activity; it is null until onCreate sets it.
     */
    protected Activity context;
    /** Tag of this screen's requests, cancelled when it is destroyed. */
    protected String requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The tag is the simple class name, so every open instance of the same screen class shares
        // it.
        requestTag = getClass().getSimpleName();
        // 0 keeps the theme's window background.
        if (backgroundColorRes != 0) {
            getWindow().setBackgroundDrawableResource(backgroundColorRes);
        }
        if (defaultStatusBar) {
            StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
            StatusBarUtil.setLightMode(this, true);
        }
        // finish only schedules the close: this onCreate returns normally, and a subclass's
        // onCreate goes on after super.onCreate.
        if (shouldCheckLogin && !UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(this);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, so a subclass can still set immersive
        // during its own onCreate.
        if (immersive) {
            // LAYOUT_FULLSCREEN lets the content draw under the status bar; LAYOUT_STABLE keeps
            // the insets steady when bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request sent through sendRequest and getRequest, since both use this tag.
        CommentRequestHelper.cancel(requestTag);
        super.onDestroy();
    }

    public void setContentLayout(int layoutRes) {
        // Without the title bar, setTitleText, showTitleBar, addRightButton and setRightText get
        // null from findViewById and throw. Call them only on screens that keep the bar.
        if (!hasTitleBar) {
            setContentView(layoutRes);
            return;
        }
        setContentView(R.layout.activity_base);
        // Inflating with a parent attaches the screen's layout into base_content, the slot under
        // the title bar in activity_base.
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.base_content));
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.page_head_title)).setText(title);
    }

    public void showTitleBar(boolean show) {
        findViewById(R.id.page_head).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the title bar's right button with the drawable; the caller sets its listener. */
    public View addRightButton(int drawableRes) {
        ImageView button = findViewById(R.id.page_head_function);
        button.setImageResource(drawableRes);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /** Shows the title bar's right text; the caller sets its listener. */
    public View setRightText(String text) {
        TextView view = findViewById(R.id.page_head_function_text);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * The back arrows wired in onContentChanged call this method, so an override changes what they
     * do. The default acts like the system back key.
     */
    public void onBackClick() {
        onBackPressed();
    }

    /** The screens never set a listener on their back arrow: it is wired here. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged fires inside setContentView. When setContentLayout uses the title bar,
        // this runs before the screen's own layout is inflated into base_content, so only ids
        // already present are wired. Ids a layout does not have are skipped.
        for (int id : new int[]{R.id.page_head_back, R.id.game_left, R.id.iv_appleft}) {
            View back = findViewById(id);
            if (back != null) {
                // The listener calls onBackClick rather than onBackPressed, so overrides of
                // onBackClick take effect.
                back.setOnClickListener(v -> onBackClick());
            }
        }
    }

    /** Posts params to url; the answer is parsed into type. */
    public <T> void sendRequest(String url, Type type, Map<String, String> params, JsonCallback<T> callback) {
        CommentRequestHelper.request(url, type, requestTag, params, callback);
    }

    /** As sendRequest, as a GET with the params in the query. */
    public <T> void getRequest(String url, Type type, Map<String, String> params, JsonCallback<T> callback) {
        CommentRequestHelper.get(url, type, requestTag, params, callback);
    }
}
