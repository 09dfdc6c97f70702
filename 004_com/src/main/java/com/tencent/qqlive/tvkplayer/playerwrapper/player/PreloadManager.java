/*
 * Keeps one process-wide preloader from TPPreloaderFactory, created eagerly when the class loads
 * and tried again lazily on each startPreload if the factory returned null. Callers pass media
 * assets to startPreload and keep the returned id to hand to stopPreload later. The listener
 * attached to the preloader only logs error, progress and success events for each id.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.preload.ITPPreloader;
import com.tencent.thumbplayer.api.preload.TPPreloaderFactory;

import app.util.Logger2;

public class PreloadManager {

    private static final String PRELOAD_TAG = "TVKPreloadMgr";

    /**
     * Volatile so the unlocked first check in ensurePreloader sees a preloader published by
     * another thread; stays null while the factory keeps returning null.
     */
    private volatile ITPPreloader preloader;

    private static final PreloadManager instance = new PreloadManager();

    public static PreloadManager getInstance() {
        return instance;
    }

    private PreloadManager() {
        ensurePreloader();
    }

    /**
     * Double-checked locking: the outer check skips the lock once a preloader exists, and the
     * inner check stops two threads that both saw null from creating two preloaders. The listener
     * is attached before the field is assigned, so no thread can see a preloader without it.
     */
    private void ensurePreloader() {
        if (preloader != null) {
            return;
        }
        synchronized (this) {
            if (preloader != null) {
                return;
            }
            ITPPreloader created = TPPreloaderFactory.createPreloader();
            if (created != null) {
                created.setPreloadListener(new PreloadEventListener());
            }
            preloader = created;
        }
    }

    /**
     * Returns -1 for a null asset or when no preloader could be created; otherwise returns
     * whatever id preloader.start gives back.
     */
    public int startPreload(ITPMediaAsset mediaAsset) {
        if (mediaAsset == null) {
            Logger2.warn(PRELOAD_TAG, "startPreload but mediaAsset == null");
            return -1;
        }
        ensurePreloader();
        return preloader == null ? -1 : preloader.start(mediaAsset);
    }

    /**
     * Does nothing when no preloader was ever created.
     */
    public void stopPreload(int preloadId) {
        if (preloader != null) {
            preloader.stop(preloadId);
        }
    }

    private class PreloadEventListener implements ITPPreloader.ITPPreloadListener {
        @Override
        public void onPreloadError(int preloadId, TPError error) {
            Logger2.info(PRELOAD_TAG, "[onPreloadError] preloadId = " + preloadId + ", error=" + error);
        }

        @Override
        public void onPreloadProgressUpdate(int preloadId,
                                            TPDownloadProgressInfo progressInfo) {

            // progressInfo may be null; then only the id is logged.
            if (progressInfo != null) {
                Logger2.d(PRELOAD_TAG,
                        "[onPreloadProgressUpdate] preloadId = " + preloadId + " download bytes = "
                                + progressInfo.getDownloadBytes()
                                + "; download speed bps = "
                                + progressInfo.getDownloadSpeedbps());
            } else {
                Logger2.d(PRELOAD_TAG, "[onPreloadProgressUpdate] preloadId = " + preloadId);
            }
        }

        @Override
        public void onPreloadSuccess(int preloadId) {
            Logger2.info(PRELOAD_TAG, "[onPreloadSuccess] preloadId = " + preloadId);
        }
    }
}
