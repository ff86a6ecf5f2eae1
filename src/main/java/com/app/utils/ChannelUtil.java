/*
 * Reads the CHANNEL string from the app's manifest meta-data. It falls back to the given default
 * when there is no meta-data, the key is missing or not a string, or the package lookup fails.
 * getChannel uses the application instance with the default "official".
 */
package com.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.micaihu.app.AppApplication;

/**
 * The channel the app was published through: the manifest's meta-data CHANNEL.
 */
public class ChannelUtil {
    public static String readChannel(Context context, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? def : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static String getChannel() {
        return readChannel(AppApplication.getInstance(), "official");
    }
}
