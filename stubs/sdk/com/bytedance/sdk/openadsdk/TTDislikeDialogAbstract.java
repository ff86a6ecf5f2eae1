// Stands in for the Bytedance (Pangle) ad SDK's TTDislikeDialogAbstract.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of an app's own dislike dialog for an express ad.
 */
public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
