/*
 * Shows a product popup over the player as a PopupWindow. attach inflates one of two layouts by
 * build flavor and looks up the image, text and QR views. It must run before any show method,
 * because those views and the context are set there. showImage loads a product image and shows the
 * popup at the size and position from setPosition. showQrCode draws a ZXing QR code and shows the
 * popup at the default size. Both post their UI work to the main looper, and markClosed stops any
 * later show from opening the popup.
 */
package com.renrofen.plugin.player.player.ad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.corner.SessionConstants;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.Hashtable;
import java.util.Map;

public final class GoodsPopup extends PopupWindow implements  GoodsPopupView {

    private ImageView qrImage;
    /**
     * Size from setPosition. Zero or less falls back to the default dimensions once a product
     * image arrives.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * Screen position from setPosition, used only when both coordinates are positive.
     */
    private int posX;
    private int posY;
    private TextView goodsText;
    private ImageView goodsImage;
    private Context context;
    /**
     * Set by markClosed and never reset; once true showPopup does nothing.
     */
    private boolean closed;
    /**
     * Parent view passed to showAtLocation, which takes its window from this view.
     */
    private View anchorView;
    private View contentView;

    @Override
    public final void attach(Context context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        com.letv.LetvDeviceUtil.isLetvDevice();
        // The flavor picks the layout, and both layouts must provide the image, text and
        // qr_code_image ids looked up below.
        if (Libs.get().getFlavor().equals("panda")) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_lstv_buy_goods_pop, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_buy_goods_pop, null);
        }
        goodsImage = (ImageView) contentView.findViewById(R.id.image);
        goodsText = (TextView) contentView.findViewById(R.id.text);
        qrImage = (ImageView) contentView.findViewById(R.id.qr_code_image);
        setContentView(contentView);
    }

    /**
     * Hides the QR view first. An empty URL only sets the bundled placeholder and does not show
     * the popup. A real URL shows the popup only after the image has loaded.
     */
    @Override
    public final void showImage(final String imageUrl) {
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                qrImage.setVisibility(View.GONE);
                if (TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.loadResDrawable(goodsImage, com.qihoo360.replugin.c.a, R.drawable.skuimage, 0, 0, false, null);
                } else {
                        // No target view is given to the loader. The callback sets the drawable
                        // itself, so the popup opens only once the image is ready.
                        ImageLoader.loadDrawable(null, com.qihoo360.replugin.c.a, imageUrl, 0, 0, false, new LoadCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                Drawable result = (Drawable) obj;
                                goodsImage.setImageDrawable(result);
                                // The popup is shown only while the player view manager holds a
                                // player view, so an image that arrives after the player has gone
                                // stays hidden.
                                if (NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView() != null) {
                                    // Missing sizes fall back to the defaults; for example w
                                    // absent → popupWidth 0 → width_500px.
                                    if (popupWidth <= 0) {
                                        popupWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_500px);
                                    }
                                    if (popupHeight <= 0) {
                                        popupHeight = context.getResources().getDimensionPixelOffset(R.dimen.width_370px);
                                    }
                                    showPopup(popupWidth, popupHeight, posX, posY);
                                }
                            }

                            // A failed image load leaves the popup hidden.
                            @Override
                            public void onFailed(Object obj) {

                            }
                        });
                }
            }
        });
    }

    /**
     * Reads x, y, w and h; a missing or empty value becomes 0. For example {x=100} gives posX 100
     * and posY 0, so the popup later uses the bottom-right placement. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public final void setPosition(Map<String, String> positionInfo) {
        posX = parseIntParam(positionInfo, "x");
        posY = parseIntParam(positionInfo, "y");
        popupWidth = parseIntParam(positionInfo, "w");
        popupHeight = parseIntParam(positionInfo, "h");
    }
    private static int parseIntParam(Map<String, String> params, String key) {
        String strX = params.get(key);
        strX = TextUtils.isEmpty(strX) ? "0" : strX;
        int x = Integer.parseInt(strX);
        return x;
    }

    /**
     * Shows the QR view over the qrcode_bg background, then opens the popup through showDefault.
     * The size and position from setPosition are ignored here.
     */
    @Override
    public void showQrCode(final String text) {
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                qrImage.setVisibility(View.VISIBLE);
                goodsImage.setImageResource(R.drawable.qrcode_bg);
                new SessionConstants();
                createQRCode(text, qrImage,
                        context.getResources().getDimensionPixelOffset(R.dimen.width_167px),
                        context.getResources().getDimensionPixelOffset(R.dimen.width_167px));
                showDefault();
            }
        });
    }

    /**
     * Default size, with 0,0 so that showPopup takes the screen-based bottom-right placement.
     */
    @Override
    public void showDefault() {
        showPopup(
                context.getResources().getDimensionPixelOffset(R.dimen.width_500px),
                context.getResources().getDimensionPixelOffset(R.dimen.width_370px), 0, 0);
    }


    /**
     * Size and background are set before showing. A popup already on screen is dismissed and shown
     * again so the new size and position take effect.
     */
    private void showPopup(int w, int h, int x, int y) {
        if (!closed) {
            setWidth(w);
            setHeight(h);
            setBackgroundDrawable(new BitmapDrawable());

            if (isShowing()) {
                dismiss();
            }
            // Explicit coordinates are used only when both are positive. Otherwise the position is
            // derived from the screen size: on 1920×1080 with w=500, h=370 and width_50px at 50,
            // the popup lands at (1470, 760), so 50px of it extend past the right and bottom
            // edges.
            if (x > 0 && y > 0) {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            } else {
                int screenX = ScreenUtils2.getScreenWidth() - w
                        + context.getResources().getDimensionPixelOffset(R.dimen.width_50px);
                int screenY = ScreenUtils2.getScreenHeight() - h
                        + context.getResources().getDimensionPixelOffset(R.dimen.width_50px);
                showAtLocation(anchorView, Gravity.NO_GRAVITY, screenX, screenY);
            }
            // Slides the content in from the right by the popup width over 400 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationX",
                    w, 0);
            anim.setDuration(400);
            anim.start();
        }
    }

    /**
     * 二维码生成
     *
     * @param content
     * @param imageView
     * @param width
     * @param height
     */
    private void createQRCode(String content, ImageView imageView, int width,
                              int height) {
        // Null or empty content draws nothing and leaves the image view as it was.
        try {
            // 判断URL合法性
            if (content == null || "".equals(content)) {
                return;
            }
            if (content.length() < 1) {
                return;
            }

            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text encode, level H is the highest error correction, and
            // margin 0 drops the quiet zone.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE,
                    width, height, hst);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];
            // Reads the matrix over exactly the requested width and height into a row-major array
            // at index y*width+x. Set cells become opaque black and the others opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        // 记录白块信息
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // A WriterException is caught below, leaving the image view unchanged.
            imageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            com.google.a.a.a.a.a.a.a(e);
        }

    }

    @Override
    public boolean isPopupShowing() {
        return isShowing();
    }

    /**
     * Only blocks later shows; a popup already on screen stays up until dismissed.
     */
    @Override
    public void markClosed() {
        closed = true;
    }
}
