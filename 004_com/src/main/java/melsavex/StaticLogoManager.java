/*
 * Shows downloaded logo images over a video container, either as image views added to the
 * container or by painting them onto a surface overlay. downloadLogo (reached through setLogoView)
 * starts one download per logo and groups the resulting items by config name. isActive then checks
 * sizes and state, picks the items that fit the current video size and computes their layouts.
 * When the container's display view is a SurfaceView and displayType is not 1, layouts are painted
 * on an AspectSurfaceView canvas on the calling thread; otherwise image views are added in a task
 * posted to TaskDispatcher. start must run before anything can be shown, and reset moves to the
 * released state and tears the views down.
 */
package melsavex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.logo.LogoDownloadTask;
import app.logo.LogoInfoParser;
import logging.DeviceInfo;
import app.util.Logger2;
import app.util.TaskDispatcher;
import logo.scene.DeviceUtils;
import logo.scene.LogoConfig;
import logo.scene.LogoGroup;
import logo.scene.LogoItem;
import logo.scene.LogoLayout;

public class StaticLogoManager implements LogoPlayback {
    private Context context;
    private ViewGroup container;
    /**
     * Scale mode from setScaleMode, passed both to layout computation and to the surface view's
     * sizing; reset puts it back to 0.
     */
    private int mode = 0;
    /**
     * lastWidth/lastHeight and lastVideoWidth/lastVideoHeight record the sizes at the last
     * successful draw, so canShowLogo can skip a redraw when nothing has changed.
     */
    private int lastWidth = 0, lastHeight = 0, videoWidth = 0, videoHeight = 0;
    private int lastVideoWidth = 0, lastVideoHeight = 0;
    private ArrayList<LogoLayout> shownLayout = null;
    private AspectSurfaceView logoView = null;
    // 2001 init, 2002 started, 2003 pre-draw, 2004 drawing, 2005 drawn, 2006 released
    private int state = 2001;
    /**
     * Logo items keyed by LogoConfig name; written under this object's monitor in downloadLogo and
     * cleared under it in removeLogoView.
     */
    private HashMap<String, LogoGroup> logoGroups = new HashMap<>();
    /**
     * A value of 1 makes needsSurfaceDraw return false, so logos are always shown as image views.
     */
    private int displayType;
    /**
     * Used only for the wait/notify handshake between removeLogoView and its posted cleanup task.
     */
    private Object lock = new Object();
    /**
     * Items from the most recent downloadLogo call, used when selectItems finds no group for the
     * current video size; set to null when downloadLogo receives a null config.
     */
    private ArrayList<LogoItem> pendingItems = new ArrayList<>();

    public StaticLogoManager(Context context, ViewGroup container, int displayType) {
        this.context = context;
        this.container = container;
        this.displayType = displayType;
    }

    /**
     * Falls back to the given items when no group matches the video size, and measures the surface
     * view if it exists, otherwise the container, so layouts match the area they will be drawn
     * into.
     */
    private ArrayList<LogoLayout> computeLayout(ArrayList<LogoItem> logoItems) {
        ArrayList<LogoItem> sceneItem = LogoInfoParser.selectItems(logoGroups, videoWidth, videoHeight);
        if (sceneItem == null) {
            sceneItem = logoItems;
        }
        int logoWidth = 0, logoHeight = 0;
        if (logoView == null) {
            logoWidth = container.getWidth();
            logoHeight = container.getHeight();
        } else {
            logoWidth = logoView.getWidth();
            logoHeight = logoView.getHeight();
        }
        return LogoInfoParser.computeLayouts(logoWidth, logoHeight, videoWidth, videoHeight, mode, sceneItem);

    }


    /**
     * Detaches each item's placement view from whatever parent holds it; a failure part way
     * through is logged and stops the loop, leaving later views attached.
     */
    private void removeLogoViews(ArrayList<LogoItem> items) {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,logo" + items);
        if (items != null) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    View v = items.get(i).placement;
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                }
            } catch (Exception e) {
                Logger2.error("TVKPlayer", "TVKPlayer[TVKStaticLogo]" + e.toString());
            } catch (OutOfMemoryError e) {
                Logger2.error("TVKPlayer", "TVKPlayer[TVKStaticLogo]" + e.toString());
            }
        }
    }

    /**
     * Returns false, and no drawing happens, when sizes are unknown or zero, when container and
     * video sizes equal those of the last successful draw, when no logo group exists, or when
     * start has not run or reset has.
     */
    private boolean canShowLogo(int newWidth, int newHeight) {
        if (container == null || videoWidth <= 0 || videoHeight <= 0 || container.getHeight() <= 0 || container.getWidth() <= 0) {
            Logger2.error("TVKPlayer", "addLogo, size invalid");
            return false;
        } else if (container.getWidth() == lastWidth && container.getHeight() == lastHeight
                && newWidth == lastVideoWidth && newHeight == lastVideoHeight) {
            Logger2.error("TVKPlayer", "addLogo, size invalid, not equal");
            return false;
        } else if (logoGroups == null || logoGroups.size() == 0) {
            Logger2.error("TVKPlayer", "addLogo, mLogoRList invalid");
            return false;
        } else if (state == 2006 || state == 2001) {
            Logger2.error("TVKPlayer", "addLogo, state error: " + state);
            return false;
        }
        // On API 18, portrait or square containers are refused outright.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && container.getHeight() >= container.getWidth()) {
            Logger2.error("TVKPlayer", "width <= height");
            return false;
        }
        return true;
    }

    /**
     * Adds a full-size, centred AspectSurfaceView to the container only when surface drawing
     * applies; creation errors are logged and leave logoView null.
     */
    private void initSurfaceView() {
        if (needsSurfaceDraw()) {
            try {
                logoView = new AspectSurfaceView(context);
                Logger2.info("TVKPlayer", "initview");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                logoView.setVideoSize(videoWidth, videoHeight, mode);
                container.addView(logoView, params);
            } catch (Exception e) {
                Logger2.error("TVKPlayer", "initview," + e.toString());
            }
        }
    }

    private synchronized boolean isStateDrawing() {
        return state == 2004;
    }

    /**
     * A container that is not the player video view type throws ClassCastException here, which is
     * caught and makes the method return false.
     */
    private boolean needsSurfaceDraw() {
       try {
            if (container != null && ((com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView) container).getCurrentDisplayView() != null &&
                    ((com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView) container).getCurrentDisplayView() instanceof SurfaceView
                    && displayType != 1) {
                return true;
            }
        } catch (ClassCastException e) {
            Logger2.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        } catch (Exception e) {
            Logger2.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        }
        return false;
    }

    /**
     * Removes the surface overlay and all image-view logos first, so switching from surface
     * drawing to image views never shows both. Sizes are recorded only after addLayoutViews
     * succeeds, so a failed add is retried on the next isActive call.
     */
    private synchronized boolean showImageViews() {
        try {
            if (logoView != null && logoView.getParent() != null) {
                ((ViewGroup) logoView.getParent()).removeView(logoView);
            }
            removeAllLogoViews();
        } catch (Exception e) {
            Logger2.info("TVKPlayer", e.getMessage());
        }
        ArrayList<LogoItem> sceneItems = LogoInfoParser.selectItems(logoGroups, videoWidth, videoHeight);
        if (sceneItems == null) {
            sceneItems = pendingItems;
        }
        ArrayList<LogoLayout> tmpLayouts = LogoInfoParser.computeLayouts(container.getWidth(), container.getHeight(), videoWidth, videoHeight, mode, sceneItems);
        // Checked after layouts are computed because reset may have moved the state to released in
        // the meantime.
        if (state != 2006 &&
                state != 2001) {
            state = 2004;
            try {
                if (!LogoInfoParser.addLayoutViews(tmpLayouts, container)) {
                    return false;
                }
                lastWidth = container.getWidth();
                lastHeight = container.getHeight();
                lastVideoWidth = videoWidth;
                lastVideoHeight = videoHeight;
                shownLayout = tmpLayouts;
            } catch (Exception e) {
                Logger2.warn("TVKPlayer", e.getMessage());
            } catch (OutOfMemoryError e) {
                Logger2.warn("TVKPlayer", e.getMessage());
            }
            state = 2005;
        }
        Logger2.info("TVKPlayer", "logoShowImageView, done ");
        return true;
    }

    /**
     * Draws synchronously into the surface canvas. Every early exit that clears
     * lastVideoWidth/lastVideoHeight makes the next canShowLogo size comparison fail, so a later
     * isActive call tries again.
     */
    private boolean showSurfaceLogo() {
        ArrayList<LogoLayout> preDrawLayouts = computeLayout(pendingItems);
        // On API 18 a square container skips drawing but still reports success.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && container.getWidth() == container.getHeight()) {
            lastVideoWidth = 0;
            lastVideoHeight = 0;
            return true;
        }
        // Image-view logos are removed in a posted task, so they disappear separately from this
        // surface draw.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeAllLogoViews();
                } catch (Exception e) {
                    Logger2.error("TVKPlayer", "logoShowSurface" + e.toString());
                }
            }
        });
        if (logoView != null && logoView.isSurfaceReady()
                && state != 2006) {
            try {
                state = 2004;
                Canvas there;
                // DeviceUtils decides per device whether the hardware-accelerated canvas is locked
                // instead of the software one.
                if (DeviceUtils.useHardwareCanvas(context)) {
                    there = logoView.getHolder().lockHardwareCanvas();
                    Logger2.info("TVKPlayer", "logoShowSurface, lockHardwareCanvas ");
                } else {
                    there = logoView.getHolder().lockCanvas();
                }
                if (there != null) {
                    final boolean ret = LogoInfoParser.drawLayouts(there, logoView.getWidth(), logoView.getHeight(), preDrawLayouts);
                    // The canvas is posted before the result is checked, so a partly failed draw
                    // is still shown.
                    logoView.getHolder().unlockCanvasAndPost(there);
                    state = 2005;
                    // With no layouts the surface is cleared but sizes are not recorded, so the
                    // same sizes can be drawn again later.
                    if (preDrawLayouts == null) {
                        Logger2.info("TVKPlayer", "logoShowSurface, draw none=" + logoView);
                        return true;
                    }
                    if (!ret) {
                        return false;
                    }
                    lastWidth = container.getWidth();
                    lastHeight = container.getHeight();
                    lastVideoWidth = videoWidth;
                    lastVideoHeight = videoHeight;
                }
            } catch (Throwable e) {
                // Any throwable, including errors from locking the canvas, leaves the state at
                // drawn so removeSurface is not blocked by a stuck drawing state.
                state = 2005;
                Logger2.info("TVKPlayer", e.toString());
                return false;
            }
            Logger2.info("TVKPlayer", "logoShowSurface, done surface=" + logoView);
            return true;
        }
        lastVideoWidth = 0;
        lastVideoHeight = 0;
        return false;
    }

    /**
     * Synchronized so iteration cannot overlap the map updates in downloadLogo.
     */
    private synchronized void removeAllLogoViews() {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,logo");
        if (logoGroups != null && logoGroups.size() > 0) {
            Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,size=" + logoGroups.size());
            Set<Map.Entry<String, LogoGroup>> entries = logoGroups.entrySet();
            for (Map.Entry<String, LogoGroup> entry : entries) {
                LogoGroup logoGroup = entry.getValue();
                if (logoGroup != null) {
                    removeLogoViews(logoGroup.items);
                }
            }
        }
    }

    /**
     * Posts the teardown and then blocks the caller for at most 100 ms waiting for its notifyAll,
     * so reset returns even if the task has not run yet.
     */
    private void removeLogoView() {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeLogoView,");
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeSurface();
                    removeAllLogoViews();
                    if (shownLayout != null) {
                        shownLayout.clear();
                    }
                    logoView = null;
                    // logoGroups is written and read under this object's monitor elsewhere, so
                    // clearing it takes the same lock.
                    synchronized (StaticLogoManager.this) {
                        if (logoGroups != null) {
                            logoGroups.clear();
                        }
                    }
                } catch (Exception e) {
                    Logger2.warn("TVKPlayer", e.getMessage());
                }
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            try {
                lock.wait(100);
            } catch (InterruptedException e) {
                Logger2.error("TVKPlayer", e.toString());
            }
        }
    }

    /**
     * Leaves the surface view in place while a draw is in progress (state 2004), so a canvas is
     * never detached mid-draw.
     */
    private void removeSurface() {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeSurface,");
        if (logoView != null && !isStateDrawing()) {
            if (logoView.getParent() != null) {
                ((ViewGroup) logoView.getParent()).removeView(logoView);
            }
            logoView = null;
        }

    }


    @Override
    public synchronized void start() {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (logoView == null) {
                    initSurfaceView();
                }
            }
        });
        state = 2002;
    }

    @Override
    public void stop() {

    }

    /**
     * A config whose name is already registered is ignored entirely, leaving pendingItems
     * unchanged. A config with an empty name still downloads and becomes pendingItems but is never
     * added to logoGroups. The config's width is stored as the group's scale and its height as its
     * repeat.
     */
    public void downloadLogo(LogoConfig info) {
        if (info == null) {
            Logger2.warn("TVKPlayer", "downloadLogo,info is null");
            pendingItems = null;
            return;
        }
        String defn = info.name;
        int scene = info.width;
        int period = info.height;
        if (logoGroups == null) {
            logoGroups = new HashMap<>();
        }
        if (!TextUtils.isEmpty(defn) && logoGroups.containsKey(defn)) {
            Logger2.warn("TVKPlayer", "downloadLogo, def error, defn: " + defn);
            return;
        }

        Logger2.info("TVKPlayer", "downloadLogo");
        ArrayList<LogoItem> logoItemList = new ArrayList<>();
        ArrayList<TVKLogoInfo> logoList = info.logos;

        // Each logo gets its own image view at once; the bitmap is set later by the download
        // listener, so items are usable in layouts before their images arrive.
        for (int i = 0; i < logoList.size(); i++) {
            LogoItem item = new LogoItem();
            final LogoImageView2 img = new LogoImageView2(context);
            item.logo = logoList.get(i);
            item.placement = img;

            LogoDownloadTask logoDownloadTask = new LogoDownloadTask(context, new LogoDownloadTask.LogoListener() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    img.setBitmap(bitmap);
                    img.setImageBitmap(bitmap);
                }

                @Override
                public void onError(int i) {
                    Logger2.info("[TVKStaticLogo]", "logo download onFailure.");
                }
            });
            // Download start failures are only logged, so the item is still added without an
            // image.
            try {
                logoDownloadTask.execute(logoList.get(i).e(),
                        logoList.get(i).d(),
                        logoList.get(i).f(),
                        String.valueOf(logoList.get(i).c()));
            } catch (OutOfMemoryError e) {
                Logger2.printException("TVKPlayer", e);
            } catch (Exception e) {
                Logger2.printException("TVKPlayer", e);
            }
            logoItemList.add(item);
        }
        if (!TextUtils.isEmpty(defn)) {
            if (logoItemList.size() > 0) {
                LogoGroup items = new LogoGroup();
                items.scale = scene;
                items.repeat = period;
                items.items = logoItemList;
                items.name = defn;
                synchronized (this) {
                    logoGroups.put(defn, items);
                }
            }
        }
        pendingItems = logoItemList;
    }

    /**
     * The released state stops any later draw, and clearing container makes canShowLogo reject
     * every call after this.
     */
    @Override
    public void reset() {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]reset,");
        state = 2006;
        mode = 0;
        removeLogoView();
        container = null;
    }

    @Override
    public void setLogoView(LogoConfig model) {
        downloadLogo(model);
    }

    /**
     * The new container is stored at once, but old logos and the surface view are removed and
     * rebuilt in a posted task, which recreates the overlay only when surface drawing applies.
     */
    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeAllLogoViews();
                    removeSurface();
                    if (logoView == null) {
                        initSurfaceView();
                    }
                } catch (Exception e) {
                    Logger2.error("TVKPlayer", "updateView" + e.toString());
                }
            }
        });
    }

    /**
     * The posted task reads the fields when it runs, so it applies the latest size; logoView is
     * checked again there because removeLogoView may have cleared it.
     */
    @Override
    public void setVideoSize(int w, int h) {
        this.videoWidth = w;
        this.videoHeight = h;
        if (logoView != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (logoView != null) {
                        logoView.setVideoSize(videoWidth, videoHeight, mode);
                    }
                }
            });
        }
    }

    @Override
    public void setPosition(long pos) {

    }

    /**
     * Despite the name, this triggers the draw. The surface path draws on the calling thread and
     * returns the draw result. The image-view path posts the work and returns true before it has
     * run.
     */
    @Override
    public synchronized boolean isActive() {
        boolean result = false;
        if (!canShowLogo(videoWidth, videoHeight)) {
            return false;
        }
        state = 2003;
        try {
            if (needsSurfaceDraw()) {
                result = showSurfaceLogo();
                // On this one device model the surface draw is repeated, and only the second
                // result is returned.
                if ("Redmi Note 8 Pro".equals(DeviceInfo.getDeviceModel())) {
                    result = showSurfaceLogo();
                }
            } else {
                Logger2.error("TVKPlayer", "logoShowImageView," + this);
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // reset may run between posting and running this task, so the released
                            // state is checked again here.
                            if (state == 2006) {
                                Logger2.error("TVKPlayer", "logoShowImageView,state=" + state);
                                return;
                            }
                            showImageViews();
                        } catch (Exception e) {
                            Logger2.error("TVKPlayer", "logoShowImageView," + e.toString());
                        }
                    }
                });
                result = true;
            }
        } catch (Exception e) {
            Logger2.error("TVKPlayer", "draw," + e.toString());
        }
        return result;
    }

    /**
     * Same posting pattern as setVideoSize: the mode is stored now and applied to the surface view
     * later, if that view still exists.
     */
    @Override
    public void setScaleMode(int scaleMode) {
        this.mode = scaleMode;
        if (logoView != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (logoView != null) {
                        logoView.setVideoSize(videoWidth, videoHeight, mode);
                    }
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
