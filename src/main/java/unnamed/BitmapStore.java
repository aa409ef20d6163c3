/*
 * One static slot; EraseActivity reads it on start and replaces it on done.
 */
package unnamed;

import android.graphics.Bitmap;

/** Hands the picture being worked on from one screen to the next. */
public class BitmapStore {
    public static Bitmap bitmap;
}
