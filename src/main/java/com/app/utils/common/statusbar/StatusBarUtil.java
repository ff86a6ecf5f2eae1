/*
 * Adjusts an activity's status bar: its colour, chosen by the current night-mode setting; whether
 * its icons are dark, by one visibility flag; and its height, read from the system's
 * status_bar_height dimension.
 */
package com.app.utils.common.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {
    /** Colours the status bar with a colour resource, the night one in night mode. */
    public static void setColor(Activity activity, int colorRes, int nightColorRes) {
        // The mask keeps only the night bits of uiMode, so other bits such as the UI mode type
        // cannot change the comparison.
        int uiMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int color = ContextCompat.getColor(activity, uiMode == Configuration.UI_MODE_NIGHT_YES ? nightColorRes : colorRes);
        // setStatusBarColor needs API 21 or later.
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark status bar icons (for a light bar) when darkIcons is true. */
    public static void setLightMode(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes and every
        // other flag keeps its state.
        int flags = decor.getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect from API 23.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Height of the status bar in px (0 when the system names none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource has that name, which is what the 0 result
        // covers.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
