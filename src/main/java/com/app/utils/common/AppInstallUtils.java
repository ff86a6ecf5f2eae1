/*
 * Launches another installed app by its package name, or toasts a not-installed message when it
 * has no launch entry, and reports this app's version name and code through the blankj AppUtils
 * helpers.
 */
package com.app.utils.common;

import android.app.Activity;
import android.content.Intent;

import com.app.micaihu.R;
import com.blankj.utilcode.util.AppUtils;

/**
 * Other installed apps, and this app's version.
 */
public class AppInstallUtils {
    /** Starts the app of package pkg, or toasts that it is not installed. */
    public static void openApp(Activity activity, String pkg) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        // A null launch intent means the package is absent or has no launchable activity; the
        // toast goes through ToastUtils2, so it works from any thread.
        if (intent == null) {
            ToastUtils2.showShort(activity.getString(R.string.app_not_installed));
            return;
        }
        activity.startActivity(intent);
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }
}
