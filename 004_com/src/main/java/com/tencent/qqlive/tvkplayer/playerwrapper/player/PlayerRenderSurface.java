/*
 * Wraps a RenderSurface for the player. It registers its own callback on the wrapped surface and
 * forwards surface created, changed and destroyed events to one downstream SurfaceCallback by
 * posting them onto a Handler for the given Looper. The getters and setFixedSize pass straight
 * through to the wrapped surface. When the surface is destroyed, the calling thread waits up to
 * 500 ms for the posted destroy event to run and signal through the shared read-write lock's
 * condition. recycle unregisters the callback, drops queued events and signals the same condition
 * so that a pending wait can end early.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;

import common.Logger2;

class PlayerRenderSurface implements RenderSurface, PlayerListener, PlayerCallback2 {
    /**
     * Wrapped surface. The constructor registers renderSurfaceCallback on it, and each getter
     * returns null or false when it is null.
     */
    private RenderSurface renderSurface;
    /**
     * Single downstream listener. addSurfaceCallBack replaces it rather than adding to it, and
     * recycle or a matching removeSurfaceCallBack clears it.
     */
    private RenderSurface.SurfaceCallback surfaceCallback;
    /**
     * Kept so that recycle can unregister the same instance it registered.
     */
    private RenderSurface.SurfaceCallback renderSurfaceCallback;
    /**
     * Every forwarded event runs on this handler's looper, not on the thread that reported it.
     */
    private Handler handler;
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    /**
     * Shared by onSurfaceDestroy, its posted task and recycle to hand over the destroy signal.
     */
    private TVKReadWriteLock readWriteLock;

    PlayerRenderSurface(@NonNull RenderSurface rs, @NonNull Looper looper) {
        renderSurface = rs;
        readWriteLock = new TVKReadWriteLock();
        handler = new Handler(looper);

        renderSurfaceCallback = new SurfaceCallback() {
            @Override
            public void onSurfaceChanged(final Object surface, final int w, final int h) {
                Logger2.info(logTag, "TVKPlayerWrapperRenderSurface onSurfaceChanged");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // surfaceCallback is read when the task runs, not when the event arrives,
                        // so a listener removed in between receives nothing.
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceChanged(surface, w, h);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceCreated(final Object surface) {
                Logger2.info(logTag, "TVKPlayerWrapperRenderSurface onSurfaceCreated");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceCreated(surface);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestroy(final Object surface) {
                Logger2.info(logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy start");
                // The write lock is taken before posting, and the posted task takes the same lock
                // before signalling. The signal is therefore coordinated with this thread's timed
                // wait in logProcessTime.
                readWriteLock.writeLock();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.info(logTag, "TVKPlayerWrapperRenderSurface run");
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceDestroy(surface);
                        }
                        // Runs on the handler's looper after the listener has handled the destroy.
                        // Signalling under the write lock lets the waiting reporter thread
                        // continue.
                        readWriteLock.writeLock();
                        Logger2.info(logTag, "TVKPlayerWrapperRenderSurface writeLockCondSignalAll");
                        readWriteLock.writeLockCondSignalAll();
                        readWriteLock.writeUnlock();
                    }
                });
                // Blocks this thread for up to 500 ms waiting for that signal. If the handler's
                // looper is this same thread, the posted task cannot run until this call returns,
                // so the wait ends by timeout.
                logProcessTime("player_surface_destroyed");
                readWriteLock.writeUnlock();
                Logger2.info(logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy end");
            }
        };
        if (renderSurface != null) {
            renderSurface.addSurfaceCallBack(renderSurfaceCallback);
        }
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallback surfaceCallback) {
        // Replaces any earlier listener; only one is kept at a time.
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        if (null != renderSurface) {
            return renderSurface.getRenderHolder();
        }
        return null;
    }

    @Override
    public Surface getRenderObject() {
        if (null != renderSurface) {
            return renderSurface.getRenderObject();
        }
        return null;
    }

    @Override
    public boolean isSurfaceReady() {
        if (null != renderSurface) {
            return renderSurface.isSurfaceReady();
        }
        return false;
    }

    @Override
    public void logContext(LogContext logContext) {
        // Later log lines use the tag derived from the given context instead of the default tag.
        this.logTag = LogContext.getTag(logContext);
    }

    @Override
    public void recycle() {
        Logger2.info(logTag, "TVKPlayerWrapperRenderSurface recycle");
        if (renderSurface != null) {
            renderSurface.removeSurfaceCallBack(renderSurfaceCallback);
        }
        // A null token removes every queued runnable, so no stale event reaches a listener after
        // recycle.
        handler.removeCallbacksAndMessages(null);

        readWriteLock.writeLock();
        Logger2.info(logTag, "TVKPlayerWrapperRenderSurface release writeLockCondSignalAll");
        // Wakes any thread still in the destroy wait, so it does not have to sit out the 500 ms
        // timeout.
        readWriteLock.writeLockCondSignalAll();
        readWriteLock.writeUnlock();
        surfaceCallback = null;
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallback surfaceCallback) {
        // Clears the listener only when the same instance is passed; any other argument leaves the
        // current listener in place.
        if (this.surfaceCallback == surfaceCallback) {
            this.surfaceCallback = null;
        }
    }

    @Override
    public void setFixedSize(int i, int i1) {
        if (renderSurface != null) {
            renderSurface.setFixedSize(i, i1);
        }
    }

    /**
     * Measures the timed wait, and a false result is logged as a timeout. An early signal logs a
     * small cost with timeout false, while no signal logs roughly 500 ms with timeout true.
     */
    private void logProcessTime(String message) {
        long begin = System.currentTimeMillis();
        boolean process = readWriteLock.writeLockCondWait(500L);
        long coast = System.currentTimeMillis() - begin;
        Logger2.info(logTag, message + " , process done , " + "coast time : " + coast
                + ", is timeout :" + !process);
    }
}
