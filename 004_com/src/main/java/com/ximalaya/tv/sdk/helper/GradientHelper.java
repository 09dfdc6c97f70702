package com.ximalaya.tv.sdk.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/** A cover's main colour and the gradients made from it. */
public class GradientHelper {

    public interface PaletteCallback {
        void onColor(int color);
    }

    /**
     * The bitmap's average colour over a coarse grid of samples; the default colour when the
     * bitmap has no pixels.
     */
    public static void extractPalette(Bitmap bitmap, int defaultColor, PaletteCallback callback) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            callback.onColor(defaultColor);
            return;
        }
        long r = 0, g = 0, b = 0, n = 0;
        int stepX = Math.max(1, bitmap.getWidth() / 16);
        int stepY = Math.max(1, bitmap.getHeight() / 16);
        for (int x = 0; x < bitmap.getWidth(); x += stepX) {
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                int c = bitmap.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        callback.onColor(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)));
    }

    /** A gradient from the start colour to transparent. */
    public static class Builder {
        private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        private int startColor;

        public Builder setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStartColor(int startColor) {
            this.startColor = startColor;
            return this;
        }

        public GradientDrawable build() {
            return new GradientDrawable(orientation, new int[]{startColor, Color.TRANSPARENT});
        }
    }
}
