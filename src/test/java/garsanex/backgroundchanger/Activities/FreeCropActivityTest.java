/*
 * Checks the free-crop screen under Robolectric with native graphics. Setup stores a 300x400
 * picture in BitmapStore.bitmap, red on top and blue below, builds FreeCropActivity and dismisses
 * its closeView overlay. cutAlong feeds touch points to the first child of the crop_it container,
 * presses done and reads the result back from the same static field. The trace helper is also used
 * by EraseActivityTest.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garsanex.backgroundchanger.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BitmapStore;
import unnamed.CropView;

/** Tracing an outline and cutting the picture along it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropActivityTest {
    private FreeCropActivity crop;

    /** A 300x400 picture, red above and blue below, handed over as home does; it fits unscaled. */
    @Before
    public void openWithPicture() {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers rows 0 to 199, so any pixel with y under 200 is red and the rest are blue.
        new Canvas(picture).drawRect(0, 0, 300, 200, red);
        BitmapStore.bitmap = picture;
        crop = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        crop.findViewById(R.id.closeView).performClick();
    }

    static void trace(View view, int[]... points) {
        for (int i = 0; i < points.length; i++) {
            // The first point becomes ACTION_DOWN, the last ACTION_UP and any in between
            // ACTION_MOVE. A single point sends only a DOWN, and event times step 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Coordinates are in the view's own space, because the event goes straight to that
            // view.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, points[i][0], points[i][1], 0));
        }
    }

    private Bitmap cutAlong(int[]... points) {
        // The drawing view is the container's first child, which is where the outline is
        // collected.
        View cropView = ((ViewGroup) crop.findViewById(R.id.crop_it)).getChildAt(0);
        trace(cropView, points);
        crop.findViewById(R.id.done).performClick();
        // Lets 200 ms of delayed main-thread work run after done, so the cut is in the store
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return BitmapStore.bitmap;
    }

    @Test
    public void closedOutlineKeepsInsideAndOpensEraseScreen() {
        assertEquals(View.GONE, crop.findViewById(R.id.closeView).getVisibility());
        // The picture fits unscaled, so screen and bitmap points match. (60,60)-(240,340) is a box
        // closed by ending near the start at (65,70). (150,120) inside stays red, (150,280) inside
        // stays blue, and the corners (290,395) and (5,5) outside come out nearly transparent.
        Bitmap cut = cutAlong(new int[]{60, 60}, new int[]{240, 60}, new int[]{240, 340}, new int[]{60, 340}, new int[]{65, 70});
        assertEquals(Color.RED, cut.getPixel(150, 120));
        assertEquals(Color.BLUE, cut.getPixel(150, 280));
        assertTrue(Color.alpha(cut.getPixel(290, 395)) < 20);
        assertTrue(Color.alpha(cut.getPixel(5, 5)) < 20);

        // Done starts the erase screen for result with code 111. Feeding RESULT_OK back makes this
        // screen finish with RESULT_OK as well.
        ShadowActivity.IntentForResult erase = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(111, erase.requestCode);
        shadowOf(crop).receiveResult(erase.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    /** The open trace's mask runs from its first point, not from the corner (0,0). */
    @Test
    public void openTraceKeepsOutside() {
        // The trace runs down the right edge and along the bottom, and its mask closes back to
        // (290,20). At x 240 that closing line is near y 88, so (240,340) falls inside the
        // triangle and is removed. At x 80 the line is near y 308, so (80,80) lies outside and
        // keeps its red.
        Bitmap cut = cutAlong(new int[]{290, 20}, new int[]{290, 390}, new int[]{20, 390});
        assertTrue(Color.alpha(cut.getPixel(240, 340)) < 20);
        assertEquals(Color.RED, cut.getPixel(80, 80));
    }

    @Test
    public void resetAndRotateStartNewOutline() {
        ViewGroup area = crop.findViewById(R.id.crop_it);
        trace(area.getChildAt(0), new int[]{60, 60}, new int[]{240, 60}, new int[]{240, 340});
        // Reset empties the static CropView.points list, which is shared with the drawing view.
        crop.findViewById(R.id.reset).performClick();
        assertTrue(CropView.points.isEmpty());
        crop.findViewById(R.id.rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rotate adds a new drawing view as the container's last child, with width and height
        // swapped from 300x400.
        View rotated = area.getChildAt(area.getChildCount() - 1);
        assertEquals(400, rotated.getWidth());
        assertEquals(300, rotated.getHeight());
    }

    /** 298 px is under the growth limit of a 320 px screen, but a 10% step would pass the screen. */
    @Test
    public void smallPictureGrowsNoWiderThanScreen() {
        BitmapStore.bitmap = Bitmap.createBitmap(298, 100, Bitmap.Config.ARGB_8888);
        FreeCropActivity small = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        assertEquals(320, small.getResources().getDisplayMetrics().widthPixels);
        // The width stays at 298 because a single 10% step would give 327.8, wider than the 320 px
        // screen.
        assertEquals(298, small.findViewById(R.id.crop_it).getLayoutParams().width);
    }

    @Test
    public void doneWithoutOutlineAsksForOne() {
        // With no outline, done shows a snackbar message and starts no activity.
        crop.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = crop.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", message.getText().toString());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
