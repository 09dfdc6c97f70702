package com.renrofen.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap scaling helpers. Each call returns a new bitmap; the source bitmap is left as it is.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Scales to the given size in pixels. Example: 60x60 to 72x72 gives a factor of 1.2 on both
     * sides.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scaleWidth = ((float) width) / bitmap.getWidth();
        float scaleHeight = ((float) height) / bitmap.getHeight();
        return scaleBitmap(bitmap, scaleWidth, scaleHeight);
    }

    /**
     * Scales by the given factors. Example: 100x50 with 1.1 and 1.1 gives 110x55.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
