/*
 * Adds only the (Context, AttributeSet) constructor, the one layout inflation calls, so this
 * Gallery can be declared in XML.
 */
package garsanex.backgroundchanger.ViewClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of the adapter's items that scrolls sideways; a tap on an item goes to the
 * OnItemClickListener with its position. The framework's Gallery does the work.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
