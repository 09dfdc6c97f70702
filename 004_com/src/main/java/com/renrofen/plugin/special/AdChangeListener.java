/*
 * Reacts to an ad slot changing its content. It first reports an exposure through the dispatcher's
 * uploader. It then picks the page background from the item's file path: an empty path falls back
 * to the CMS background, "file:" URIs and "http(s)" URLs are loaded as bitmaps, and any other path
 * leaves the background unchanged.
 */
package com.renrofen.plugin.special;

import android.net.Uri;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

class AdChangeListener implements AdV2.ADListener {
    final AdResultCallback callback;

    AdChangeListener(AdResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void changeAD(AdBeanV2.AdspacesItem item) {
        // If exposure reporting fails, the error is only printed, so the background is still
        // chosen.
        try {
            AdDispatcher.getInstance().createUploader(item).onExposure();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filePath = item.filePath;
        if (TextUtils.isEmpty(filePath)) {
            callback.activity.loadBackground(callback.result);
        } else if (filePath.startsWith("file:")) {
            ImageLoader.loadBitmap(new IImageLoader.Builder(null, callback.activity, Uri.parse(filePath)).setCallback(new LocalBackgroundCallback(this)));
        } else if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            ImageLoader.loadBitmap(new IImageLoader.Builder(null, callback.activity, filePath).setCallback(new RemoteBackgroundCallback(this)));
        }
    }

    @Override
    public void onTimeChange(int adType, int totalTime, int surplusTime) {

    }

    @Override
    public void onComplete() {

    }
}
