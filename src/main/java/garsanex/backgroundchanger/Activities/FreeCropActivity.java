/*
 * Lets the user outline part of the image left in BitmapStore.bitmap, masks the image to the
 * inside or outside of that outline, and hands the result to EraseActivity. onCreate scales the
 * bitmap to fit the screen and builds a CropView for it. The done button reads the static
 * CropView.points, draws the masked image into resultImage, and after a short delay snapshots
 * rootLayout back into BitmapStore.bitmap before launching EraseActivity with request 111. An OK
 * result from that request makes this activity return OK and finish as well. Each resume loads an
 * Appnext interstitial, and on a load error the InterstitialAdLoader fallback is loaded and shown
 * instead.
 */
package garsanex.backgroundchanger.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import garsanex.backgroundchanger.R;

import unnamed.AppConfig;
import unnamed.AdEventListener;
import unnamed.AdsRequest;
import unnamed.BitmapStore;
import unnamed.CropView;
import unnamed.InterstitialAdLoader;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView resetText;
    private ImageView resetIcon;
    private LinearLayout  rotateLayout;
    private LinearLayout  resetLayout;
    /**
     * The working image: onCreate replaces it with the scaled copy and each rotation replaces it
     * again. Every CropView is built from it, and cropImage draws it at the origin.
     */
    private Bitmap imageBitmap;
    private LinearLayout  doneLayout;
    private ImageView  doneIcon;
    private RelativeLayout  cropLayout;
    private RelativeLayout  rootLayout;
    private RelativeLayout  closeLayout;
    private ImageView  closeIcon;
    private CropView cropView;
    private ImageView  showImage;
    private ImageView  resultImage;
    private TextView rotateText;
    private ImageView rotateIcon;
    /**
     * Set only by the scaling loops in onCreate, so a later rotation does not update them.
     */
    private int imageWidth, imageHeight;
    private int screenWidth, screenHeight;

    private ProgressDialog progressDialog;
    /**
     * Always set to 90 just before use, so each rotate tap turns the current bitmap a further
     * quarter turn.
     */
    int rotation = 0;

    Interstitial appnextInterstitial;
    private InterstitialAdLoader admobInterstitial;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 is the request code SaveCropTask uses for EraseActivity. Passing OK upward lets
        // MainActivity, which also waits on 111, finish in turn, so the whole chain closes.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initViews() {
        cropLayout = findViewById(R.id.crop_it);

        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);

        doneLayout = findViewById(R.id.done);
        doneLayout.setOnClickListener(this);

        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeLayout.setVisibility(View.VISIBLE);
        closeIcon = findViewById(R.id.CloseView);

        showImage = findViewById(R.id.show);

        resultImage = findViewById(R.id.our_image);

        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        // Stays hidden until the done button makes it visible.
        rootLayout.setVisibility(View.INVISIBLE);
        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);
        doneIcon = findViewById(R.id.iv_done);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        ImageView ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCropActivity.this.finish();
            }
        });


        // The caller must fill BitmapStore.bitmap before starting this activity, because the
        // getWidth call below needs a bitmap.
        imageBitmap = BitmapStore.bitmap;
        initViews();

        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        float scale = this.getResources().getDisplayMetrics().density;
        // The limits are the screen width minus one dp (density truncated to int) and the screen
        // height minus 60 dp. For example, a 1080 x 1920 screen at density 3 gives 1077 x 1740.
        int mImageMaxWidth = screenWidth - (int) (scale);
        int mImageMaxHeight = screenHeight - (int) (60 * scale);

        if (imageWidth < mImageMaxWidth && imageHeight < mImageMaxHeight) {
            // Small images grow by 10% per step, truncated to int, while the width stays under the
            // limit minus 20 and the grown size still fits both limits. Example with the limits
            // above: 500 x 400 becomes 1069 x 854 after eight steps.
            while (imageWidth < mImageMaxWidth - 20 && (int) (imageWidth * 1.1) <= mImageMaxWidth
                    && (int) (imageHeight * 1.1) <= mImageMaxHeight) {
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        } else {
            // Entered when either side reaches its limit. Each step cuts both sides by 10%,
            // truncated, until both fit. With limits of 1077 x 1740, an image of 2000 x 1500
            // passes through 1800 x 1350, 1620 x 1215, 1458 x 1093, 1312 x 983 and 1180 x 884, and
            // ends at 1062 x 795 after six steps. An image exactly at its limits enters this
            // branch but is not shrunk.
            while (!(imageWidth <= mImageMaxWidth && imageHeight <= mImageMaxHeight)) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        }

        setupCropView();
    }

    private void setupCropView() {
        // cropLayout is sized to the scaled bitmap so the CropView placed in it covers exactly the
        // image area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = imageBitmap.getHeight();
        params.width = imageBitmap.getWidth();

        cropLayout.setLayoutParams(params);

        // The previous CropView, if any, is replaced, so its image and outline go with it.
        cropLayout.removeView(cropView);
        cropView = new CropView(this, imageBitmap);
        cropLayout.addView(cropView);
    }

    public void cropImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The result is as large as the screen, not the image. Since the image is drawn at 0,0, it
        // fills only the top-left part.
        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, imageBitmap.getConfig());

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();

        // A blur radius of 40 pixels softens the edge of the filled outline, so the crop fades out
        // instead of cutting sharply.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        Path path = new Path();
        // Needs at least one point; onClick returns early when the list is empty. The path is
        // filled with the default fill style, which treats it as closed from the last point back
        // to the first.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        // The black mask is drawn first, and the transfer mode set next decides how the image
        // combines with it. SRC_IN keeps image pixels only where the mask is, and SRC_OUT keeps
        // them only where it is not.
        canvas.drawPath(path, paint);
        if (keepInside) {

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(imageBitmap, 0, 0, paint);
        resultImage.setImageBitmap(resultBitmap);
    }

    @Override
    public void onBackPressed(){
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView: {
                closeLayout.setVisibility(View.GONE);


                break;
            }
            case R.id.done: {
                // Made visible before the empty check, so it stays visible even when the snackbar
                // is shown.
                rootLayout.setVisibility(View.VISIBLE);

                // With no points, cropImage would fail on points.get(0), so the user is prompted
                // and nothing is saved.
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                    return;
                }

                boolean keepInside = CropView.keepInside();
                System.out.println("keepInside" +
                        keepInside);
                cropImage(keepInside);
                // The snapshot is taken later in SaveCropTask, after resultImage has been given
                // the new result.
                showProgressAndSave();
                break;
            }
            case R.id.reset: {

                resultImage.setImageBitmap(null);
                // Rebuilds the CropView from the current imageBitmap, so any rotation already
                // applied is kept and only the outline and result are cleared.
                setupCropView();
                break;
            }
            case R.id.rotate: {
                rotation = 90;
                // A quarter turn swaps width and height, and setupCropView then resizes cropLayout
                // to the swapped size.
                imageBitmap = rotateBitmap(imageBitmap, rotation);
                resultImage.setImageBitmap(null);
                setupCropView();
                break;
            }

            default:
        }
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. A view with zero width
     * or height makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * createBitmap shifts the rotated pixels so they fit in the new bounds, and the filter flag
     * smooths the result. For a 90-degree angle, a 600 x 400 source comes out as 400 x 600.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void showProgressAndSave() {
        // The dialog is shown first. The save runs on this thread's looper at least 100 ms later,
        // after the click handler has returned, so the layout can redraw with the new result
        // before it is captured.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new SaveCropTask(), 100L);
    }

    class SaveCropTask implements Runnable {
        SaveCropTask() {
        }

        public void run() {
            // The captured layout, including resultImage, replaces the shared bitmap that
            // EraseActivity reads.
            BitmapStore.bitmap = captureView(rootLayout);
            startActivityForResult(new Intent(FreeCropActivity.this, EraseActivity.class), 111);
            // Clears the result and the outline so that coming back from EraseActivity starts a
            // fresh crop.
            resultImage.setImageBitmap(null);
            setupCropView();

            progressDialog.dismiss();
            showAppnextAd();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new Appnext instance replaces the previous one on every resume, so an ad is reloaded
        // each time the user returns.
        loadAppnextAd();
    }

    public void loadAppnextAd() {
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
                // Only a load error triggers the fallback, and showAppnextAd then uses that
                // fallback when no Appnext ad is ready.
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
        // A new loader is created on each Appnext error. Its listener only logs and never reloads
        // after the ad is closed.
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
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }
}
