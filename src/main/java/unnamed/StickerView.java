/*
 * matrix maps the picture onto the view and carries all of its placement: placed() sets it once
 * the view has a size, drags add translation, and the bottom-right handle adds scale and rotation
 * about the picture's current centre. Handles are hit-tested against corners(), the body through
 * the inverse matrix. Handle taps and a first touch outside edit mode go to the OperationListener,
 * which must be set before any such touch, since it is called without a check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the image that the user drags. In edit mode it draws a frame with three
 * handles: the top-left one deletes it, the top-right one brings it to the top, and dragging the
 * bottom-right one scales and turns it about its centre.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onTop(StickerView sticker);

        void onEdit(StickerView sticker);

        void onDelete();
    }

    /**
     * Touch modes chosen on finger-down and applied by each following move.
     */
    private static final int NONE = 0, DRAG = 1, TRANSFORM = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Reset by setBitmap so a new picture is centred again on the next draw or touch.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp, for example 24 px at density 2; the touch target around each handle is 1.5 times this.
     */
    private final float handleRadius;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The picture's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Points are packed as x, y pairs, so c[0] and c[1] are the top-left corner and c[4] and
        // c[5] the bottom-right.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Centres the picture once the view has a size, shrunk to fit in 80% of it when larger. */
    private boolean placed() {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        if (placed) {
            return true;
        }
        // Pictures are never enlarged: 1000x1000 in a 500x800 view gives min(1, 0.8 * 0.5) = 0.4,
        // so 400x400 placed at (50, 200), while 100x100 keeps scale 1.
        float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!placed()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The index wraps modulo 8, so the last edge runs from bottom-left back to
                // top-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.GREEN);
            canvas.drawCircle(c[2], c[3], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The view point is taken back into picture pixels, so the test holds at any rotation or
        // scale.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!placed()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested first, then bring-to-top, so where handles overlap on a tiny
                // sticker the earlier one wins.
                if (inEdit && near(x, y, c[0], c[1])) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    listener.onTop(this);
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = TRANSFORM;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (!inEdit) {
                        // A touch on the picture outside edit mode still starts a drag, and also
                        // tells the listener.
                        listener.onEdit(this);
                    }
                } else {
                    // Touches beside the picture go on to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // Example: the finger moves from 100 px right of the centre to 150 px below
                    // it, giving scale 1.5 and a turn of +90 degrees, clockwise on screen since y
                    // grows downward.
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    double turn = Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]);
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate((float) Math.toDegrees(turn), center[0], center[1]);
                }
                invalidate();
                break;
            default:
                // Finger-up, cancel and extra pointers all end the current mode.
                mode = NONE;
                break;
        }
        // Each move applies only the change since the previous event.
        lastX = x;
        lastY = y;
        return true;
    }
}
