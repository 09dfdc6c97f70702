/*
 * One splash ad slot: its position, image URL, order, cached file path and digest, size, timing
 * and click target, all exposed through read-only getters.
 */
package com.tencent.tads.data;

import android.graphics.Bitmap;

public class SplashItem extends BaseAdItem {

    public int position;
    public String splashUrl;

    private Bitmap bitmap;

    private TadOrder order;
    private String md5;
    private String localPath;

    private int width;
    private int height;

    private int duration;
    private int showTime;
    private String clickUrl;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public TadOrder getOrder() {
        return order;
    }

    public int getDuration() {
        return duration;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String toString() {
        // String.valueOf keeps a null channel printable. Channel "c" at position 0 gives
        // c@SPLASH:0, followed by the order's own text.
        return new StringBuilder(String.valueOf(channel)).append("@SPLASH:").append(position).append(order).toString();
    }

    /**
     * Only clears the reference, so the bitmap can be garbage-collected once nothing else holds
     * it.
     */
    public void recycleBitmap() {
        bitmap = null;
    }

}
