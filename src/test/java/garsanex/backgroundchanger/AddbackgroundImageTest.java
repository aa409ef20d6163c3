/*
 * Checks the screen that places the cut-out on a background, under Robolectric with native
 * graphics. openWith stores the cut-out in BitmapStore.bitmap, builds AddbackgroundImage and idles
 * the main looper. The main test picks a background from the HorizontalListView, presses done,
 * reads the composed bitmap back from the store, and checks that EditImage shows that same bitmap.
 * Other tests cover a missing picture and dragging and pinch-zooming the cut-out.
 */
package garsanex.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import garsanex.backgroundchanger.ViewClass.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.BitmapStore;

/** Setting the cut-out on a background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddbackgroundImageTest {

    private static AddbackgroundImage openWith(Bitmap cutOut) {
        BitmapStore.bitmap = cutOut;
        AddbackgroundImage screen = Robolectric.buildActivity(AddbackgroundImage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tap(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, action, x, y, 0));
    }

    @Test
    public void tappedBackgroundIsComposedAndHandedToEditScreen() {
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        AddbackgroundImage screen = openWith(cutOut);
        // The screen shows the very bitmap it was given and leaves the store null.
        assertSame(cutOut, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.mainimg)).getDrawable()).getBitmap());
        assertNull(BitmapStore.bitmap);

        HorizontalListView frames = screen.findViewById(R.id.frameHLV);
        // performItemClick needs the child view for position 2, and children are indexed from the
        // first visible position. The later pixel check shows position 2 is bg3.
        frames.performItemClick(frames.getChildAt(2 - frames.getFirstVisiblePosition()), 2, 2);

        screen.findViewById(R.id.ivdone).performClick();
        Bitmap composed = BitmapStore.bitmap;
        int bg3 = BitmapFactory.decodeResource(screen.getResources(), R.drawable.bg3).getPixel(0, 0);
        // The corner pixel (2,2) shows the chosen background, while the centre shows the red
        // cut-out on top.
        assertEquals(bg3, composed.getPixel(2, 2));
        assertEquals(Color.RED, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditImage.class.getName(), next.getComponent().getClassName());
        EditImage edit = Robolectric.buildActivity(EditImage.class, next).setup().get();
        // EditImage shows the same instance that done put in the store.
        assertSame(composed, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.mainimg)).getDrawable()).getBitmap());
    }

    @Test
    public void withoutPictureToasts() {
        openWith(null);
        assertEquals("Invalid Image Please Try Again !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutOutMovesAndPinchZooms() {
        ImageView image = openWith(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)).findViewById(R.id.mainimg);
        tap(image, MotionEvent.ACTION_DOWN, 100, 100);
        tap(image, MotionEvent.ACTION_MOVE, 130, 120);
        tap(image, MotionEvent.ACTION_UP, 130, 120);
        // Dragging from (100,100) to (130,120) moves the image by the finger's change, 30 across
        // and 20 down.
        assertEquals(30, image.getTranslationX(), 0.01);
        assertEquals(20, image.getTranslationY(), 0.01);

        tap(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action so the second finger counts as a new
        // pointer.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 250));
        // The fingers start 100 px apart and end 150 px apart, so the scale is 150 / 100 = 1.5.
        // The earlier translation of 30 stays unchanged.
        assertEquals(1.5, image.getScaleX(), 0.01);
        assertEquals(1.5, image.getScaleY(), 0.01);
        assertEquals(30, image.getTranslationX(), 0.01);
    }

    /** One finger at (100,100), the other at (x,100). */
    private static MotionEvent twoFingers(int action, float x) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The two pointers need distinct ids, 0 and 1.
        properties[1].id = 1;
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = x;
        coords[1].y = 100;
        // Pointer count 2, then zero meta and button state, precision 1 on both axes, and device,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 50, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
