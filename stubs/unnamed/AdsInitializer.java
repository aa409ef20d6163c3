// Stand-in for the ad SDK's start-up (an ad service, not rebuilt): it does nothing.
package unnamed;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context, String appId) {
    }
}
