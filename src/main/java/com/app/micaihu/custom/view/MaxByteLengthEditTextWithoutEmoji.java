/*
 * Narrows accept() of MaxByteLengthEditText: a character outside the Basic Multilingual Plane or
 * of type OTHER_SYMBOL is dropped, which removes emoji and other symbols alike, while the byte
 * limit still applies.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A byte-limited text field that also drops emoji.
 */
public class MaxByteLengthEditTextWithoutEmoji extends MaxByteLengthEditText {
    public MaxByteLengthEditTextWithoutEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean accept(int codePoint) {
        return !Character.isSupplementaryCodePoint(codePoint) && Character.getType(codePoint) != Character.OTHER_SYMBOL;
    }
}
