package com.zalbetro.wrldfmsplcefrms.glvnyasunta.font;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it by the change of distance between two.
 */
public class MMDPhotoFrame_MultiTouchListener implements View.OnTouchListener {

    float lastX, lastY, lastDistance;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may be the one the move follows: the next move starts afresh.
                lastX = Float.NaN;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(view, event);
                    view.setScaleX(view.getScaleX() * distance / lastDistance);
                    view.setScaleY(view.getScaleY() * distance / lastDistance);
                    lastDistance = distance;
                } else if (!Float.isNaN(lastX)) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * The distance of the first two fingers in the parent's coordinates, which the view's own scale
     * does not change.
     */
    private float distance(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return (float) Math.hypot(points[0] - points[2], points[1] - points[3]);
    }
}
