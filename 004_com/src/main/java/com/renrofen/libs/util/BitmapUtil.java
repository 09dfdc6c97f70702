/*
 * Scales bitmaps with a Matrix, either to a target width and height or by given factors. Both
 * zoomImg overloads return a new filtered bitmap from Bitmap.createBitmap, or null when the source
 * is null.
 */
package com.renrofen.libs.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

public class BitmapUtil {
    public static void recycleImageBitmap(ViewGroup viewGroup) {

    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

        if (bm == null) {
            return null;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each factor is the target size over the source size, e.g. a width of 200 scaled to 100
        // gives 0.5. The float casts keep the fraction that int division would drop.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.setTranslate(0, 0);
        matrix.postScale(scaleWidth, scaleHeight, 0, 0);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // 得到新的图片
        return bitmap;
    }

    /**
     * 比例缩放bitmap
     *
     * @param bm         原图
     * @param scaleWidth 宽度比例
     * @param scaleHeight 高度比例
     * @return 缩放后的bitmap
     */
    public static Bitmap zoomImg(Bitmap bm, float scaleWidth, float scaleHeight) {

        if (bm == null) {
            return null;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();
        matrix.setTranslate(0, 0);
        matrix.postScale(scaleWidth, scaleHeight, 0, 0);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // 得到新的图片
        return bitmap;
    }
}
