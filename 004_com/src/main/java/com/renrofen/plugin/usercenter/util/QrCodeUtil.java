/*
 * Encodes a string as a QR code with ZXing and turns the module matrix into an opaque
 * black-and-white ARGB_8888 bitmap. createQrBitmap uses low error correction and trims the outer
 * white border with cropMatrix, so its bitmap can be smaller than the size asked for. showQrCode
 * uses high error correction, skips the trim and sets the bitmap on the view directly.
 * loadQrCodeAsync runs createQrBitmap on a new thread and posts the result back to the view, while
 * overlayLogo can paint a scaled logo in the centre of a finished code.
 */
package com.renrofen.plugin.usercenter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 生成二维码工具类
 *
 */
public class QrCodeUtil {
    /**
     * Draws the code into a fresh bitmap, then scales the canvas about its centre by
     * bmWidth/5/blWidth, so the logo drawn at the centred spot comes out a fifth of the code's
     * width with its aspect ratio kept. Example: a 500-px code and a 200-px logo give factor 0.5,
     * and the logo is drawn 100 px wide, centred at 250,250. Returns null when drawing throws.
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap bmLogo) {
        //二维码或LOGO没有就直接返回
        if (bitmap == null) return null;
        if (bmLogo == null) return bitmap;

        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        int blWidth = bmLogo.getWidth();
        int blHeight = bmLogo.getHeight();
        //有一个为0也直接返回
        if (bmWidth == 0 || bmHeight == 0) return null;
        if (blWidth == 0 || blHeight == 0) return bitmap;

        //logo尺寸规则：不大于二维码的1/5
        float scaleFactor = 1.0f * bmWidth / 5.0f / blWidth;

        //Logo压缩成二维码的1/5大小并居中放置到二维码中
        Bitmap bitmapWithLogo = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmapWithLogo);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, bmWidth / 2.0f, bmHeight / 2.0f);
            canvas.drawBitmap(bmLogo, (bmWidth - blWidth) / 2.0f, (bmHeight - blHeight) / 2.0f, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmapWithLogo = null;
            e.getStackTrace();
        }

        return bitmapWithLogo;
    }

    /**
     * Returns null if encoding or bitmap creation throws; the error is logged, not rethrown. The
     * bitmap's size follows the cropped matrix, not w and h.
     */
    public static  Bitmap createQrBitmap(String url, int w, int h) {
        Bitmap bmp = null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
           hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);//ZXing error level
            hints.put(EncodeHintType.MARGIN, 0);  //边距

            BitMatrix matrix;
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, w, h, hints);

            matrix = cropMatrix(matrix);//delete white space region

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];

            //二连循环渲染图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x,y)) {//有信息部分填充Color.BLACK
                        // Set modules become opaque black and all other cells opaque white; the
                        // array is row-major with index y*width+x, matching the stride passed to
                        // setPixels.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (Exception e) {
            TvLogHelper.error("QrcodeUtil",e.toString());
        }
        return bmp;
    }

    /**
     * Copies only the bounding box of set bits into a new matrix. getEnclosingRectangle gives
     * left, top, width and height, and when left or top is already 0 the matrix is returned
     * unchanged. Example: a 300x300 matrix holding a 290-wide code at 5,5 becomes 290x290, with
     * bit (i,j) read from (5+i,5+j). Any exception falls back to the original matrix.
     */
    private static BitMatrix cropMatrix(BitMatrix original) {
        try {
            int[] rect = original.getEnclosingRectangle();

            // 0:left  1:top  2:width  3:height
            if (rect[0] == 0 || rect[1] == 0) {
                return original;
            }

            int width = rect[2];
            int height = rect[3];

            BitMatrix newMatrix = new BitMatrix(width, height);
            newMatrix.clear();

            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if (original.get(rect[0] + i, rect[1] + j)) {
                        newMatrix.set(i, j);
                    }
                }
            }
            return newMatrix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return original;
    }

    /**
     * A null or empty url clears the view at once. Otherwise encoding runs off the main thread and
     * setImageBitmap is posted back to the view, because Android views must be changed on their
     * own thread; a failed encode posts null, which also clears the view.
     */
    public void loadQrCodeAsync(final String url, final int w, final int h, final Bitmap bitmap, final ImageView imageView){

        if (url == null || "".equals(url)){
            imageView.setImageDrawable(null);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() { try {
                final Bitmap bitmap1 = createQrBitmap(url, w, h);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap1);
                    }
                }); } catch (Exception e) { e.printStackTrace(); } }
        }).start();
    }

    /**
     * Encodes on the calling thread and sets the view directly, so it has to be called on the UI
     * thread. Unlike loadQrCodeAsync, an empty url leaves the current image in place. The pixel
     * array is sized from the requested width and height, and only WriterException is caught.
     */
    public void showQrCode(String url, ImageView imageView, int width, int height){
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            BitMatrix bm = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int y = 0;y < height;y++) {
                for (int x = 0;x < width;x++) {
                    if (bm.get(x, y)){
                        pixels[y * width + x] = 0xff000000;
                    }else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e){
            e.printStackTrace();
        }
    }

}
