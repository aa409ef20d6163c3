/*
 * Each method turns a bar position into a 4x5 colour matrix filter, scaled by the distance from
 * NEUTRAL.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the edit screen's bars, whose range is 0 to 200: at 100 a filter changes
 * nothing, below it lowers and above it raises its quantity.
 */
public class ColorFilterGenerator {
    private static final int NEUTRAL = 100;

    /** Adds up to 255 to (or takes it from) each colour channel. */
    public static ColorFilter adjustBrightness(int progress) {
        // Example: 150 gives 50 * 255 / 100 = 127.5 added to red, green and blue, and 0 gives
        // -255; alpha is untouched.
        float offset = (progress - NEUTRAL) * 255f / NEUTRAL;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Scales each channel's distance from mid grey, from 0 (flat grey) to twice. */
    public static ColorFilter adjustContrast(int progress) {
        float scale = (float) progress / NEUTRAL;
        // The offset keeps 128 fixed: at 50 the scale is 0.5 and the offset 64, so 128 stays 128
        // and 200 becomes 164.
        float offset = 128 * (1 - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** From 0 (grey) through the picture's own colours to twice their saturation. */
    public static ColorFilter adjustSaturation(int progress) {
        ColorMatrix matrix = new ColorMatrix();
        // 100 gives 1, the identity matrix; 0 gives full greyscale.
        matrix.setSaturation((float) progress / NEUTRAL);
        return new ColorMatrixColorFilter(matrix);
    }
}
