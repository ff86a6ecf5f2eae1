// Stands in for the Bytedance (Pangle) ad SDK's TTNativeExpressAd; this app's ads are only those its data names (AdLoader builds them).
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * An express ad: its ready view, the reasons a reader may dislike it, and the dialog its close mark opens.
 */
public class TTNativeExpressAd {
    private final View expressView;
    private final DislikeInfo dislikeInfo;
    private TTDislikeDialogAbstract dislikeDialog;

    /** closeView, a part of expressView, opens the dislike dialog set by the app. */
    public TTNativeExpressAd(View expressView, View closeView, DislikeInfo dislikeInfo) {
        this.expressView = expressView;
        this.dislikeInfo = dislikeInfo;
        closeView.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
    }

    public View getExpressAdView() {
        return expressView;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    /** Releases the ad: the dislike dialog, which holds the screen, is dropped. */
    public void destroy() {
        dislikeDialog = null;
    }
}
