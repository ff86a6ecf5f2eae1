/*
 * Reports whether the device has a connected network and whether it is mobile data, by reading the
 * platform ConnectivityManager through the application instance.
 */
package com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.micaihu.app.AppApplication;

/**
 * The kind of network the phone is on.
 */
public class NetworkUtil {
    /** 0 none, 1 wifi (or another unmetered link), 2 mobile data. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only TYPE_MOBILE gives 2; any other connected type gives 1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }
}
