/*
 * Checks the home screen under Robolectric with native graphics and the RealMediaStoreBitmap
 * shadow. One test follows the gallery path: the pick intent, a PNG written to the cache folder
 * and returned as the result, the decoded bitmap in BitmapStore.bitmap, and the crop screen
 * started for result. The other checks the creations button and where back goes.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import garsanex.backgroundchanger.R;
import garsanex.backgroundchanger.RealMediaStoreBitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BitmapStore;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaStoreBitmap.class)
public class MainActivityTest {

    @Test
    public void pickedPictureOpensCropScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ivgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The gallery button starts ACTION_PICK on the external images collection.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel at (60,40) can be compared for exact equality with the
            // colour written.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result's data is the file's URI, as the pick intent would return it.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertNotNull(BitmapStore.bitmap);
        assertEquals(120, BitmapStore.bitmap.getWidth());
        assertEquals(Color.rgb(200, 40, 40), BitmapStore.bitmap.getPixel(60, 40));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FreeCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is started with request code 111, the same code the crop screen uses
        // when it starts the erase screen.
        assertEquals(111, crop.requestCode);
    }

    @Test
    public void creationsAndBackNavigate() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ivcreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), menu.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK with CLEAR_TASK, so the menu opens in a fresh task
        // and any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());
    }
}
