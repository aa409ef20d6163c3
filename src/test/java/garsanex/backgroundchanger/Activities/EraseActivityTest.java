/*
 * Checks the erase screen under Robolectric with native graphics. Setup puts a solid green 200x200
 * cut-out in BitmapStore.bitmap, builds EraseActivity and idles the main looper. The tests drag
 * over eraseView and press undo and redo, which each show a dialog that must close before pixel
 * alpha is read from the view's bitmap.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import garsanex.backgroundchanger.AddbackgroundImage;
import garsanex.backgroundchanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BitmapStore;

/** Erasing leftovers, with undo and redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {
    private EraseActivity erase;

    /** A 200x200 cut-out: on the 320x410 erase area it is drawn 1.6 times larger, 45 px down. */
    @Before
    public void openWithCutOut() {
        Bitmap cutOut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.GREEN);
        // Set before the activity is built, so the picture is in place when the screen is created.
        BitmapStore.bitmap = cutOut;
        erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button and lets its worker thread and the UI thread finish. */
    private void press(int id) throws InterruptedException {
        erase.findViewById(id).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wait is fixed: the dialog must be up right after the click and gone after 800 ms
        // plus a looper run, or the second check fails.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private int alphaAt(int x, int y) {
        return Color.alpha(erase.eraseView.getBitmap().getPixel(x, y));
    }

    @Test
    public void eraseUndoRedoAndHandOn() throws InterruptedException {
        // Screen points become bitmap points by undoing the 1.6 scale and the 45 px offset. So
        // (160,205) maps to (100,100) and (200,205) maps to (125,100). That puts (100,100) and
        // (120,100) on the stroke, and (100,150), 50 px lower, off it.
        FreeCropActivityTest.trace(erase.eraseView, new int[]{160, 205}, new int[]{200, 205}, new int[]{200, 205});
        assertEquals(0, alphaAt(100, 100));
        assertEquals(0, alphaAt(120, 100));
        assertEquals(255, alphaAt(100, 150));

        // Undo makes the stroke opaque again and redo clears it once more, so the single drag is
        // one history step.
        press(R.id.undo);
        assertEquals(255, alphaAt(100, 100));
        press(R.id.redo);
        assertEquals(0, alphaAt(100, 100));

        // Done writes the erased picture back to the store, with untouched pixels still green. It
        // then starts the background screen, sets RESULT_OK and finishes.
        erase.findViewById(R.id.done).performClick();
        assertEquals(0, Color.alpha(BitmapStore.bitmap.getPixel(100, 100)));
        assertEquals(Color.GREEN, BitmapStore.bitmap.getPixel(100, 150));
        assertEquals(AddbackgroundImage.class.getName(), shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        assertTrue(erase.isFinishing());
    }

    @Test
    public void undoWithNothingToUndoKeepsPicture() throws InterruptedException {
        // With an empty history both buttons still show and close their dialog, and the picture
        // stays opaque.
        press(R.id.undo);
        assertEquals(255, alphaAt(100, 100));
        press(R.id.redo);
        assertEquals(255, alphaAt(100, 100));
    }
}
