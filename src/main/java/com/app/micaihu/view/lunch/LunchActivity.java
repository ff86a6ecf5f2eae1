/*
 * Shows the app name centred in large text for one second, then opens the home screen and
 * finishes, so Back from home does not return here.
 */
package com.app.micaihu.view.lunch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.view.main.MainActivity;

/**
 * Splash: shows the app's name briefly, then opens the home screen.
 */
public class LunchActivity extends BaseActivity {
    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(28);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        // The delayed action is posted on the view, so it runs on the main thread once
        // SPLASH_MILLIS has passed after onCreate.
        name.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, SPLASH_MILLIS);
    }
}
