/*
 * Checks the share screen under Robolectric with native graphics. Setup saves a cyan 100x100
 * picture through EditImage's save button and builds ShareActivity from the intent that save
 * starts, so EditImage.savedImagePath names the shared file. Tests check the preview, the chooser,
 * a send aimed at one app package that the package manager can or cannot resolve, and the home
 * button.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import garsanex.backgroundchanger.EditImage;
import garsanex.backgroundchanger.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.BitmapStore;

/** Sharing the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private ShareActivity share;

    /**
     * Saves a picture through the edit screen, then opens the share screen it starts. FileProvider
     * keeps its roots in a static cache, which would hold an earlier test's storage folder.
     */
    @Before
    public void saveAndOpen() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        BitmapStore.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        BitmapStore.bitmap.eraseColor(Color.CYAN);
        EditImage edit = Robolectric.buildActivity(EditImage.class).setup().get();
        // Lets the editor finish showing its picture before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.save).performClick();
        share = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    private static void assertSharesSavedImage(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.example.backgroundchanger.provider", stream.getAuthority());
        // The stream must be a content URI under the provider authority whose path ends with the
        // saved file's name. For a path like /dir/a.jpg, the substring from the last slash is
        // /a.jpg.
        assertTrue(stream.getPath().endsWith(EditImage.savedImagePath.substring(EditImage.savedImagePath.lastIndexOf('/'))));
    }

    @Test
    public void previewAndShareThroughChooser() {
        assertNotNull(((ImageView) share.findViewById(R.id.iv_Show_Image)).getDrawable());
        share.findViewById(R.id.ivmore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharesSavedImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void missingAppToasts() {
        // With activity checking on, startActivity throws when nothing resolves the intent, and
        // the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.ivfb).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedAppGetsTheImage() throws IntentFilter.MalformedMimeTypeException {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        share.findViewById(R.id.ivwhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The send is aimed at the app's package rather than a component.
        assertEquals("com.whatsapp", sent.getPackage());
        assertSharesSavedImage(sent);
    }

    @Test
    public void homeOpensHomeInClearedTask() {
        share.findViewById(R.id.iv_Home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity in a cleared new task and finishes the share screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(share.isFinishing());
    }
}
