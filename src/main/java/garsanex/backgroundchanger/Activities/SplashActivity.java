/*
 * Acts as the start menu. It offers a start button that opens MainActivity, links to more apps, to
 * a store rating and to the privacy policy page, a banner ad, and an interstitial shown on start.
 * On API 23 and above onCreate asks for the storage permissions, and onRequestPermissionsResult
 * closes the screen if either is refused. Each onResume builds and loads a fresh Appnext
 * interstitial; if that load reports an error, a second interstitial from InterstitialAdLoader is
 * loaded as a fallback. showInterstitial shows the Appnext ad when it is loaded, otherwise the
 * fallback if that one is loaded, and otherwise nothing.
 */
package garsanex.backgroundchanger.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import garsanex.backgroundchanger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdsRequest;
import unnamed.AppConfig;
import unnamed.BannerSize;
import unnamed.BannerAdView;
import unnamed.InterstitialAdLoader;
import unnamed.AdEventListener;

public class SplashActivity extends AppCompatActivity {
    ImageView startButton, moreButton, rateButton;
    LinearLayout privacyLayout, adLayout;
    /**
     * Replaced by a new instance on every onResume.
     */
    Interstitial interstitialAd;
    /**
     * Stays null until the first Appnext load error calls loadAdmobInterstitial, so until then
     * showInterstitial can only use the Appnext ad.
     */
    private InterstitialAdLoader admobInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Listeners are attached right after setContentView because every findViewById they use
        // needs the inflated layout.
        setupClickListeners();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
        // Runs in onCreate, which always comes before the onResume that creates the first
        // Interstitial.
        Appnext.init(this);

        adLayout=findViewById(R.id.lladview);
        loadBannerAd(this,adLayout);
    }
    /**
     * Same banner setup as on the share screen but with SPLASH_BANNER size: the ad load starts,
     * the container is emptied, and the banner becomes its only child.
     */
    private void loadBannerAd(Context context, LinearLayout adViewLayout) {
        BannerAdView mad = new BannerAdView(context);
        mad.setAdSize(BannerSize.SPLASH_BANNER);
        mad.setAdUnitId(AppConfig.bannerAdUnitId);
        mad.loadAd(new AdsRequest.Builder().build());
        if (adViewLayout != null) {
            adViewLayout.removeAllViews();
        }
        adViewLayout.addView(mad);
    }

    /**
     * Collects the storage permissions not yet granted and requests them together under request
     * code 1, the code that onRequestPermissionsResult checks. Nothing is requested when both are
     * already held. permissionNames gets a readable label for each permission whose check returned
     * false, meaning the permission is missing and the system does not suggest showing a
     * rationale.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Store missing permissions
            List<String> lackPermissions = new ArrayList<>();
            List<String> permissionNames = new ArrayList<>();
            if (!(collectMissingPermission(lackPermissions, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                permissionNames.add("Read Storage");

            }
            if (!(collectMissingPermission(lackPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                permissionNames.add("Write Storage");
            }
            // Request missing permissions
            if (lackPermissions.size() > 0) {
                requestPermissions(lackPermissions.toArray(new String[lackPermissions.size()]), 1);
                return;
            }
        }
    }

    /**
     * Adds permission to the list only when it is not granted, then returns
     * shouldShowRequestPermissionRationale. That is true when the user has denied the permission
     * before without choosing not to be asked again. A granted permission, or a device below API
     * 23, returns true and adds nothing.
     */
    private boolean collectMissingPermission(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        } else {
            return true;
        }
    }

    /**
     * Handles only request code 1, and every other code goes to the superclass.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] permissionResults) {
        // Examine callback for permissions request
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissionNames, permissionResults);
            return;
        }
        // Both entries start as GRANTED, so a permission left out of the request counts as
        // granted. For example, with write access already held only READ is requested; a grant
        // returns READ as GRANTED, WRITE keeps its default, and the screen stays open. An empty
        // result array, as when the request is interrupted, also leaves both entries GRANTED.
        Map<String, Integer> mapPermissionResults = new HashMap<>();
        mapPermissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        mapPermissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Fill with results
        for (int i = 0; i < permissionNames.length; i++) {
            mapPermissionResults.put(permissionNames[i], permissionResults[i]);
        }
        // get returns an Integer that is unboxed for the comparison, and it cannot be null because
        // both keys were preset. If either permission is denied, the activity shows a toast and
        // finishes.
        if (mapPermissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || mapPermissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void setupClickListeners() {

        startButton = findViewById(R.id.ivstart);
        moreButton = findViewById(R.id.ivmore);
        rateButton = findViewById(R.id.ivrate);
        privacyLayout = findViewById(R.id.llprivacy);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started first, and then an interstitial is shown if one has
                // loaded. This screen is not finished, so it stays in the back stack.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                showInterstitial();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link is opened only when the network check passes and a URL is configured;
                // otherwise a toast is shown.
                if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.moreAppsUrl != null) {
                    openUrl(AppConfig.moreAppsUrl);
                } else {
                    Toast.makeText(SplashActivity.this,"No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme needs an installed app that handles it, and openUrl reports a
                // missing handler with a toast.
                openUrl("market://details?id=" + getPackageName());
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebActivity loads AppConfig.privacyPolicyUrl itself, so only these same two
                // checks decide whether it is opened.
                if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.privacyPolicyUrl != null) {
                    startActivity(new Intent(SplashActivity.this, WebActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens any URI with ACTION_VIEW. ActivityNotFoundException, thrown when no installed app can
     * handle the URI, is caught and reported with a toast.
     */
    public void openUrl(String customURL) {
        Uri uri = Uri.parse(customURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new interstitial is created and loaded on every resume, including when the user
        // returns from MainActivity or from an ad.
        loadInterstitial();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for request code 1020 with RESULT_OK, and any other result leaves the
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 1020) {
            finish();
        }
    }

    /**
     * The callbacks are attached after loadAd has been called. The loaded, opened, clicked and
     * closed callbacks do nothing, and only the error callback acts.
     */
    public void loadInterstitial() {
        interstitialAd = new Interstitial(this, AppConfig.appnextPlacementId);
        interstitialAd.loadAd();
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {

            }
        });

        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {

            }
        });

        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // A failed Appnext load starts loading the fallback interstitial, which
                // showInterstitial uses when the Appnext ad is not ready.
                Log.e("Tag AN", "Interstitial ad failed to load: " + error);
                loadAdmobInterstitial();
            }
        });

    }

    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
        } else {
            // Ad was not loaded, fall back to the AdMob interstitial.
            Log.d("Tag AN", "Interstitial ad is not loaded or not ready to be displayed!");
            showAdmobInterstitial();
        }
    }
    /**
     * Each call creates a new InterstitialAdLoader that replaces the previous one.
     */
    public void loadAdmobInterstitial() {
        // Create the interstitialAd and set it up.
        admobInterstitial = new InterstitialAdLoader(this);
        // The unit id comes from AppConfig. The listener only logs success and failure, so whether
        // the ad appears depends on the isLoaded check in showAdmobInterstitial.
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

    /**
     * Shows the fallback ad only when it exists and has finished loading; otherwise it just logs.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }
}
