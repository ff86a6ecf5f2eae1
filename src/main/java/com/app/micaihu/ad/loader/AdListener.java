/*
 * Called by AdLoader on the main thread, once for each load that builds an ad.
 */
package com.app.micaihu.ad.loader;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Receives an ad built by AdLoader, with the key the screen gave it.
 */
public interface AdListener {
    void adLoad(TTNativeExpressAd ad, String adKey);
}
