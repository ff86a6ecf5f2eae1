/*
 * Gives every CustomImageView a placeholder: after the drawee hierarchy is built from the
 * constructor's attributes, a solid drawable in the image_placeholder colour is set, but only if
 * none was named.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.app.micaihu.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's network image view, a Fresco drawee; it shows a grey placeholder unless its layout names one.
 */
public class CustomImageView extends SimpleDraweeView {
    public CustomImageView(Context context) {
        super(context);
        setDefaultPlaceholder();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultPlaceholder();
    }

    private void setDefaultPlaceholder() {
        // Checked after super() has read the attributes, so a placeholder given in the layout wins
        // over the default.
        if (!getHierarchy().hasPlaceholderImage()) {
            getHierarchy().setPlaceholderImage(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.image_placeholder)));
        }
    }
}
