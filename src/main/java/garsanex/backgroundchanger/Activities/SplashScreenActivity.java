package garsanex.backgroundchanger.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import garsanex.backgroundchanger.R;

import unnamed.AdRequestParams;
import unnamed.AdsInitializer;
import unnamed.AppConfig;
import unnamed.CompatActivity;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdListener;

/**
 * Launch screen. It starts the ad SDK and an interstitial load, then after 3000 ms moves on to
 * SplashActivity.
 */
public class SplashScreenActivity extends CompatActivity {
    private FullScreenAd admobInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // The SDK is initialized before any ad request is made.
        AdsInitializer.initialize(this, getResources().getString(R.string.adappid));
        loadInterstitial();
        // The delay gives the interstitial 3 seconds to load. If it is not ready by then, no ad is
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToSplash();
            }
        },3000);
    }

    /**
     * SplashActivity is started, then the ad is shown if ready, and finish() removes this screen
     * so Back never returns to it.
     */
    private void navigateToSplash() {
        startActivity(new Intent(this,SplashActivity.class));
        showInterstitial();
        finish();
    }
    public void loadInterstitial() {
        // Create the interstitialAd and set it up.
        admobInterstitial = new FullScreenAd(this);
        admobInterstitial.setUnitId(AppConfig.interstitialAdUnitId);
        admobInterstitial.loadRequest(new AdRequestParams
                .Builder()
                .build());

        admobInterstitial.setListener(new FullScreenAdListener() {
            @Override
            public void onLoaded() {
                Log.e("TAG Admob", "The interstitial loaded.");
            }

            @Override
            public void onLoadFailed(int errorCode) {
                Log.e("TAG Admob", "The interstitial wasn't loaded yet :" + errorCode);
            }

            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onLeftApplication() {
            }
        });
    }

    public void showInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isReady()) {
            admobInterstitial.display();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }

}
