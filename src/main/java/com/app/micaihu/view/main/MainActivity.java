package com.app.micaihu.view.main;

import android.os.Bundle;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;

/**
 * Home: a hub of plain entries to the screens that need no id.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_main);
        setTitleText(getString(R.string.app_name));
    }
}
