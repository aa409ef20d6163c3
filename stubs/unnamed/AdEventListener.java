// Stand-in for an ad service's event callback (an ad service, not rebuilt).
package unnamed;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
