/*
 * Zooms and pans an ImageView through its view scale and translation rather than an image matrix.
 * onTouch feeds every event to a ScaleGestureDetector and a GestureDetector, whose callbacks call
 * zoomTo and moveTo. zoomTo clamps the scale to 1..MAX_SCALE and then re-clamps the translation;
 * moveTo keeps the scaled view covering its own bounds. The constructor installs the attacher as
 * the view's touch listener, so creating it is all that is needed.
 */
package com.app.micaihu.custom.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch and double-tap zoom for an ImageView, with dragging while zoomed and a single-tap listener.
 */
public class ImageViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageTapListener onImageTapListener;

    public interface OnImageTapListener {
        void onImageTap();
    }

    public ImageViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so multiplying it onto the
                // current scale gives the running pinch; e.g. a view at 1.5 with a factor of 1.2
                // goes to 1.8.
                zoomTo(imageView.getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onImageTapListener != null) {
                    onImageTapListener.onImageTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 goes back to 1, and an unzoomed image goes to 2.
                zoomTo(imageView.getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new since the last scroll
                // event, so subtracting them moves the image with the finger.
                moveTo(imageView.getTranslationX() - distanceX, imageView.getTranslationY() - distanceY);
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        onImageTapListener = listener;
    }

    private void zoomTo(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        // Re-clamps the translation because a smaller scale shrinks the allowed range; at scale 1
        // the image is forced back to the centre.
        moveTo(imageView.getTranslationX(), imageView.getTranslationY());
    }

    /** Moves the zoomed image, never past its edges. */
    private void moveTo(float x, float y) {
        // Scaled about its centre, the view overhangs each side by (scale − 1) × size / 2; e.g.
        // width 1000 at scale 3 lets x run from −1000 to 1000.
        float spare = imageView.getScaleX() - 1f;
        float maxX = spare * imageView.getWidth() / 2f;
        float maxY = spare * imageView.getHeight() / 2f;
        imageView.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        imageView.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While zoomed or pinching, the pager must not take the gesture for a page swipe.
        v.getParent().requestDisallowInterceptTouchEvent(imageView.getScaleX() > 1f || event.getPointerCount() > 1);
        // Both detectors see every event. A scroll at scale 1 still reaches moveTo, which clamps
        // it to 0.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }
}
