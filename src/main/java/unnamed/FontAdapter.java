/*
 * Adapter that loads every font once, in the constructor, then shows the same short sample in each
 * for a picker.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Shows a sample of each font, given by its path under assets. */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        typefaces = new Typeface[fontPaths.length];
        for (int i = 0; i < fontPaths.length; i++) {
            // Loading here means getView does no asset reads while the list scrolls; each path is
            // relative to the assets folder.
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontPaths[i]);
        }
    }

    @Override
    public int getCount() {
        return typefaces.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the loaded Typeface, not its path.
        return typefaces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        sample.setText("Abc");
        // 20 in scaled pixels, so it follows the user's font size setting.
        sample.setTextSize(20);
        sample.setGravity(Gravity.CENTER);
        sample.setTypeface(typefaces[position]);
        return sample;
    }
}
