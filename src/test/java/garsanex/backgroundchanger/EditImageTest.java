/*
 * Drives the EditImage screen under Robolectric with native graphics: each test starts from a
 * 200×200 grey picture placed in BitmapStore.bitmap, clicks buttons, list items and sticker
 * handles, and reads results from a capture of the mainRL layout, its child count, the latest
 * toast and the next started activity. The helpers rely on the edit and composition fields set by
 * the setup method.
 */
package garsanex.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import garsanex.backgroundchanger.Activities.ShareActivity;
import garsanex.backgroundchanger.ViewClass.HorizontalListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.BitmapStore;
import unnamed.ColorFilterGenerator;
import unnamed.StickerView;

/** Filters, adjustments, stickers, text and saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
    /**
     * 128 on each channel; the untouched centre pixel must equal it, so any filter that shifts a
     * channel shows.
     */
    private static final int GREY = Color.rgb(128, 128, 128);
    private EditImage edit;
    /**
     * Holds one child before any sticker; each accepted image or text sticker adds one.
     */
    private RelativeLayout composition;

    /**
     * The picture must be in the static BitmapStore.bitmap before the activity is built; the idle
     * runs work queued during setup before views are looked up.
     */
    @Before
    public void openWithPicture() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        BitmapStore.bitmap = picture;
        edit = Robolectric.buildActivity(EditImage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        composition = edit.findViewById(R.id.mainRL);
    }

    /**
     * Clicks the toolbar button, checks its list is shown, then clicks the item at position,
     * passing the position as id too.
     */
    private void pick(int button, int list, int position) {
        edit.findViewById(button).performClick();
        HorizontalListView items = edit.findViewById(list);
        assertEquals(View.VISIBLE, items.getVisibility());
        items.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Integer halves: a 201 px wide layout samples column 100.
     */
    private int centre() {
        return EditImage.captureView(composition).getPixel(composition.getWidth() / 2, composition.getHeight() / 2);
    }

    /**
     * No idle after done; callers needing work queued by it idle themselves.
     */
    private void typeText(String text) {
        edit.findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edittext)).setText(text);
        edit.findViewById(R.id.done).performClick();
    }

    @Test
    public void filterStickerTextAndSave() throws IOException {
        assertEquals(GREY, centre());
        pick(R.id.filter, R.id.filterHLV, 0);
        assertNotEquals(GREY, centre());

        pick(R.id.sticker, R.id.stickerHLV, 0);
        typeText("Hello");
        // Picture, picked sticker, then the typed text, added last as a StickerView.
        assertEquals(3, composition.getChildCount());
        assertTrue(composition.getChildAt(2) instanceof StickerView);
        assertEquals(View.GONE, edit.findViewById(R.id.TextDemo).getVisibility());

        edit.findViewById(R.id.save).performClick();
        assertEquals("Image Saved !!", ShadowToast.getTextOfLatestToast());
        File saved = new File(EditImage.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.appName).getAbsolutePath(), saved.getParent());
        assertTrue(saved.length() > 1024);
        assertNotNull(BitmapFactory.decodeStream(new FileInputStream(saved)));
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSaveStaysOnScreen() throws IOException {
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file where the app's folder goes makes saving fail; mkdirs comes first, as
        // createNewFile needs the storage root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppConfig.appName).createNewFile());
        edit.findViewById(R.id.save).performClick();
        assertEquals("Image Not Saved !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        typeText("");
        assertEquals("Please Enter Something !!", ((EditText) edit.findViewById(R.id.edittext)).getError().toString());
        assertEquals(1, composition.getChildCount());
    }

    @Test
    public void backClosesTextPanelBeforeScreen() {
        edit.findViewById(R.id.text).performClick();
        edit.onBackPressed();
        assertEquals(View.GONE, edit.findViewById(R.id.TextDemo).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.save).getVisibility());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    /** The 64 px sticker sits in the middle: its bottom-right handle scales it, its top-left one deletes it. */
    @Test
    public void stickerHandlesScaleAndDelete() {
        pick(R.id.sticker, R.id.stickerHLV, 0);
        StickerView sticker = (StickerView) composition.getChildAt(1);
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        // Half of 64 is 32, so this presses the bottom-right corner; the move to +64 doubles its
        // distance from the centre.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 32, cy + 32, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx + 64, cy + 64, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, cx + 64, cy + 64, 0));
        sticker.setInEdit(false);
        // cx+40 lies past the old 32 px half-width but within a doubled 64 px one, so an opaque
        // pixel there shows the scale took.
        assertNotEquals(0, Color.alpha(EditImage.captureView(sticker).getPixel((int) cx + 40, (int) cy)));

        sticker.setInEdit(true);
        // The scaled sticker's top-left corner is at −64; pressing it deletes the sticker.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 64, cy - 64, 0));
        assertEquals(1, composition.getChildCount());
    }

    /** The text sticker's top-right handle puts it on top in place of itself, leaving no copy behind. */
    @Test
    public void textStickerToTopKeepsOneCopy() {
        typeText("Hello");
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) composition.getChildAt(1);
        View text = edit.findViewById(R.id.edittext);
        // E.g. a 400×400 sticker and 600×100 text give min(0.667, 4) × 0.8 ≈ 0.533, capped at 1.
        float scale = Math.min(1f, 0.8f * Math.min((float) sticker.getWidth() / text.getWidth(), (float) sticker.getHeight() / text.getHeight()));
        // The text's top-right corner when centred: continuing, x = (400 + 320) / 2 = 360, y =
        // (400 − 53.3) / 2 ≈ 173.
        float x = (sticker.getWidth() + text.getWidth() * scale) / 2, y = (sticker.getHeight() - text.getHeight() * scale) / 2;
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same count but another object on top, so the old sticker was removed as its copy was
        // added.
        assertEquals(2, composition.getChildCount());
        assertNotSame(sticker, composition.getChildAt(1));
    }

    /**
     * Colour of one rgb(60, 120, 180) pixel drawn through the filter.
     */
    private static int filtered(ColorFilter filter) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 120, 180));
        paint.setColorFilter(filter);
        new Canvas(pixel).drawRect(0, 0, 1, 1, paint);
        return pixel.getPixel(0, 0);
    }

    @Test
    public void adjustmentsAreNeutralInTheMiddleOfTheBar() {
        int colour = Color.rgb(60, 120, 180);
        // At 100, mid-bar, each filter must be an identity.
        assertEquals(colour, filtered(ColorFilterGenerator.adjustBrightness(100)));
        assertEquals(colour, filtered(ColorFilterGenerator.adjustContrast(100)));
        assertEquals(colour, filtered(ColorFilterGenerator.adjustSaturation(100)));
        assertTrue(Color.red(filtered(ColorFilterGenerator.adjustBrightness(150))) > 60);
        // Red 60 is below mid-grey, so more contrast darkens it.
        assertTrue(Color.red(filtered(ColorFilterGenerator.adjustContrast(150))) < 60);
        assertEquals(Color.red(filtered(ColorFilterGenerator.adjustSaturation(0))), Color.blue(filtered(ColorFilterGenerator.adjustSaturation(0))));
    }
}
