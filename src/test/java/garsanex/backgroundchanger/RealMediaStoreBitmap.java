/*
 * Answers MediaStore.Images.Media.getBitmap when registered as a Robolectric shadow, opening the
 * URI through the given resolver and decoding its bytes.
 */
package garsanex.backgroundchanger;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap;
 * this one decodes the picture as Android does, so a picked file really arrives.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStoreBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream closes even if decoding throws; undecodable data yields null rather than an
        // exception.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
