package garsanex.backgroundchanger.Activities;

import android.app.ProgressDialog;

/**
 * Posts a redo on eraseView to the UI thread, waits about 500 ms, then dismisses the progress
 * dialog.
 */
class EraseActivity$2 implements Runnable {
    final EraseActivity activity;
    final ProgressDialog dialog;

    EraseActivity$2(EraseActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void run() {
        try {
            this.activity.runOnUiThread(new ProgressCloseTask(this.activity));
            // The redo is posted, not awaited; the sleep keeps the dialog on screen meanwhile.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the sleep or after any exception, so the dialog is dismissed either way.
        this.dialog.dismiss();
    }

    class ProgressCloseTask implements Runnable {
        final EraseActivity ownerActivity;

        ProgressCloseTask(EraseActivity ownerActivity) {
            this.ownerActivity = ownerActivity;
        }

        @Override
        public void run() {
            EraseActivity$2.this.activity.eraseView.redo();
        }
    }
}
