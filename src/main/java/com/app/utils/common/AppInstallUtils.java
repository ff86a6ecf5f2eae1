package com.app.utils.common;

import android.content.pm.PackageManager;

import com.app.micaihu.app.AppApplication;

public class AppInstallUtils {
    public static String getVersionName() {
        AppApplication app = AppApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
