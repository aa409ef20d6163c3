/*
 * Checks the launch screen and the menu it opens under Robolectric. Setup grants both storage
 * permissions so the menu only asks when a test denies one. Launch tests advance the main looper's
 * clock: the menu starts only after 3000 ms, and not at all once the launch screen is backed out
 * and destroyed. Menu tests check each button's intent and the toasts shown when offline, when no
 * store app is present, or after storage is refused.
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import garsanex.backgroundchanger.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

/** The launch screen and the menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchOpensMenuAfterThreeSecondsAndCloses() {
        SplashScreenActivity launch = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2900 ms nothing has started yet. The extra 100 ms reaches 3000 ms, at which point the
        // menu starts and the launch screen finishes.
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SplashActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backBeforeThreeSecondsOpensNothing() {
        ActivityController<SplashScreenActivity> launch = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        launch.get().onBackPressed();
        // Back followed by destroy must cancel the pending start, so even after a full 3000 ms
        // nothing opens.
        launch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    @Test
    public void menuOpensHomeStoreMoreAppsAndPrivacy() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.findViewById(R.id.ivstart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.ivrate).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens a view intent on the store details URI for this package.
        assertEquals("market://details?id=garsanex.backgroundchanger", rate.getDataString());

        menu.findViewById(R.id.ivmore).performClick();
        // More apps opens AppConfig.moreAppsUrl as its data.
        assertEquals(AppConfig.moreAppsUrl, shadowOf(menu).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.llprivacy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineMenuToastsInsteadOfOpeningLinks() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the menu treat the device as offline. Privacy and more apps
        // then show different toasts and start nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();

        menu.findViewById(R.id.llprivacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.ivmore).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void rateWithoutStoreAppToasts() {
        // With activity checking on, nothing handles the store URI, so rate shows a toast instead
        // of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.findViewById(R.id.ivrate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionToastsAndCloses() {
        // Only the write permission is denied, so the menu requests just that one with request
        // code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // A denied answer shows the storage toast and finishes the menu.
        menu.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void grantedStoragePermissionsKeepMenuOpen() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // When both permissions are granted the menu stays open.
        menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(menu.isFinishing());
    }
}
