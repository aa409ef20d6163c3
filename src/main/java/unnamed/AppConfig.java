/*
 * Static, mutable values shared across the app, and a helper that reports whether the device has a
 * connected network right now.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's settings. appName also names the folder under external storage where images are
 * saved and listed. The ad ids and links are placeholders.
 */
public class AppConfig {
    public static String appName = "BackgroundChanger";
    public static String privacyPolicyUrl = "https://example.com/privacy-policy";
    public static String moreAppsUrl = "https://example.com/more-apps";
    public static String interstitialAdUnitId = "interstitial-placeholder";
    public static String bannerAdUnitId = "banner-placeholder";
    public static String appnextPlacementId = "placement-placeholder";

    /**
     * Returns false both when the connectivity service is unavailable and when there is no active
     * network, so callers need no null checks.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
