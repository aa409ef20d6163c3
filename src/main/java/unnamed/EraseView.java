/*
 * The original copy is never drawn on; erased is its working copy, drawn into the view through
 * toView. Touches are mapped back through toBitmap, so every stroke is kept in bitmap pixels. A
 * live stroke is painted piece by piece as the finger moves, while undo and redo rebuild erased
 * from the original by replaying the kept strokes in order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cut-out fitted to the view and clears its pixels along the user's finger with a
 * round brush. Each stroke is kept, so undo takes back the last one and redo puts it back.
 */
public class EraseView extends View {
    /**
     * Immutable copy of the input, the base every redraw starts from.
     */
    private final Bitmap original;
    private Bitmap erased;
    private Canvas canvas;
    /**
     * Finished strokes, oldest first; undone holds strokes taken back, the most recent last.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final List<Path> undone = new ArrayList<>();
    /**
     * The stroke under the finger; it joins strokes only on finger-up.
     */
    private Path stroke;
    private float lastX, lastY;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    /**
     * Inverse of toView; both stay identity until the first onSizeChanged.
     */
    private final Matrix toBitmap = new Matrix();

    public EraseView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // The width is in bitmap pixels because strokes are drawn on the bitmap's canvas, so on
        // screen it shrinks or grows with the fit scale.
        brush.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
        // CLEAR makes the covered pixels fully transparent.
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        redraw();
    }

    /** The picture with every kept stroke erased. */
    public Bitmap getBitmap() {
        // A copy, so later strokes in this view do not alter the returned picture.
        return erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Last in, first out: the newest stroke goes back first, and redo restores strokes in
            // the reverse order of undoing.
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    private void redraw() {
        // Starting over from the original is how a removed stroke's pixels come back; the cost
        // grows with the number of kept strokes.
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erased);
        for (Path path : strokes) {
            canvas.drawPath(path, brush);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole picture and centres it: a 1000x500 picture in a 500x500 view gets scale
        // 0.5 and is moved down (500 - 250) / 2 = 125.
        float scale = Math.min((float) w / original.getWidth(), (float) h / original.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((w - original.getWidth() * scale) / 2, (h - original.getHeight() * scale) / 2);
        toView.invert(toBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(erased, toView, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        // Mapping into bitmap pixels keeps strokes valid for replay whatever the view's size.
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Path();
                stroke.moveTo(point[0], point[1]);
                // A tap without moving still erases a dot.
                stroke.lineTo(point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                stroke.lineTo(point[0], point[1]);
                strokes.add(stroke);
                // A new stroke ends the redo history.
                undone.clear();
                break;
            default:
                return false;
        }
        // Only the newest piece is drawn; the round cap joins it to the part already erased.
        canvas.drawLine(lastX, lastY, point[0], point[1], brush);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
