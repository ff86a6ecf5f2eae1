// Stand-in for the UMeng share SDK's UMShareAPI (not on Maven Central): only what the app calls; shares go through the system chooser.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share SDK's entry point; the screens hand it their activity results.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Nothing to finish: the system chooser reports no result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
