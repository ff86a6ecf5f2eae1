/*
 * Converts dp to pixels for a given context and reads the screen size from the application's
 * display metrics.
 */
package com.app.utils.common;

import android.content.Context;

import com.app.micaihu.app.AppApplication;

public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, plus 0.5 is 28.0, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of the screen in px, in the current orientation. */
    public static int getScreenWidth() {
        // Read from the application's resources, not from any activity's window.
        return AppApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in px, in the current orientation. */
    public static int getScreenHeight() {
        return AppApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
