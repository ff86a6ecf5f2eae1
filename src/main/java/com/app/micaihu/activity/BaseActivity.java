package com.app.micaihu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.micaihu.R;
import com.app.utils.common.statusbar.StatusBarUtil;

/**
 * Base of the Java screens: the title bar and the status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** False for screens that colour the status bar themselves; set before super.onCreate. */
    protected boolean defaultStatusBar = true;
    /** Whether setContentLayout puts the layout under the title bar; set before super.onCreate. */
    protected boolean hasTitleBar = true;
    protected Activity context;
    protected String requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestTag = getClass().getSimpleName();
        if (defaultStatusBar) {
            StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
            StatusBarUtil.setLightMode(this, true);
        }
    }

    public void setContentLayout(int layoutRes) {
        if (!hasTitleBar) {
            setContentView(layoutRes);
            return;
        }
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.base_content));
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.page_head_title)).setText(title);
    }

    public void onBackClick() {
        onBackPressed();
    }

    /** The screens never set a listener on their back arrow: it is wired here. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.page_head_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackClick());
        }
    }
}
