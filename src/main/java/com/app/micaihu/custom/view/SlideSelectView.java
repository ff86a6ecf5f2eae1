/*
 * Draws a line with five step marks and a thumb at position. stepX spaces the steps evenly between
 * 12 dp insets and is used both for drawing and for finding the step nearest a touch. Every touch
 * event moves the thumb, but the listener hears only on ACTION_UP, and only if the step differs
 * from the one at ACTION_DOWN. setPosition, which the touch path also uses, clamps and redraws
 * without telling anyone.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.micaihu.R;

/**
 * A slider of five steps (0..4), e.g. the article text size; a tap or drag moves the thumb to the
 * nearest step and tells the listener.
 */
public class SlideSelectView extends View {
    private static final int STEPS = 5;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int position;
    /** The step at the start of the current touch. */
    private int touchStart;
    private SelectListener listener;

    /** Told the step chosen by the user. */
    public interface SelectListener {
        void onSelect(int position);
    }

    public SlideSelectView(Context context) {
        this(context, null);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(getResources().getColor(R.color.app_theme, null));
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to a step without telling the listener. */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(STEPS - 1, position));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent offers; the height defaults to 40 dp unless the spec
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    private float stepX(int step) {
        float inset = 12 * density;
        // E.g. width 400 px at density 1: the inset is 12 and the steps lie 94 px apart at 12,
        // 106, 200, 294 and 388.
        return inset + step * (getWidth() - 2 * inset) / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(stepX(0), y, stepX(STEPS - 1), y, linePaint);
        for (int step = 0; step < STEPS; step++) {
            canvas.drawCircle(stepX(step), y, 4 * density, linePaint);
        }
        canvas.drawCircle(stepX(position), y, 10 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int step = 1; step < STEPS; step++) {
            // A strict comparison keeps the lower step when a touch lies exactly halfway between
            // two.
            if (Math.abs(event.getX() - stepX(step)) < Math.abs(event.getX() - stepX(nearest))) {
                nearest = step;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Remembered so that a drag ending on its starting step reports nothing.
            touchStart = position;
        }
        setPosition(nearest);
        if (event.getAction() == MotionEvent.ACTION_UP && position != touchStart && listener != null) {
            listener.onSelect(position);
        }
        // Consumes everything so that MOVE and UP keep coming.
        return true;
    }
}
