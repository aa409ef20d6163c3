/*
 * Runs the photo editing screen. It shows the bitmap handed over through BitmapStore and lets the
 * user tint it, either with filter colours or with the brightness, contrast and saturation seek
 * bars. It layers StickerView overlays for drawables or for rendered text inside mainLayout, with
 * stickerViews and activeSticker tracking the stack and the one sticker in edit mode. Text is
 * typed in the EditText panel, snapshotted to a bitmap on Done and added as a sticker. Saving
 * snapshots the whole layout, writes a JPEG to external storage, publishes path and bitmap through
 * static fields, opens ShareActivity, then tries the primary interstitial and falls back to a
 * second loader.
 */
package garsanex.backgroundchanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import garsanex.backgroundchanger.Activities.ShareActivity;
import garsanex.backgroundchanger.ViewClass.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AdEventListener;
import unnamed.AdsRequest;
import unnamed.AppConfig;
import unnamed.ColorFilterGenerator;
import unnamed.InterstitialAdLoader;
import unnamed.FilterAdapter;
import unnamed.FontAdapter;
import unnamed.BitmapStore;
import unnamed.FrameAdapter;
import unnamed.StickerView;

public class EditImage extends AppCompatActivity {


    /**
     * Absolute path of the last JPEG chosen by saveImageInCache; it is assigned before the write
     * is tried, so it holds the new path even when that save returns false.
     */
    public static String savedImagePath;

    HorizontalListView filterList, stickerList;
    RelativeLayout mainLayout;

    /**
     * Primary interstitial, created and told to load in onCreate through initInterstitialAd, then
     * shown only from the save flow.
     */
    Interstitial interstitialAd;
    SeekBar brightnessBar, contrastBar, saturationBar, opacityBar;
    ImageView filterButton, stickerButton, textButton, editButton, mainImage, saveButton, doneButton, backButton;

    LinearLayout mainTextLayout, editTextLayout, editOptionLayout, textDemoLayout,
            textFontLayout, textColorLayout, textBgLayout,
            textOpacityLayout, textFontButton, textColorButton, textBgButton, textOpacityButton;

    GridView fontGrid, colorGrid, bgGrid;
    EditText editText;
    boolean isEnabled = true;
    /**
     * Position last picked in fontGrid, set together with fontSelected by the font grid click
     * listener.
     */
    int fontIndex;
    Animation fadeInAnim, fadeOutAnim;
    /**
     * Sticker currently in edit mode; null until the first sticker is added, after which
     * deselectSticker only turns its edit mode off and keeps the reference.
     */
    private StickerView activeSticker;
    /**
     * Alpha of the text panel read on Done and applied to the next bitmap sticker; 1 means fully
     * opaque.
     */
    float textAlpha = 1f;
    /**
     * Snapshot of mainLayout taken on save; public and static, so it stays reachable after this
     * activity calls finish().
     */
    public static Bitmap savedBitmap;
    /**
     * Asset paths of the fonts, each prefixed with "font/" by setupFontGrid; stays null if listing
     * the asset folder failed on first use.
     */
    public static String[] fontFiles;
    boolean fontSelected;

    /**
     * Colours of R.array.rainbow used as filter tints; filled by loadColorArrays, which must run
     * before setupFilterList hands the array to its adapter.
     */
    public int[] rainbowColors;
    /**
     * Colours of R.array.textcolorarr, shared by the text colour grid and the text background
     * grid, so one position means the same colour in both.
     */
    public int[] textColors;


    /**
     * Drawable ids offered in the sticker strip; the clicked position in the strip indexes
     * straight into this array.
     */
    int[] stickerIds = new int[]{
            R.drawable.str_1, R.drawable.str_2, R.drawable.str_3,
            R.drawable.str_4, R.drawable.str_5, R.drawable.str_6,
            R.drawable.str_7, R.drawable.str_8, R.drawable.str_9,
            R.drawable.str_10, R.drawable.str_11, R.drawable.str_12,
            R.drawable.str_13, R.drawable.str_14, R.drawable.str_15,
            R.drawable.str_16, R.drawable.str_17, R.drawable.str_18,
            R.drawable.str_19, R.drawable.str_20, R.drawable.str_21,
            R.drawable.str_22, R.drawable.str_23, R.drawable.str_24,
            R.drawable.str_25, R.drawable.str_26, R.drawable.str_27
    };
    /**
     * Stickers in the order they were added, with the newest at the end; the add and delete paths
     * keep it in step with the children of mainLayout.
     */
    private ArrayList<View> stickerViews;
    /**
     * Second interstitial loader, created only when the primary interstitial reports a load error.
     */
    private InterstitialAdLoader admobInterstitial;

    /**
     * The list is created here so it exists before any sticker callback can add to it or remove
     * from it.
     */
    public EditImage() {
        this.stickerViews = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since every findViewById call in initViews reads from it.
        setContentView(R.layout.activity_edit_image);

        /** Set as Full Screen Start */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        /** Set as Full Screen Stop */

        initViews();


        // Starts loading the ad as soon as the screen opens, giving it time to be ready when the
        // user saves.
        initInterstitialAd();


    }

    /**
     * Binds all views, shows the incoming bitmap, loads the animations and colour arrays, then
     * wires listeners; loadColorArrays has to precede the colour, background and filter setups
     * because their adapters receive those arrays at construction.
     */
    private void initViews() {

        filterButton = findViewById(R.id.filter);
        stickerButton = findViewById(R.id.sticker);
        textButton = findViewById(R.id.text);
        editButton = findViewById(R.id.edit);
        backButton = findViewById(R.id.ivback);
        mainImage = findViewById(R.id.mainimg);
        doneButton = findViewById(R.id.done);
        saveButton = findViewById(R.id.save);
        filterList = findViewById(R.id.filterHLV);
        stickerList = findViewById(R.id.stickerHLV);
        mainLayout = findViewById(R.id.mainRL);


        brightnessBar = findViewById(R.id.seek_brightness);
        contrastBar = findViewById(R.id.seek_contrast);
        saturationBar = findViewById(R.id.seek_saturation);

        /**
         * Initialize views
         * */

        textFontLayout = findViewById(R.id.textfontLL);
        textColorLayout = findViewById(R.id.textcolorLL);
        textBgLayout = findViewById(R.id.textbgLL);
        textOpacityLayout = findViewById(R.id.textopacityLL);


        textFontButton = findViewById(R.id.text_font);
        textColorButton = findViewById(R.id.text_color);
        textBgButton = findViewById(R.id.text_bg);
        textOpacityButton = findViewById(R.id.text_opacity);

        textDemoLayout = findViewById(R.id.TextDemo);
        editOptionLayout = findViewById(R.id.editOptionLL);
        opacityBar = findViewById(R.id.seek_opacity);
        fontGrid = findViewById(R.id.fontGV);
        colorGrid = findViewById(R.id.colorGV);
        bgGrid = findViewById(R.id.bgGV);
        editText = findViewById(R.id.edittext);
        mainTextLayout = findViewById(R.id.maintextLL);


        editTextLayout = findViewById(R.id.edittextLL);
        // BitmapStore.bitmap is a one-shot handoff that is cleared once shown; when it is null
        // only a toast appears and the screen keeps working on an empty image view.
        if (BitmapStore.bitmap != null) {
            mainImage.setImageBitmap(BitmapStore.bitmap);
            BitmapStore.bitmap = null;
        } else {
            Toast.makeText(this, "Invalid Image Please Try Again !!", Toast.LENGTH_SHORT).show();
        }


        /**
         * initialize fade animations
         * */

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        /**
         * set several onclick listeners
         * */

        setupClickListeners();

        // Fills rainbowColors and textColors; the grid and filter setups that follow depend on
        // both arrays.
        loadColorArrays();


        /**
         * setup listeners
         */
        setupTextColorGrid();
        setupFontGrid();
        setupTextBgGrid();
        setupFilterList();
        setupStickerList();
        setupSeekBars();
        setupTextOptionClicks();
    }


    /**
     * Static so any activity can call it; the 0 flag passes no extra hide conditions to the input
     * method manager.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Font, colour, background and opacity are four tabs with only one panel open at a time; font
     * is the starting panel because only the other three are hidden here. Each tab first hides the
     * keyboard, then acts only if its panel was gone, so tapping the open tab does nothing.
     */
    private void setupTextOptionClicks() {

        textColorLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        textOpacityLayout.setVisibility(View.GONE);
        textFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(EditImage.this);

                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(EditImage.this);

                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(EditImage.this);

                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(EditImage.this);

                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * First back press while the text panel is open closes it and swaps Done back to Save without
     * adding a sticker; the typed text is not cleared, so it reappears next time the panel opens.
     * Any other back press finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (textDemoLayout.getVisibility() == View.VISIBLE) {
            textDemoLayout.setVisibility(View.GONE);
            textDemoLayout.startAnimation(fadeOutAnim);
            doneButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Each listener calls setColorFilter on the same image view, which replaces the previous
     * filter; brightness, contrast, saturation and filter tints therefore do not stack, and the
     * control moved last decides the look.
     */
    private void setupSeekBars() {

        /**
         *  Listener for brightness seek bar
         *  */

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is passed raw to ColorFilterGenerator, so the scale it expects must
                // match the bar's range.
                mainImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /**
         *  Listener for contrast seek bar
         *  */

        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mainImage.setColorFilter(ColorFilterGenerator.adjustContrast(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /**
         *  Listener for saturation seek bar
         *  */

        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mainImage.setColorFilter(ColorFilterGenerator.adjustSaturation(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a 0 to 1 alpha, e.g. 128 gives 128 / 255, about 0.50; Done sets
                // the bar back to 255, which gives alpha 1.
                editText.setAlpha(progress / 255f);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

    }


    /**
     * Hint colour follows the text colour, so the placeholder shows in the chosen colour before
     * anything is typed.
     */
    private void setupTextColorGrid() {

        FilterAdapter colorAdapter = new FilterAdapter(this, textColors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                editText.setTextColor(textColors[position]);
                editText.setHintTextColor(textColors[position]);
            }
        });

    }


    /**
     * Sets only the EditText background, which is part of the Done capture, so the chosen colour
     * becomes the sticker's backdrop.
     */
    private void setupTextBgGrid() {

        FilterAdapter bgAdapter = new FilterAdapter(this, textColors);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                editText.setBackgroundColor(textColors[position]);

            }
        });

    }


    /**
     * AssetManager.list returns names relative to the folder, so each gets the "font/" prefix that
     * createFromAsset needs, e.g. "a.ttf" becomes "font/a.ttf". On IOException the stack trace is
     * printed and, if fontFiles is still null, the grid gets no adapter.
     */
    private void setupFontGrid() {
        try {
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {

                fontFiles[i] = "font/" + fontFiles[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this, fontFiles);
            fontGrid.setAdapter(fontAdapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is built from the asset on every click.
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
                    fontSelected = true;
                    fontIndex = position;
                }
            });
        }

    }

    /**
     * Toggles rather than shows, so a tap while the keyboard is up hides it; SHOW_FORCED keeps a
     * shown keyboard up until it is hidden explicitly.
     */
    public void toggleKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Wires the back, text-area, panel toggle, Done and Save buttons and the image touch handler.
     */
    private void setupClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();                 /** on back press called */
            }
        });

        editTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard();

            }
        });

        // Filters, stickers and edit options are mutually exclusive bottom panels: opening one
        // hides the other two, and tapping the one already open is a no-op.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filterList.getVisibility() == View.GONE) {
                    filterList.startAnimation(fadeInAnim);
                    filterList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    editOptionLayout.setVisibility(View.GONE);
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerList.getVisibility() == View.GONE) {
                    stickerList.startAnimation(fadeInAnim);
                    stickerList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    editOptionLayout.setVisibility(View.GONE);
                }
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the text panel is open, Done replaces Save, so a save cannot be started in
                // the middle of text entry.
                if (textDemoLayout.getVisibility() == View.GONE) {
                    textDemoLayout.startAnimation(fadeInAnim);
                    textDemoLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editOptionLayout.getVisibility() == View.GONE) {
                    editOptionLayout.startAnimation(fadeInAnim);
                    editOptionLayout.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {

                hideKeyboard(EditImage.this);

                // Empty text sets an error on the field instead of creating a sticker, and the
                // panel stays open.
                if (editText.length() != 0) {
                    // Alpha is read before the reset below sets it back to 1.
                    textAlpha = editText.getAlpha();
                    // The cursor is hidden before the capture so it does not appear in the bitmap.
                    editText.setCursorVisible(false);
                    // The capture covers the EditText at its current on-screen size, including its
                    // background colour.
                    Bitmap b = captureView(editText);
                    addBitmapSticker(b);
                    textDemoLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    editText.setText("");
                    editText.clearFocus();

                    //reset
                    editText.setAlpha(1f);
                    // Setting progress also fires the opacity listener, which sets alpha 1 again;
                    // colour and background are reset here too, but the chosen typeface is kept.
                    opacityBar.setProgress(255);
                    editText.setBackgroundColor(Color.TRANSPARENT);

                    editText.setTextColor(Color.BLACK);
                    editText.setHintTextColor(Color.BLACK);

                    textDemoLayout.startAnimation(fadeOutAnim);

                } else {

                    editText.setError("Please Enter Something !!");

                }
            }
        });

        // Turns off edit mode on the active sticker before the snapshot, then saves; on failure it
        // shows a toast and stays on this screen.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
                // mainLayout holds the image and every sticker as children, so the snapshot
                // includes all of them.
                savedBitmap = captureView(mainLayout);
                if (!saveImageInCache(savedBitmap)) {
                    Toast.makeText(EditImage.this, "Image Not Saved !!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(EditImage.this, "Image Saved !!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditImage.this, ShareActivity.class);
                startActivity(intent);
                // ShareActivity is started and this activity finishes before the interstitial
                // call, so the ad is requested after navigation has begun.
                finish();
                showInterstitialOrProceed();


            }
        });


        // Any touch on the image leaves edit mode; returning false does not consume the event, so
        // it still reaches the other views.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 123 is handled; data is read without a null
        // check.
        if (resultCode == RESULT_OK && requestCode == 123) {
            Uri selectedImage = data.getData();
            mainImage.setImageURI(selectedImage);

        }
    }

    /**
     * getColor(i, 0) yields 0, which is transparent, for entries that are not colours; each
     * TypedArray is recycled only after its last read.
     */
    public void loadColorArrays() {

        TypedArray ar = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[ar.length()];

        for (int i = 0; i < ar.length(); i++) {

            rainbowColors[i] = ar.getColor(i, 0);

        }

        ar.recycle();

        TypedArray ar2 = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[ar2.length()];
        for (int i = 0; i < ar2.length(); i++) {

            textColors[i] = ar2.getColor(i, 0);

        }

        ar2.recycle();

    }




    private void setupStickerList() {

        //set adapter to sticker list view
        FrameAdapter stickerAdapter = new FrameAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        // Each click adds a new sticker, so picking the same drawable twice gives two independent
        // stickers.
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //add the selected sticker on top of the main layout
                addImageSticker(stickerIds[position]);

            }
        });
    }



    private void setupFilterList() {

        FilterAdapter filterAdapter = new FilterAdapter(this, rainbowColors);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setColorFilter with an int tints in SRC_ATOP mode, so the alpha of the rainbow
                // colour decides how much of the photo shows through.
                mainImage.setColorFilter(rainbowColors[position]);

            }
        });
    }


    /**
     * Builds a sticker from a rendered bitmap, gives it the alpha saved from the text panel, adds
     * it full-size to mainLayout and makes it the active one.
     */
    private void addBitmapSticker(Bitmap myBitmap) {

        deselectSticker();
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(myBitmap);
        sticker.setAlpha(textAlpha);
        sticker.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onTop(StickerView sticker) {

                deselectSticker();
                // The capture is cropped to its opaque pixels and added again as a new bitmap
                // sticker on top, in place of this one.
                int i = stickerViews.indexOf(sticker);
                // The sticker view is captured at full layout size and cropToContent trims it to
                // its opaque area; e.g. a fully opaque 200x80 drawing inside a 1080x1500 view
                // comes back as a 200x80 bitmap.
                Bitmap bit = captureView(stickerViews.get(i));
                Bitmap bi = cropToContent(bit);
                // The old sticker is removed from both the list and the layout before the new one
                // is appended to both, so the new one becomes the last child and is drawn above
                // the others.
                onDelete();
                addBitmapSticker(bi);


            }

            @Override
            public void onEdit(StickerView sticker) {

                // activeSticker cannot be null here, because every sticker goes through
                // setActiveSticker when it is added.
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);

            }

            @Override
            public void onDelete() {

                stickerViews.remove(sticker);
                mainLayout.removeView(sticker);
            }
        });


        // FILL_PARENT makes the sticker view as large as mainLayout, so its capture is
        // layout-sized.
        mainLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);

    }


    /**
     * Same setup as addBitmapSticker, but for a drawable resource and without the text alpha.
     */
    private void addImageSticker(int id) {

        deselectSticker();
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(id);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onEdit(StickerView sticker) {

                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onDelete() {

                stickerViews.remove(sticker);
                mainLayout.removeView(sticker);

            }

            @Override
            public void onTop(StickerView sticker) {

                // Moves the sticker to the end of stickerViews, e.g. [a, b, c] with b brought up
                // becomes [a, c, b]; if it is already last the list is left alone.
                int i = stickerViews.indexOf(sticker);
                if (i == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.add(stickerViews.remove(i));
            }
        });


        mainLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Switches edit mode from the previous sticker to the given one, so at most one sticker is in
     * edit mode after this call.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);

    }

    /**
     * Turns edit mode off but keeps the reference, so a later setActiveSticker or onEdit can still
     * switch the same sticker off.
     */
    private void deselectSticker() {

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * The view must be laid out: a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException. The background drawable is painted first, then the view draws
     * itself on top.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Crops the bitmap to the bounds of its non-transparent pixels; returns null if there are none.
     */


    Bitmap cropToContent(Bitmap bmp) {

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Bounds start inverted so the first opaque pixel sets all four; if none is found right
        // stays -1, below left, and null is returned.
        int top = height;
        int bot = -1;
        int left = width;
        int right = -1;

        // One getPixel call per pixel, so a 1080x1920 capture makes about two million calls on
        // this thread.
        for (int y = 0; y < bmp.getHeight(); y++)
            for (int x = 0; x < bmp.getWidth(); x++)
                if (((bmp.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < left)
                        left = x;

                    if (x > right)
                        right = x;

                    if (y < top)
                        top = y;

                    if (y > bot)
                        bot = y;
                }

        if (right < left || bot < top)
            return null;

        // The bounds are inclusive, so 1 is added: opaque pixels from x = 10 to x = 19 give a
        // width of 10.
        return Bitmap.createBitmap(bmp, left, top, 1 + right - left, 1 + bot - top);
    }

    /**
     * Writes to a folder under external storage, named by timestamp down to the second. Two saves
     * within the same second get the same name, so the later one overwrites the earlier. Returns
     * false if writing fails.
     */
    private boolean saveImageInCache(Bitmap bitmap) {

        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/" + AppConfig.appName);
        // The result of mkdirs is ignored; it also returns false when the folder already exists,
        // and the write goes ahead either way.
        myDir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = format.format(new Date()) + ".jpg";
        File file = new File(myDir, fileName);
        file.renameTo(file);

        // A file URI for the same path, used only by the media scanner broadcast below.
        String nameFinalUri = "file://" + root.getAbsolutePath() + "/" + AppConfig.appName + "/" + fileName;

        savedImagePath = root.getAbsolutePath() + "/" + AppConfig.appName + "/" + fileName;


        try {
            OutputStream outputStream = new FileOutputStream(file);
            // JPEG keeps no alpha channel, and quality 100 means the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();


            // The broadcast asks the media scanner to index the new file so it shows up in gallery
            // apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(nameFinalUri));
            sendBroadcast(mediaScanIntent);
            // True is returned only after the stream was flushed and closed and the broadcast was
            // sent.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Requests an ad, then registers callbacks; only the error callback acts, starting the second
     * loader, so that loader exists only after a primary failure.
     */
    public void initInterstitialAd() {
        interstitialAd = new Interstitial(this, AppConfig.appnextPlacementId);
        interstitialAd.loadAd();

        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                // Interstitial ad has been loaded and is ready to be displayed
            }
        });

        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                // Interstitial ad has been opened
            }
        });

        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                // Interstitial ad has been clicked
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
                // Interstitial ad has failed to load
                Log.e("Tag AN", "Interstitial ad failed to load: " + error);
                loadAdmobInterstitial();
            }
        });
    }

    /**
     * Shows the primary ad if it has loaded; otherwise it tries the second loader, which just logs
     * when it is not ready either.
     */
    public void showInterstitialOrProceed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
        } else {
            Log.d("Tag AN", "Interstitial ad is not loaded or not ready to be displayed!");
            showAdmobInterstitial();
        }
    }

    public void loadAdmobInterstitial() {
        // Each call builds a new loader that replaces any earlier one held in admobInterstitial.
        admobInterstitial = new InterstitialAdLoader(this);
        admobInterstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
        admobInterstitial.loadAd(new AdsRequest.Builder().build());
        admobInterstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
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
     * Shows the second interstitial only if it was created and has finished loading; otherwise it
     * logs and nothing is shown.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }

}
