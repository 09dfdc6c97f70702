/*
 * Encodes text as black-on-white QR code bitmaps with the ZXing QRCodeWriter. loadQrCodeAsync runs
 * createQrBitmap on a background thread and posts the result to the ImageView. createQrBitmap uses
 * low error correction and crops the matrix through trimMatrix. showQrCode uses high error
 * correction on the calling thread, keeps exactly the requested size and sets the bitmap directly.
 */
package com.renrofen.plugin.usercenter.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.google.a.a.a.a.a.a_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class QrCodeUtils {
    /**
     * Null or empty content clears the image at once on the caller's thread. Otherwise the bitmap
     * is built on a new thread and set through imageView.post, so a null result from
     * createQrBitmap sets a null bitmap.
     */
    public final void loadQrCodeAsync(final String content, final int width, final int height,
                                final ImageView imageView) {
        if (content != null && !"".equals(content)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = createQrBitmap(content, width, height);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        a_2.a(e);
                    }

                }
            }).start();
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Returns null when encoding or bitmap creation throws, because the exception is only logged.
     * The size comes from the trimmed matrix, so the bitmap can be smaller than width by height.
     */
    public static Bitmap createQrBitmap(String contents, int width, int height) {
        Bitmap bitmap = null;
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Map<EncodeHintType, Object> hints = new HashMap<>();
            //字符转码格式设置
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别设置
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            //空白边距设置
            hints.put(EncodeHintType.MARGIN, 0);

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            // Even with margin 0, QRCodeWriter scales the code by a whole factor and can pad the
            // leftover area with white; trimming removes that padding.
            bitMatrix=trimMatrix(bitMatrix);

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set bits become opaque black and clear bits opaque white, stored row by
                        // row at y * w + x.
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            Log.e("QrcodeUtil", e.toString());
        }
        return bitmap;
    }

    /**
     * Copies the enclosing rectangle of set bits into a new matrix. It returns the input unchanged
     * when the rectangle touches the left or top edge, or when a step throws, such as when no bit
     * is set and the rectangle is null.
     */
    private  static BitMatrix trimMatrix(BitMatrix bitMatrix) {
        try {
            int[] rec = bitMatrix.getEnclosingRectangle();
            int resWidth = rec[2];
            int resHeight = rec[3];
            // An offset of 0 on either axis skips trimming entirely, even if the other axis has
            // padding.
            if (rec[0] == 0 || rec[1] == 0) {
                return bitMatrix;
            }
            // For example, left=5, top=5, width=100, height=100 gives a 100x100 copy read from
            // offset (5,5).
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);

            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            return resMatrix;
        } catch (Exception e) {
            a_2.a(e);
            return bitMatrix;
        }
    }

    /**
     * 画二维码
     *
     * @param qrContent   二维码内容
     * @param imageView   imageview控件
     * @param qRCodeWidth width
     */
    public static void showQrCode(String qrContent, ImageView imageView, int qRCodeWidth, int qRCodeheight) {

        // Only WriterException is caught; other exceptions, such as those from a zero or negative
        // size, reach the caller.
        try {

            // Null or empty content leaves the ImageView untouched, unlike loadQrCodeAsync, which
            // clears it.
            if (null != qrContent && !"".equals(qrContent)) {
                if (qrContent.length() > 0) {
                    int heightAdd = qRCodeheight;
                    int widthAdd = qRCodeWidth;
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //编码格式
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置QR二维码的纠错级别(H为最高级别)
                    hints.put(EncodeHintType.MARGIN, 0);//设置二维码边的空度，非负数
                    QRCodeWriter writer = new QRCodeWriter();
                    /*
                      参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
                     */
                    BitMatrix encode = writer.encode(qrContent, BarcodeFormat.QR_CODE, widthAdd, heightAdd, hints);
                    // Indexes by the requested width and height, so the bitmap keeps that exact
                    // size and no trimming happens.
                    int[] pixels = new int[widthAdd * heightAdd];
                    for (int y = 0; y < heightAdd; y++) {
                        for (int x = 0; x < widthAdd; x++) {
                            if (encode.get(x, y)) {//判断是否需要填充颜色值
                                pixels[y * widthAdd + x] = 0xff000000;
                            } else {
                                pixels[y * widthAdd + x] = 0xffffffff;
                            }
                        }
                    }
                /*
                  参数顺序为：图片宽度，图片高度，图片色彩模式
                 */
                    Bitmap bitmap = Bitmap.createBitmap(widthAdd, heightAdd, Bitmap.Config.ARGB_8888);
                /*
                  参数顺序为：int数组，偏移量，图片宽度，图片左上角x值，图片左上角y值，图片宽度，图片高度
                 */
                    bitmap.setPixels(pixels, 0, widthAdd, 0, 0, widthAdd, heightAdd);
                    imageView.setImageBitmap(bitmap);
                }
            }
        } catch (WriterException e) {
            a_2.a(e);
        }
    }
}
