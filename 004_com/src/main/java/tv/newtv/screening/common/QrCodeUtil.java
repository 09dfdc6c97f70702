/*
 * Renders QR codes as ARGB Android bitmaps with ZXing. createQrBitmap encodes at the requested
 * size, crops the matrix to the bounding box of its dark cells and adds a white border through
 * addQuietZone, then maps each cell to one opaque black or white pixel. createQrBitmapWithLogo
 * encodes at the highest error correction level and builds the same pixel array without cropping.
 * When a logo is given, it passes the bitmap to overlayLogo, which paints the logo at the center,
 * scaled to a fifth of the code's width.
 */
package tv.newtv.screening.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 二维码生成器
 */

public final class QrCodeUtil {

    /**
     * Opaque ARGB colors: the alpha byte is FF, so no QR pixel is transparent.
     */
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_BLACK = 0xFF000000;

    /**
     * Returns null when the QR bitmap is null or has zero width or height. Returns the QR bitmap
     * unchanged when the logo is null or has zero size. Otherwise it draws both onto a new ARGB
     * bitmap of the same size, so the input bitmap is not drawn on.
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }

        if (logo == null) {
            return bitmap;
        }

        // 获取图片和二维码的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (width == 0 || height == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = width * 1.0f / 5 / logoWidth;
        // The scale comes from the width only and is applied to both axes, so the logo keeps its
        // aspect ratio. Example: width 500 and a logo 50 wide give 500 / 5 / 50 = 2.0.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the center before drawing keeps the logo centered. In the example the
            // logo is drawn at 225..275, and a scale of 2 around 250 maps that to 200..300, which
            // is 100 pixels wide, one fifth of 500.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
            canvas.drawBitmap(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    // 生成二维码Bitmap
    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap createQrBitmap(String content, int widthPix) throws WriterException {
        // Only the character set hint is given, so non-ASCII text is encoded as UTF-8 bytes and
        // the writer's default error correction applies.
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // WriterException goes to the caller here, unlike createQrBitmapWithLogo, which catches
        // it.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hints);
        // From here on, the size is the dark-cell bounding box plus 20 on each axis, not widthPix.
        // The border is counted in matrix cells, and each cell becomes one pixel below.
        matrix = addQuietZone(matrix, 10); //顺便加个边框

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        // Row-major fill: cell (x, y) goes to index y * width + x, the layout that setPixels reads
        // with stride width.
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = COLOR_BLACK;
                } else {
                    pixels[y * width + x] = COLOR_WHITE;
                }
            }
        }

        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     *  生成带log二维码图片
     * @param content 生成的二维码内容
     * @param widthPix 需要生成二维码的宽/高 像素
     * @param logoBm logo
     */
    public static Bitmap createQrBitmapWithLogo(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }

            HashMap<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction level, which lets the code still be read
            // while the logo covers its center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // Only the requested area of the matrix is read, and nothing is cropped, so the
            // writer's own margin stays in the image.
            int[] pixels = new int[widthPix * heightPix];
            for (int m = 0; m < heightPix; m++) {
                for (int n = 0; n < widthPix; n++) {
                    if (matrix.get(n, m)) {
                        pixels[m * widthPix + n] = COLOR_BLACK;
                    }
                    else {
                        pixels[m * widthPix + n] = COLOR_WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = overlayLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 裁剪bitmap
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        int[] rectangle = matrix.getEnclosingRectangle();
        int resWidth = rectangle[2];
        int resHeight = rectangle[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rectangle[0], j + rectangle[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * 为原有的BitMatrix加上白色的边框
     * @param bitmatrix    原有的BitMatrix
     * @param borderWidth  边框的宽度: 以二维码的点为单位
     * @return BitMatrix
     */
    private static BitMatrix addQuietZone(BitMatrix bitmatrix, int borderWidth) {
        // getEnclosingRectangle gives {left, top, width, height} of the set cells. Example: {20,
        // 20, 260, 260} with border 10 gives a 280 by 280 matrix, and source cell (20, 20) lands
        // at (10, 10).
        int[] rec = bitmatrix.getEnclosingRectangle();
        int resWidth = rec[2] + borderWidth * 2;
        int resHeight = rec[3] + borderWidth * 2;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        // Every cell starts clear, so the border cells stay white and only copied dark cells get
        // set.
        resMatrix.clear();
        // These bounds equal rec[2] and rec[3], so only the enclosing rectangle is copied.
        for (int i = 0; i < resWidth - borderWidth * 2; i++) {
            for (int j = 0; j < resHeight - borderWidth * 2; j++) {
                if (bitmatrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i + borderWidth, j + borderWidth);
                }
            }
        }

        return resMatrix;
    }
}
