// Stand-in for an ad service's interstitial (an ad service, not rebuilt): an ad never loads and
// nothing is shown.
package unnamed;

import android.content.Context;

public class InterstitialAdLoader {
    public InterstitialAdLoader(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdsRequest request) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
