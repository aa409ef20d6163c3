/*
 * onCreate wraps BitmapStore.bitmap in an EraseView filling the erase area and routes all four
 * buttons through onClick by id. Undo and redo each run a short background task that posts the
 * change to the UI thread behind a progress dialog. Done writes the erased copy back into
 * BitmapStore.bitmap before the next screen starts, so that screen reads the result.
 */
package garsanex.backgroundchanger.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import garsanex.backgroundchanger.AddbackgroundImage;
import garsanex.backgroundchanger.R;

import unnamed.BitmapStore;
import unnamed.EraseView;

/**
 * Lets the user rub out leftovers of the cut-out from BitmapStore.bitmap, with undo and redo,
 * then hands the result on to AddbackgroundImage.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate; the undo and redo tasks reach it through their activity field, so it exists
     * before any button can be pressed.
     */
    EraseView eraseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        // BitmapStore.bitmap must already be set; EraseView works on its own copy, so the stored
        // picture stays unchanged until done.
        eraseView = new EraseView(this, BitmapStore.bitmap);
        ((RelativeLayout) findViewById(R.id.erase_area)).addView(eraseView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.undo:
                // The dialog is shown here on the UI thread and handed to the task, which is then
                // the one that dismisses it.
                new Thread(new UndoTask(this, ProgressDialog.show(this, "Please Wait", "Undo"))).start();
                break;
            case R.id.redo:
                new Thread(new RedoTask(this, ProgressDialog.show(this, "Please Wait", "Redo"))).start();
                break;
            case R.id.done:
                // Stored before startActivity so the next screen already finds the erased picture;
                // getBitmap returns a fresh copy, not the view's working bitmap.
                BitmapStore.bitmap = eraseView.getBitmap();
                startActivity(new Intent(this, AddbackgroundImage.class));
                // RESULT_OK closes the crop and home screens in turn.
                setResult(RESULT_OK);
                finish();
                break;
            default:
        }
    }

    /**
     * Posts an undo on eraseView to the UI thread, waits about 500 ms, then dismisses the progress
     * dialog.
     */
    static class UndoTask implements Runnable {
        /**
         * Held so the task can post to this activity's UI thread and reach its eraseView.
         */
        final EraseActivity activity;
        final ProgressDialog dialog;

        UndoTask(EraseActivity activity, ProgressDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        public void run() {
            try {
                // View changes must run on the UI thread, so the undo is handed over there instead
                // of being done on this background thread.
                this.activity.runOnUiThread(new UndoStep(this.activity));
                // The undo is posted, not awaited; the sleep keeps the dialog on screen meanwhile.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the sleep or after any exception, so the dialog is dismissed either
            // way.
            this.dialog.dismiss();
        }

        /**
         * An inner class of the task, so run reaches the view through the task's activity field.
         */
        class UndoStep implements Runnable {
            final EraseActivity ownerActivity;

            UndoStep(EraseActivity ownerActivity) {
                this.ownerActivity = ownerActivity;
            }

            @Override
            public void run() {
                // EraseView.undo does nothing when no stroke is left.
                activity.eraseView.undo();
            }
        }
    }

    /**
     * Posts a redo on eraseView to the UI thread, waits about 500 ms, then dismisses the progress
     * dialog.
     */
    static class RedoTask implements Runnable {
        final EraseActivity activity;
        final ProgressDialog dialog;

        RedoTask(EraseActivity activity, ProgressDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        public void run() {
            try {
                // Posted to the UI thread for the same reason as in UndoTask, since the redo
                // changes the view.
                this.activity.runOnUiThread(new RedoStep(this.activity));
                // The redo is posted, not awaited; the sleep keeps the dialog on screen meanwhile.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the sleep or after any exception, so the dialog is dismissed either
            // way.
            this.dialog.dismiss();
        }

        class RedoStep implements Runnable {
            final EraseActivity ownerActivity;

            RedoStep(EraseActivity ownerActivity) {
                this.ownerActivity = ownerActivity;
            }

            @Override
            public void run() {
                // Does nothing when nothing has been undone since the last new stroke.
                activity.eraseView.redo();
            }
        }
    }
}
