/*
 * Shows a timed launch screen. It initialises the ad SDK with the app id from resources, starts
 * loading an interstitial and, after 3000 ms, opens SplashActivity, shows the interstitial if it
 * has loaded, and finishes. The delay runs on a Handler owned by the activity so that onDestroy
 * can cancel it.
 */
package garsanex.backgroundchanger.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import garsanex.backgroundchanger.R;

import unnamed.AdsRequest;
import unnamed.AdsInitializer;
import unnamed.AppConfig;
import unnamed.InterstitialAdLoader;
import unnamed.AdEventListener;

public class SplashScreenActivity extends AppCompatActivity {
    private InterstitialAdLoader admobInterstitial;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        AdsInitializer.initialize(this, getResources().getString(R.string.adappid));
        loadInterstitial();
        // The 3000 ms delay is all the time the ad load gets. If the ad has not loaded by then,
        // navigation goes ahead without it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToSplash();
            }
        },3000);
    }

    /** Leaving before the delay ends cancels it, so the app does not reopen on its own. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * SplashActivity is started first, the interstitial is then shown if it is ready, and this
     * screen finishes so that back never returns to it.
     */
    private void navigateToSplash() {
        startActivity(new Intent(this,SplashActivity.class));
        showInterstitial();
        finish();
    }
    /**
     * A single load with a listener that only logs. Nothing retries after a failure, so
     * showInterstitial just logs when the ad is not ready.
     */
    public void loadInterstitial() {
        // Create the interstitialAd and set it up.
        admobInterstitial = new InterstitialAdLoader(this);
        admobInterstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
        admobInterstitial.loadAd(new AdsRequest
                .Builder()
                .build());

        admobInterstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG Admob", "The interstitial loaded.");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG Admob", "The interstitial wasn't loaded yet :" + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    public void showInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }

}
