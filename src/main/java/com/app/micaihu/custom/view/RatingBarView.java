/*
 * Draws five stars from one star Path rebuilt in onDraw at the view's height, and fills up to the
 * score with clip rectangles. setStar stores the score and invalidates. onTouchEvent acts only
 * when a listener is set: it maps the tap's x to a star and goes through setStar before telling
 * the listener. Each star is a square the size of the view's height, with gap pixels between
 * stars.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score of 0 to 5 in halves. With a listener set, a tap picks 1 to 5 whole stars.
 */
public class RatingBarView extends View {
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int gap;
    private float stars;
    private OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChanged(float score);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(0xFFDDDDDD);
        full.setColor(0xFFFF8200);
        // 4 dp between stars, counted by onMeasure, onDraw and the tap mapping alike.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Shows score stars, rounded down to a half. */
    public void setStar(float score) {
        // Doubling, truncating and halving rounds down to a half, e.g. 3.7 → 7 → 3.5; the result
        // is then clamped to 0..5.
        stars = Math.max(0, Math.min(5, (int) (score * 2) / 2f));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height is used; otherwise a star is 18 dp. The width follows as five stars
        // and four gaps, e.g. 18 px stars with 4 px gaps give 106 px.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (18 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(5 * size + 4 * gap, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between an outer radius of size/2 and an inner radius of
            // size/5, starting straight up at −90° and stepping 36°.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? size / 2f : size / 5f;
            float x = size / 2f + (float) (r * Math.cos(angle));
            float y = size / 2f + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(i * (size + gap), 0);
            canvas.drawPath(star, empty);
            if (stars > i) {
                // A star is filled whole once the score reaches i + 1, otherwise only its left
                // half; e.g. 3.5 fills stars 0 to 2 and half of star 3.
                canvas.clipRect(0, 0, stars >= i + 1 ? size : size / 2f, size);
                canvas.drawPath(star, full);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each star plus its gap is one slot, e.g. with height 18 and gap 4, x = 50 falls in
            // slot 2, so 3 stars; the clamp keeps taps past either edge within 1..5.
            int picked = Math.max(1, Math.min(5, (int) (event.getX() / (getHeight() + gap)) + 1));
            setStar(picked);
            listener.onRatingChanged(picked);
        }
        // Consumes every event so that ACTION_UP arrives.
        return true;
    }
}
