/*
 * Drags with raw screen coordinates, because the view moves under the finger and its own
 * coordinates would move with it. Zoom uses the distance between the first two fingers, relative
 * to the scale the view had when the second finger came down. A NaN lastX means there is no
 * reference point, so the first move after it only records one. Returning true for every event
 * keeps the whole gesture with this listener.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and zooms it with two.
 */
public class ZoomPanTouchListener implements View.OnTouchListener {
    /**
     * NaN until the first ACTION_DOWN, and again after any finger is lifted; lastY is only read
     * when lastX holds a number.
     */
    private float lastX = Float.NaN, lastY;
    /**
     * The finger distance and the view's scale at the moment the second finger touched.
     */
    private float startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view may not be the first one: start the drag again.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Fingers on the same point give a start distance of 0, which would divide by
                    // zero, so the scale is left alone.
                    if (startDistance > 0) {
                        // Relative to the start: fingers 100 pixels apart that spread to 150 give
                        // 1.5 times the starting scale.
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    /** The distance of the first two fingers on the screen; the view's own coordinates shrink as it zooms. */
    private static float distance(View view, MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
