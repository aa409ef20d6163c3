/*
 * Lists the image files saved in the app's folder on external storage and lets the user enlarge,
 * share or delete each one. onCreate clears the shared static path list, fills it through
 * scanImages, hands it to a CreationAdapter shown in a one-column RecyclerView, and then shows
 * either the list or an empty-folder message. The three CreationListener methods are registered by
 * passing this to the adapter. Each takes a list position and reads the path at that index of
 * imagePaths, so a position must match the list's current order.
 */
package garsanex.backgroundchanger.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garsanex.backgroundchanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.CreationAdapter;
import unnamed.ImageTouchListener;

public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.CreationListener {

    /**
     * Static, so it outlives any one activity instance and is reachable from other classes.
     * onCreate clears it before rescanning so that a re-created screen does not list the same
     * files twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView recyclerView;
    CreationAdapter adapter;
    ImageView backButton;
    private ImageView zoomImage;
    private TextView noImageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window features are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noImageText = findViewById(R.id.no_image);

        imagePaths.clear();

        // The folder is the external storage root plus AppConfig.appName. Only its direct entries
        // are examined, and subfolders are not searched.
        File directory = new File(Environment.getExternalStorageDirectory().getPath()
                + "/" + AppConfig.appName + "/");
        scanImages(directory);

        recyclerView = findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        adapter = new CreationAdapter(MyCreationActivity.this,  this, imagePaths);
        recyclerView.setAdapter(adapter);

        // The choice between list and empty message is made only here, at creation. Deleting the
        // last image later shows a toast instead.
        if (imagePaths.size() > 0) {

            noImageText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {

            noImageText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds to imagePaths each direct entry of directory that is larger than 1024 bytes and whose
     * path contains .jpg, .png or .jpeg anywhere in it, then sorts the list in descending string
     * order. The test is a substring match on the whole path, so a name like photo.jpg.tmp also
     * passes. listFiles returns null when the folder is missing or cannot be read, and then the
     * list stays empty.
     */
    private void scanImages(File directory) {
        File[] listFiles = directory.listFiles();
        if (listFiles != null) {
            for (int i = listFiles.length - 1; i >= 0; i--) {

                String path = listFiles[i].toString();
                File imageFile = new File(path);
                Log.d(imageFile.length() + "", imageFile.length() + "");
                // File.length() returns 0 for an entry that does not exist, so such entries land
                // here too. Nothing is removed: the entry is only logged and skipped.
                if (imageFile.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") ||
                            imageFile.toString().contains(".jpeg")) {
                        imagePaths.add(path);
                    }
                }

                System.out.println(path);


            }

            // Sorting and then reversing gives descending lexicographic order, which replaces the
            // backward loop order. Names compare character by character, not numerically, so
            // img_9.jpg comes before img_10.jpg because '9' is greater than '1'.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);

        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Opens an untitled, full-screen dialog with a transparent background that shows the image at
     * pos. The display's pixel size is read so the dialog window can be set to exactly that width
     * and height, and the 1.0 factors keep it at full size. pos must be a valid index of
     * imagePaths, or get throws IndexOutOfBoundsException.
     */
    @Override
    public void showZoomDialog(final int pos) {
        final Dialog dialog = new Dialog(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double height = (double) displayMetrics.heightPixels;
        double width = (double) displayMetrics.widthPixels;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);
        dialog.getWindow().setLayout((int) (width * 1.0), (int) (height * 1.0));
        zoomImage = dialog.findViewById(R.id.iv_creationzoom);
        // The stored value is a plain file path, parsed into a Uri that has no scheme.
        zoomImage.setImageURI(Uri.parse(imagePaths.get(pos)));
        zoomImage.setOnTouchListener(new ImageTouchListener());
        dialog.show();
    }

    @Override
    public void shareImage(final int pos) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                + " Create By : https://play.google.com/store/apps/details?id="
                + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
                new File(imagePaths.get(pos))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Asks for confirmation before deleting. pos is captured when the dialog is built, so it
     * refers to the list as it was at that moment.
     */
    @Override
    public void confirmDelete(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        final Activity activity = this;
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // On YES the file is deleted if it still exists, without checking delete's result.
                // The entry is removed from the list whether or not the file was removed.
                File file = new File(imagePaths.get(pos));
                if (file.exists()) {
                    file.delete();
                }
                // remove(int) is the overload chosen because pos is an int, so the entry at that
                // position is dropped rather than a matching string.
                imagePaths.remove(pos);

                adapter.refreshList();
                if (imagePaths.size() == 0) {
                    Toast.makeText(activity, "No Image Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
}
