/*
 * Finger-down starts a drag, a second finger switches to pinch, and each move applies whichever is
 * active to the view's translation or scale. The fields carry over between events, so one instance
 * tracks one gesture at a time.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Lets the user drag the touched view with one finger and pinch-zoom it with two. */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private boolean dragging;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger; its own
                // coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // Only the X scale is read, since both axes are always set equal below.
                startScale = view.getScaleX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startSpacing > 0) {
                    // The scale is relative to the pinch's start: fingers 100 px apart at the
                    // start and 150 px now, with startScale 1, give 1.5.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (dragging) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging starts again with the next single touch, so the view does not jump.
                startSpacing = 0;
                break;
            default:
                break;
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Only the first two pointers count; a third finger is ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
