/*
 * Uses CompoundButton's own check handling unchanged and only sets switch_button_selector as the
 * background, so the look of both states depends on that drawable.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.micaihu.R;

/**
 * An on/off switch: a tap flips it before its OnClickListener runs, so the listener reads the new state.
 */
public class SwitchButton extends CompoundButton {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.switch_button_selector);
    }
}
