/*
 * Checks the saved-pictures screen under Robolectric with native graphics. Setup creates the
 * folder named by AppConfig.appName under external storage, and write fills it with real JPEGs or
 * plain zero bytes. open builds MyCreationActivity and idles the main looper so the list is
 * filled. Tests reach items through the RecyclerView's view holders, answer the confirm dialog
 * through its buttons, and read the activity's static imagePaths list.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import garsanex.backgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

/** Listing, zooming, sharing and deleting saved pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationActivityTest {
    private File folder;

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
        folder.mkdirs();
    }

    /** Writes a real picture of a few KB, or that many plain bytes. */
    private File write(String name, int plainBytes) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (plainBytes == 0) {
                // Seeding Random with the name's hash gives each name the same noise every run.
                // Noise compresses poorly, so the JPEG is far larger than the 100 byte file.
                int[] noise = new Random(name.hashCode()).ints(64 * 64).toArray();
                Bitmap.createBitmap(noise, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // Zero bytes only, which do not decode as an image.
                out.write(new byte[plainBytes]);
            }
        }
        return file;
    }

    private MyCreationActivity open() {
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The item's image, share button (1) or delete button (2). */
    private static View item(MyCreationActivity screen, int position, int part) {
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        ViewGroup item = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        // Part 0 is the item's first child. Parts 1 and 2 are the first and second children of its
        // second child, which hold share and delete.
        return part == 0 ? item.getChildAt(0) : ((ViewGroup) item.getChildAt(1)).getChildAt(part - 1);
    }

    private static void answer(int button) {
        // Clicks the button on the latest alert dialog, then runs the main-thread work its answer
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listZoomShareAndDelete() throws IOException {
        File older = write("20260101_090000.jpg", 0);
        File newer = write("20260102_090000.jpg", 0);
        // A 100 byte .jpg and a .txt sit beside the two real images, and neither is listed.
        write("tiny.jpg", 100);
        write("notes.txt", 4096);
        MyCreationActivity screen = open();
        // Only the two real images are listed, with the name that sorts later first.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyCreationActivity.imagePaths);
        assertEquals(View.GONE, screen.findViewById(R.id.no_image).getVisibility());
        // getChildCount counts the laid-out item views, which here match the two listed paths.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_mycreation)).getChildCount());

        // Tapping the image opens a zoom dialog whose ImageView holds a drawable.
        item(screen, 0, 0).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((ImageView) zoom.findViewById(R.id.iv_creationzoom)).getDrawable());
        zoom.dismiss();

        // Share starts a chooser that wraps an ACTION_SEND intent.
        item(screen, 0, 1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        item(screen, 0, 2).performClick();
        // Confirming deletes the file and drops its row, so the remaining image moves to position
        // 0.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_mycreation)).getChildCount());
        item(screen, 0, 2).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        // Deleting the last image shows the empty-list toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFolderShowsNoImageText() {
        MyCreationActivity screen = open();
        // With no files the empty text is shown and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_mycreation).getVisibility());
    }

    @Test
    public void answeringNoKeepsTheFile() throws IOException {
        File kept = write("20260101_090000.jpg", 0);
        MyCreationActivity screen = open();
        item(screen, 0, 2).performClick();
        // Answering no leaves both the file and the listed path in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(kept.exists());
        assertEquals(1, MyCreationActivity.imagePaths.size());
    }
}
