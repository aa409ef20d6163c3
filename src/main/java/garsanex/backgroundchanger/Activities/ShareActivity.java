/*
 * Shows the image whose path is held in EditImage.savedImagePath and offers buttons that send it
 * with ACTION_SEND, either to a fixed app package or through the system chooser, plus a button
 * that returns home. onCreate wires every button to this activity's onClick, loads a banner ad
 * into its container and then shows the preview. onClick builds the same share intent on every
 * click, and the view id then decides whether the intent is sent or left unused for the home
 * action. Home and back both restart MainActivity as the root of a fresh task.
 */
package garsanex.backgroundchanger.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import garsanex.backgroundchanger.EditImage;
import garsanex.backgroundchanger.R;

import java.io.File;

import unnamed.AdsRequest;
import unnamed.AppConfig;
import unnamed.BannerSize;
import unnamed.BannerAdView;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView homeButton;
    private ImageView previewImage;
    private boolean initialized = false;
    ImageView instagramButton, whatsappButton, facebookButton, moreButton;
    LinearLayout adLayout;
    Uri shareUri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        homeButton = findViewById(R.id.iv_Home);
        homeButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.ivinsta);
        whatsappButton = findViewById(R.id.ivwhatsapp);
        facebookButton = findViewById(R.id.ivfb);
        moreButton = findViewById(R.id.ivmore);

        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        adLayout = findViewById(R.id.lladview);
        loadBannerAd(this, adLayout);
        showPreviewImage();
    }

    void showPreviewImage() {
        previewImage = findViewById(R.id.iv_Show_Image);
        // The preview reads the shared static path that EditImage holds, parsed as a Uri without a
        // scheme.
        previewImage.setImageURI(Uri.parse(EditImage.savedImagePath));
    }

    @Override
    public void onClick(View v) {
        Intent shareIntents = new Intent(Intent.ACTION_SEND);
        shareIntents.setType("image/*");
        shareIntents.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            shareUri = FileProvider.getUriForFile(ShareActivity.this,
                    "com.example.backgroundchanger.provider", new File(EditImage.savedImagePath));
        } else {
            shareUri = Uri.fromFile(new File(EditImage.savedImagePath));
        }
        shareIntents.putExtra(Intent.EXTRA_STREAM, shareUri);
        switch (v.getId()) {
            case R.id.iv_Home:
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the current task and starts
                // MainActivity as its new root, so pressing back there leaves the app instead of
                // returning here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                break;

            case R.id.ivfb:
                try {
                    // setPackage limits the intent to one app. If that package is not installed,
                    // startActivity throws ActivityNotFoundException, which is caught here and
                    // reported with a toast.
                    shareIntents.setPackage("com.facebook.katana");
                    startActivity(shareIntents);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivinsta:
                try {
                    shareIntents.setPackage("com.instagram.android");
                    startActivity(shareIntents);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivmore:
                startActivity(Intent.createChooser(shareIntents, "Share Image using"));
                break;

            case R.id.ivwhatsapp:
                try {
                    shareIntents.setPackage("com.whatsapp");
                    startActivity(shareIntents);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the home button: instead of returning to the previous screen, it
        // clears the task and reopens MainActivity.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
    /**
     * Creates a banner of SHARE_BANNER size with the configured unit id and starts its load. It
     * then empties the container and adds the banner, so the container holds only this one view.
     */
    private void loadBannerAd(Context context, LinearLayout adViewLayout) {
        BannerAdView mad = new BannerAdView(context);
        mad.setAdSize(BannerSize.SHARE_BANNER);
        mad.setAdUnitId(AppConfig.bannerAdUnitId);
        mad.loadAd(new AdsRequest.Builder().build());
        if (adViewLayout != null) {
            adViewLayout.removeAllViews();
        }
        adViewLayout.addView(mad);
    }

}
