/*
 * Places the image taken from BitmapStore.bitmap over a background that the user picks from a
 * horizontal list of 15 drawables, with the image's touch handling coming from ImageTouchListener.
 * The shared bitmap is read once and then cleared. The done button captures mainLayout into
 * BitmapStore.bitmap, starts EditImage, and shows an interstitial. The Appnext interstitial is
 * loaded once in onCreate, and if it reports an error the InterstitialAdLoader fallback is loaded
 * and shown instead.
 */
package garsanex.backgroundchanger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import garsanex.backgroundchanger.ViewClass.HorizontalListView;

import unnamed.AppConfig;
import unnamed.AdEventListener;
import unnamed.AdsRequest;
import unnamed.BitmapStore;
import unnamed.FrameAdapter;
import unnamed.ImageTouchListener;
import unnamed.InterstitialAdLoader;

public class AddbackgroundImage extends AppCompatActivity {

    /**
     * Must keep the same length and order as frameIds. The adapter is built from frameIds, but the
     * item click looks up the clicked position in this array.
     */
    public static int[] mThumbIds = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,R.drawable.bg10,R.drawable.bg11,R.drawable.bg12,R.drawable.bg13,R.drawable.bg14,R.drawable.bg15};
    ImageView mainImage;
    ImageView doneButton;
    ImageView backButton;
    EditText editText;
    public ImageView mainFrame;
    HorizontalListView frameList;
    RelativeLayout mainLayout;
    /**
     * Drawables shown as thumbnails in the horizontal list.
     */
    int[] frameIds = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15};
    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    Interstitial appnextInterstitial;
    private InterstitialAdLoader admobInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbackground_image);
        // Below Jelly Bean the window fullscreen flag is used, and from Jelly Bean on the decor
        // view's system UI flag is set instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        initViews();
        loadAppnextAd();
    }

    private void initViews() {

        backButton = findViewById(R.id.ivback);
        doneButton = findViewById(R.id.ivdone);
        mainImage = findViewById(R.id.mainimg);
        mainFrame = findViewById(R.id.mainframe);
        frameList = findViewById(R.id.frameHLV);
        mainLayout = findViewById(R.id.mainRL);
        editText = findViewById(R.id.edittext);
        // Clearing the shared bitmap after taking it means a later launch without a new image
        // shows the toast instead of an old image.
        if (BitmapStore.bitmap != null) {
            mainImage.setImageBitmap(BitmapStore.bitmap);
            BitmapStore.bitmap = null;
        } else {
            Toast.makeText(this, "Invalid Image Please Try Again !!", Toast.LENGTH_SHORT).show();
        }
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        setupClickListeners();
        setupFrameList();
    }


    @Override
    public void onBackPressed(){
        finish();
    }

    private void setupFrameList() {
        FrameAdapter adapter = new FrameAdapter(this,frameIds);
        frameList.setAdapter(adapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the adapter index, so for example the third item shows bg3 as the
                // background.
                mainFrame.setImageResource(mThumbIds[position]);
            }
        });
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot includes the image and the chosen background at mainLayout's
                // current on-screen size.
                BitmapStore.bitmap = captureView(mainLayout);
                Intent intent = new Intent(AddbackgroundImage.this, EditImage.class);
                startActivity(intent);
                // The ad is shown after EditImage has been started, and this screen stays in the
                // back stack.
                showAppnextAd();
            }
        });
        mainImage.setOnTouchListener(new ImageTouchListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 123 replaces the image, using the URI carried in the
        // returned intent.
        if (resultCode == RESULT_OK && requestCode == 123) {
            Uri selectedImage = data.getData();
            mainImage.setImageURI(selectedImage);
        }
    }

    public static Bitmap captureView(View view) {
        // Static, so it needs no instance. The bitmap size is the view's current width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Get the view's background
        Drawable bgDrawable = view.getBackground();

        if (bgDrawable != null) {
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            // no background drawable, then fill the canvas with transparent color
            canvas.drawColor(Color.TRANSPARENT);
        }

        // draw the view on the canvas
        view.draw(canvas);

        // return the bitmap
        return bitmap;
    }

    //Appnext ads here
    public void loadAppnextAd() {
        // Called only from onCreate, so this screen loads one Appnext ad per creation.
        appnextInterstitial = new Interstitial(this, AppConfig.appnextPlacementId);

        // load ad
        appnextInterstitial.loadAd();

        // callback for the ad loaded
        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {
            }
        });

        // callback for the ad opened
        appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });

        // callback for the ad clicked
        appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });

        // callback for the ad closed
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
            }
        });

        // callback for an error while ad loading
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.e("Tag AN", "Interstitial ad failed to load: " + error);
                // A load error switches to the fallback loader, which showAdmobAd uses when
                // Appnext has nothing ready.
                loadAdmobAd();
            }
        });
    }

    public void showAppnextAd() {
        if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
            appnextInterstitial.showAd();
        } else {
            Log.d("Tag AN", "Interstitial ad is not loaded or not ready to be displayed!");
            showAdmobAd();
        }
    }

    public void loadAdmobAd() {
        // The listener below only logs, so once this ad has been shown it is not reloaded.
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
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    public void showAdmobAd() {
        // When the fallback is not ready, or was never created because Appnext did not report an
        // error, only a log line is written.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }
}
