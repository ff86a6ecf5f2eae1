/*
 * An InputFilter set in the constructor keeps every edit within maxBytes, counting with bytes()
 * and asking accept() which characters may stay; subclasses narrow accept(). setMaxByteLength
 * changes the limit for later edits only and does not trim text already in the field.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field limited in bytes: a character beyond ASCII counts two. Input past the limit is cut.
 */
public class MaxByteLengthEditText extends EditText {
    private int maxBytes = Integer.MAX_VALUE;

    public MaxByteLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // The room is the limit minus the text kept outside the replaced range, e.g. a limit
            // of 10 with "abcd" and nothing replaced leaves 6. Using long keeps Integer.MAX_VALUE
            // from overflowing.
            long room = (long) maxBytes - bytes(dest, 0, dstart) - bytes(dest, dend, dest.length());
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            // Walks whole code points so that a surrogate pair is kept or cut as one unit; each of
            // its two chars counts 2, so the pair costs 4.
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int next = i + Character.charCount(codePoint);
                int size = bytes(source, i, next);
                // The first character that does not fit ends the scan, so everything after it is
                // cut, even characters small enough to fit.
                if (size > room) {
                    changed = true;
                    break;
                }
                if (!accept(codePoint)) {
                    changed = true;
                } else {
                    kept.append(source, i, next);
                    room -= size;
                }
                i = next;
            }
            // Null tells the framework to keep the source unchanged; the shortened text is
            // returned only when something was dropped or cut.
            return changed ? kept : null;
        }});
    }

    public void setMaxByteLength(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Whether a typed character may stay. */
    protected boolean accept(int codePoint) {
        return true;
    }

    private static int bytes(CharSequence text, int start, int end) {
        int n = 0;
        for (int i = start; i < end; i++) {
            n += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return n;
    }
}
