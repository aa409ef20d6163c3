/*
 * Home screen that asks for external storage write permission, shows a banner in lladview, and
 * preloads an interstitial. The gallery button opens the image picker with request 1. A picked
 * image is decoded into BitmapStore.bitmap and FreeCropActivity is started with request 111, and
 * an OK result from that request finishes this activity with OK. The creation button opens
 * MyCreationActivity. The interstitial is shown right after either launch and is reloaded once it
 * closes. Back restarts SplashActivity in a cleared task.
 */
package garsanex.backgroundchanger.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import garsanex.backgroundchanger.R;

import unnamed.AppConfig;
import unnamed.AdEventListener;
import unnamed.AdsRequest;
import unnamed.BannerAdView;
import unnamed.BannerSize;
import unnamed.BitmapStore;
import unnamed.InterstitialAdLoader;

public class MainActivity extends AppCompatActivity {

    private ImageView galleryButton;
    private Uri selectedUri;
    private ImageView creationButton;
    /**
     * Container for the banner that loadBannerAd adds.
     */
    LinearLayout adLayout;

    private InterstitialAdLoader admobInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // On API 23 and later this asks at runtime, with request code 1, when write access has not
        // been granted.
        requestStoragePermission();

        //ads
        adLayout = findViewById(R.id.lladview);
        loadBannerAd(this, adLayout);
        loadAdmobInterstitial();

        this.galleryButton = findViewById(R.id.ivgallery);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.pickImage();
            }
        });

        this.creationButton = findViewById(R.id.ivcreation);
        this.creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                showAdmobInterstitial();
            }
        });
    }

    private void pickImage() {
        // Request code 1 matches the first case in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancelled picker, are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // On an OK result from the picker, the intent is expected to carry the chosen
                    // image's URI.
                    this.selectedUri = data.getData();
                    try {
                        // If decoding fails, FreeCropActivity is not started.
                        BitmapStore.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), this.selectedUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    startActivityForResult(new Intent(this, FreeCropActivity.class), 111);
                    // The ad is shown just after the crop screen has been launched.
                    showAdmobInterstitial();
                    break;
                // FreeCropActivity returns OK only after its own erase step has returned OK, and
                // this activity then finishes too.
                case 111:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            } else {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Clearing the task leaves SplashActivity as its only activity, which removes this screen
        // without calling super.onBackPressed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }

    }

    //ad admob ads code
    public void loadAdmobInterstitial() {
        admobInterstitial = new InterstitialAdLoader(this);
        admobInterstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
        admobInterstitial.loadAd(new AdsRequest.Builder().build());

        admobInterstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG Admob", "The interstitial loaded.");
            }

            @Override
            public void onAdFailedToLoad(int ErrorCode) {
                Log.e("TAG Admob", "The interstitial wasn't loaded yet :" + ErrorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Each interstitial is loaded again as soon as it closes, so the next show has a
                // fresh ad to use.
                admobInterstitial.loadAd(new AdsRequest.Builder().build());
            }
        });
    }

    public void showAdmobInterstitial() {
        // When no ad has loaded yet, nothing is shown and the navigation that already started
        // carries on.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //admob banner here
    private void loadBannerAd(Context context, LinearLayout ll) {
        BannerAdView mAdView = new BannerAdView(context);
        mAdView.setAdSize(BannerSize.STANDARD);
        mAdView.setAdUnitId(AppConfig.bannerAdUnitId);
        mAdView.loadAd(new AdsRequest.Builder().build());
        if (ll != null) {
            // Clears the container so repeated calls leave only one banner.
            ll.removeAllViews();
        }
        ll.addView(mAdView);
    }
}
