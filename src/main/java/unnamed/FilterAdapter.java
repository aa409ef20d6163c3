/*
 * Adapter that backs a picker with an int array of colours, one square swatch per entry.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Shows each colour of the list as a swatch. */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public FilterAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour itself, boxed as an Integer.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is reused, since every item is a plain View.
        View swatch = convertView != null ? convertView : new View(context);
        // 40dp minimum each way, for example 80 px at density 2.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        swatch.setMinimumWidth(size);
        swatch.setMinimumHeight(size);
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
