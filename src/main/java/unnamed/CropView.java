/*
 * Each finger-down starts a fresh trace in the static points list and the path, moves extend both,
 * and finger-up decides whether the outline is closed. Because the view measures itself at the
 * bitmap's size and draws it at 0,0, touch coordinates are picture pixels. Code outside the view
 * reads the result through the static points and keepInside.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at the origin, at its own size, and records the user's finger trace in
 * points, in picture pixels, drawing the outline as it grows.
 */
public class CropView extends View {
    /**
     * Static and shared, so only one trace exists at a time; the constructor empties it.
     */
    public static List<Point> points = new ArrayList<>();
    /** True when the last trace ended near its first point, which closes the outline. */
    private static boolean closed;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 30dp, for example 60 px at density 2.
     */
    private final float closeDistance;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Resets static state left by an earlier CropView.
        points.clear();
        closed = false;
        closeDistance = 30 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    /** Whether cropImage keeps the inside of the outline (closed trace) or the outside (open). */
    public static boolean keepInside() {
        return closed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's limits so view pixels and picture pixels stay one to one.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away the previous trace.
                points.clear();
                path.reset();
                path.moveTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(point.x, point.y);
                points.add(point);
                Point first = points.get(0);
                // More than two points and an end within closeDistance of the start close it; at
                // density 2 a ten-point trace ending 40 px from its start is closed, one ending 80
                // px away is open.
                closed = points.size() > 2 && Math.hypot(point.x - first.x, point.y - first.y) <= closeDistance;
                if (closed) {
                    path.close();
                }
                break;
            default:
                // Other actions, such as cancel, leave the trace as it is and are not consumed.
                return false;
        }
        invalidate();
        return true;
    }
}
