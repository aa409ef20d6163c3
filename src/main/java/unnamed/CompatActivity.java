package unnamed;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: the support AppCompatActivity, with its action bar under the names
 * the screens call.
 */
public class CompatActivity extends AppCompatActivity {

    public void setCompatToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Returns null when the screen has no action bar. */
    public CompatActionBar getCompatActionBar() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new CompatActionBar(actionBar);
    }

    public static class CompatActionBar {
        private final ActionBar actionBar;

        CompatActionBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void setHomeAsUpEnabled(boolean enabled) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }

        public void setShowHomeEnabled(boolean enabled) {
            actionBar.setDisplayShowHomeEnabled(enabled);
        }

        public void setTitleText(CharSequence title) {
            actionBar.setTitle(title);
        }
    }
}
