/*
 * Drives dynamic logo overlays on a player view. Logo details arrive through setLogoView, and the
 * matching scene configuration is downloaded once and cached by vid, definition and action URL.
 * Renderers are built from it inside setPosition, only after setVideoSize has flagged a pending
 * logo and the cache holds a configuration for the current key. Each rebuild moves the previous
 * renderers into a timestamped archive detached from the container, where they still get size
 * updates until they are dropped 20 seconds later. The container's size reaches the renderers
 * through a surface callback registered on the player view.
 */
package melsavex;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.Logger2;
import app.util.TaskDispatcher;
import logo.scene.LogoConfig;
import logo.scene.SceneConfig;

public class MelsaVex implements LogoPlayback {

    private Context context = null;
    /**
     * Must be a TVKPlayerVideoView whenever non-null, since the constructor, setContainer and
     * release cast it to register or remove the surface callback.
     */
    private ViewGroup container = null;

    private int layoutMode = 0;
    private String vid = null;
    private String definition = null;
    private String actionUrl = null;
    private String cacheKey = null;

    /**
     * Last container size seen; handleViewSize compares against it so an unchanged size is not
     * re-dispatched, and initLogo seeds new renderers with it.
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Latest video size from setVideoSize, handed to renderers only when initLogo builds them.
     */
    private int videoWidth = 0, videoHeight = 0;

    /**
     * Created on the first successful download and keyed by the plain concatenation of vid,
     * definition and action URL.
     */
    private Map<String, SceneConfig> logoInfoCache = null;
    /**
     * Renderers for the current configuration; only these receive playback positions, scale mode
     * changes and the live container.
     */
    private List<LogoSceneGroup> renderers = new ArrayList<>();

    // Renderer sets replaced by newer logo info, detached from the view
    private List<LogoGroup> archivedGroups = new ArrayList<>();

    private int displayMode = 0;

    /**
     * Whenever the surface changes, the container's current size is pushed to every
     * renderer.
     */
    private ITVKVideoViewBase.IVideoViewCallBack surfaceCallback = new ITVKVideoViewBase.IVideoViewCallBack() {
        @Override
        public void onSurfaceChanged(Object surface) {
            // Read once into a local because setContainer can replace the field between the check
            // and the use.
            ViewGroup view = container;
            if (view != null) {
                handleViewSize(view.getWidth(), view.getHeight());
            }
        }

        @Override
        public void onSurfaceCreated(Object object) {
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
        }
    };

    /**
     * Set by setVideoSize and cleared by setPosition only once initLogo succeeds, so a
     * configuration that is still downloading is retried on each position update.
     */
    private boolean logoPending = false;

    public MelsaVex(Context context, ViewGroup container, int layoutMode) {
        this.context = context;
        this.container = container;
        this.layoutMode = layoutMode;
        // A non-null container that is not a TVKPlayerVideoView makes construction throw
        // ClassCastException.
        if (container != null) {
            ((TVKPlayerVideoView) container).addViewCallBack(surfaceCallback);
        }
    }

    private void downloadLogoInfo(String vid, String def, String actionUrl) throws IllegalArgumentException {
        // A null action URL makes replaceFirst throw NullPointerException, which the catch in
        // setLogoView logs; the first argument is read as a regular expression.
        String replaceUrl = actionUrl.replaceFirst("h5vv.video.qq.com", com.tencent.qqlive.tvkplayer.tools.config.d.w);
        Logger2.info("TVKDynamicsLogo", "downloadMelsaVexInfo, logo replace url:" + replaceUrl);
        LogoInfoDownloader downloader = new LogoInfoDownloader(replaceUrl);
        // The callbacks capture this call's arguments, so a result is cached under the key it was
        // requested for even if setLogoView has moved on. A failure is only logged and leaves the
        // cache empty, so the next setLogoView for that key downloads again.
        downloader.fetch(new LogoInfoDownloader.LogoInfoCallback() {
            @Override
            public void onInfoLoaded(SceneConfig result) {
                handleDownloadResponse(vid, def, actionUrl, result);
            }

            @Override
            public void onLoadFailed(Exception e) {
                Logger2.error("TVKDynamicsLogo", e);
                Logger2.info("TVKDynamicsLogo", "downloadMelsaVexInfo onError, vid:" + vid + ", def:" + def + ", url:" + actionUrl);
            }
        });
    }

    private void handleDownloadResponse(String vid, String def, String actionUrl, SceneConfig config) {
        Logger2.info("TVKDynamicsLogo", "handleDownloadResponse, vid:" + vid + ", def:" + def + ", url:" + actionUrl);
        cacheLogoInfo(vid, def, actionUrl, config);
    }

    private SceneConfig findLogoInfo(String vid, String def, String actionUrl) {
        // Any empty part means no lookup, matching cacheLogoInfo, which refuses to store such
        // keys.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(def)) {
            return null;
        }
        Map<String, SceneConfig> cache = logoInfoCache;
        if (cache == null) {
            return null;
        }
        return cache.get(vid + def + actionUrl);
    }

    private void dispatchViewSize(int width, int height) {
        for (LogoSceneGroup renderer : renderers) {
            renderer.updateViewSize(width, height);
        }
        // Archived renderers are resized too, so groups still inside their 20 s window stay laid
        // out for the current view.
        for (LogoGroup group : archivedGroups) {
            for (LogoSceneGroup renderer : group.renderers) {
                renderer.updateViewSize(width, height);
            }
        }
    }

    private void cacheLogoInfo(String vid, String def, String actionUrl, SceneConfig result) {
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(def)) {
            Map<String, SceneConfig> cache = logoInfoCache;
            if (cache == null) {
                cache = new HashMap<>();
                logoInfoCache = cache;
            }
            // A later download for the same key overwrites the earlier entry.
            cache.put(vid + def + actionUrl, result);
        }
    }

    private synchronized void handleViewSize(int viewWidth, int viewHeight) {
        Logger2.info("TVKDynamicsLogo", "handleUpdateViewEvent, width:" + viewWidth + ", height:" + viewHeight + ", oldW:" + this.viewWidth + ", oldH:" + this.viewHeight);
        // Example: a surface change reporting 1080x1920 when 1080x1920 is already stored
        // dispatches nothing; 1920x1080 dispatches and is then stored.
        if (viewWidth != this.viewWidth || viewHeight != this.viewHeight) {
            dispatchViewSize(viewWidth, viewHeight);
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private boolean initLogo() {
        SceneConfig config = findLogoInfo(vid, definition, actionUrl);
        // Returning false keeps logoPending set, so setPosition keeps calling back here until the
        // download has filled the cache.
        if (config == null || config.sceneGroups == null || config.sceneGroups.length <= 0) {
            Logger2.warn("TVKDynamicsLogo", "initMelsaVexInit, not found logo info.");
            return false;
        }
        ViewGroup originalView = container;
        // Archiving comes first: it detaches the old renderers and empties the list, so the
        // setContainer call that follows re-registers the callback and refreshes the stored view
        // size without handing the container to the old renderers.
        archiveGroups();
        setContainer(originalView);
        for (int i = 0; i < config.sceneGroups.length; i++) {
            try {
                // Each scene group becomes its own renderer seeded with the stored view and video
                // sizes, the current scale mode and a start time from elapsedRealtime; a group
                // whose setup throws is logged and skipped, the others are still added, and the
                // method still returns true.
                LogoSceneGroup child = new LogoSceneGroup(context, config.sceneGroups[i], layoutMode);
                child.prepare();
                child.updateViewSize(viewWidth, viewHeight);
                child.updateVideoSize(videoWidth, videoHeight);
                child.setScaleMode(displayMode);
                child.setContainer(originalView);
                child.setPosition(SystemClock.elapsedRealtime());
                renderers.add(child);
                Logger2.info("TVKDynamicsLogo", "melsaVexRun start, group:" + child);
            } catch (Exception e) {
                Logger2.error("TVKDynamicsLogo", e);
            }
        }
        return true;
    }

    // Drops archived groups older than 20 s of elapsed time
    private void removeExpiredGroups() {
        if (archivedGroups.isEmpty()) {
            return;
        }
        // Example: a group archived at 100000 ms survives while the clock reads up to 120000 and
        // is removed at 120001; its renderers were already detached when it was archived.
        long thresholdTime = SystemClock.elapsedRealtime();
        Iterator<LogoGroup> iterator = archivedGroups.iterator();
        while (iterator.hasNext()) {
            LogoGroup group = iterator.next();
            if (thresholdTime > group.createTime + 20000L) {
                iterator.remove();
            }
        }
    }

    private void archiveGroups() {
        LogoGroup group = new LogoGroup();
        // A copy is taken because the live list is cleared below.
        group.renderers = new ArrayList<>(renderers);
        group.createTime = SystemClock.elapsedRealtime();
        archivedGroups.add(group);
        // Every archived group is detached again, not only the one just added.
        for (LogoGroup logoGroup : archivedGroups) {
            for (LogoSceneGroup renderer : logoGroup.renderers) {
                Logger2.info("TVKDynamicsLogo", "updateView, group:" + renderer);
                renderer.setContainer(null);
            }
        }
        renderers.clear();
    }

    @Override
    public void setLogoView(LogoConfig config) {
        if (config == null) {
            return;
        }
        Logger2.info("TVKDynamicsLogo", "updateLogoInfo, vid:" + config.id + ", def:" + config.name + ", actionUrl:" + config.text);
        // The container is captured now, so the posted task measures the view current at this
        // call, and it pushes the size only when no layout is pending, so width and height are
        // settled.
        ViewGroup view = container;
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup v = view;
                if (v == null) {
                    return;
                }
                if (!v.isLayoutRequested()) {
                    handleViewSize(view.getWidth(), view.getHeight());
                }
            }
        });
        // Storing these keys builds nothing by itself; renderers for them appear only after the
        // next setVideoSize flags a pending logo and setPosition runs.
        vid = config.id;
        definition = config.name;
        actionUrl = config.text;
        SceneConfig result = findLogoInfo(vid, definition, actionUrl);
        Logger2.info("TVKDynamicsLogo", "handleMelsaVexEvent, findLogoInfoInCache, logoInfo:" + result);
        // On a cache hit nothing is downloaded and the next initLogo uses the cached
        // configuration.
        if (result == null) {
            try {
                Logger2.info("TVKDynamicsLogo", "handleMelsaVexEvent, downloadMelsaVexInfo, action url:" + config.text);
                downloadLogoInfo(config.id, config.name, config.text);
            } catch (Exception e) {
                Logger2.info("TVKDynamicsLogo", "handleMelsaVexEvent, downloadMelsaVexInfo exception.");
                Logger2.error("TVKDynamicsLogo", e);
            }
        }
    }

    @Override
    public void start() {

    }

    @Override
    public synchronized void release() {
        // Unregisters the surface callback but keeps the container field, then detaches and drops
        // both archived and live renderers.
        ViewGroup old = container;
        if (old != null) {
            ((TVKPlayerVideoView) old).removeViewCallBack(surfaceCallback);
        }
        for (LogoGroup group : archivedGroups) {
            for (LogoSceneGroup renderer : group.renderers) {
                Logger2.info("TVKDynamicsLogo", "updateView, group:" + renderer);
                renderer.setContainer(null);
            }
            group.renderers.clear();
        }
        archivedGroups.clear();
        for (LogoSceneGroup renderer : renderers) {
            Logger2.info("TVKDynamicsLogo", "updateView, group:" + renderer);
            renderer.setContainer(null);
        }
        renderers.clear();
    }

    @Override
    public void reset() {

    }

    @Override
    public void stop() {
        // Each live renderer is cleared but kept in the list, so later setPosition calls still
        // update it.
        for (LogoSceneGroup renderer : renderers) {
            Logger2.info("TVKDynamicsLogo", "resetStartTime.");
            renderer.clear();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public synchronized void setContainer(ViewGroup container) {
        ViewGroup old = this.container;
        if (old != null) {
            ((TVKPlayerVideoView) old).removeViewCallBack(surfaceCallback);
        }
        this.container = container;
        if (container != null) {
            ((TVKPlayerVideoView) container).addViewCallBack(surfaceCallback);
            // The new container's current size is pushed at once instead of waiting for the next
            // surface change.
            handleViewSize(this.container.getWidth(), this.container.getHeight());
        }
        // Only live renderers follow the container; archived ones stay detached.
        for (LogoSceneGroup renderer : renderers) {
            Logger2.info("TVKDynamicsLogo", "updateView, group:" + renderer);
            renderer.setContainer(container);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        Logger2.info("TVKDynamicsLogo", "onVideoSizeChange, width:" + width + ", height:" + height + ", mVideoW:" + videoWidth + ", mVideoH:" + videoHeight);
        videoWidth = width;
        videoHeight = height;
        // A video size change is the only thing that flags a rebuild, which the next setPosition
        // carries out.
        logoPending = true;
    }

    @Override
    public void setScaleMode(int displayMode) {
        // An unchanged mode is ignored; renderers built later pick up the stored mode in initLogo.
        if (this.displayMode == displayMode) {
            return;
        }
        this.displayMode = displayMode;
        for (LogoSceneGroup renderer : renderers) {
            renderer.setScaleMode(displayMode);
        }
    }

    /**
     * createTime holds elapsedRealtime in milliseconds at archiving and drives the 20 s expiry.
     */
    private static class LogoGroup {
        long createTime;
        List<LogoSceneGroup> renderers;
    }

    @Override
    public synchronized void setPosition(long currentTimeMs) {
        // Building renderers and expiring archives run here under the same lock as setContainer
        // and release, before the live renderers get the playback position together with the
        // current elapsed time.
        if (logoPending && initLogo()) {
            logoPending = false;
        }
        removeExpiredGroups();
        long sysTime = SystemClock.elapsedRealtime();
        for (LogoSceneGroup renderer : renderers) {
            renderer.updatePlayback(currentTimeMs, sysTime, definition, cacheKey);
        }
    }

}
