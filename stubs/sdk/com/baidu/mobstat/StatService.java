// Stand-in for the Baidu Mobstat analytics SDK's StatService (not on Maven Central): events are only logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Counts events; here it writes them to the log.
 */
public class StatService {
    public static void onEvent(Context context, String id, String label, int acc) {
        Log.d("StatService", id + " " + label + " " + acc);
    }
}
