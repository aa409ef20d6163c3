package garsanex.backgroundchanger.Activities;

import android.app.ProgressDialog;

/**
 * Posts an undo on eraseView to the UI thread, waits about 500 ms, then dismisses the progress
 * dialog.
 */
class EraseActivity$1 implements Runnable {
    final EraseActivity activity;
    final ProgressDialog dialog;

    EraseActivity$1(EraseActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void run() {
        try {
            this.activity.runOnUiThread(new ProgressDismissTask(this.activity));
            // The undo is posted, not awaited; the sleep keeps the dialog on screen meanwhile.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the sleep or after any exception, so the dialog is dismissed either way.
        this.dialog.dismiss();
    }

    class ProgressDismissTask implements Runnable {
        final EraseActivity ownerActivity;

        ProgressDismissTask(EraseActivity ownerActivity) {
            this.ownerActivity = ownerActivity;
        }

        @Override
        public void run() {
            EraseActivity$1.this.activity.eraseView.undo();
        }
    }
}
