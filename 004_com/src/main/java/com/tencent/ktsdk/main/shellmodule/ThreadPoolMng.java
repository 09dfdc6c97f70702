/*
 * Singleton that owns the SDK's shared execution resources: a main-looper Handler, two started
 * HandlerThreads each with its own Handler, and three thread pools. The constructor builds them
 * all in one try block. A failure there, such as UniSDKShell.getContext() returning null for the
 * UI handler, leaves that field and every later field null. Each getter therefore checks again and
 * builds its resource on demand, using volatile double-checked locking on its own lock object.
 * Handler getters go through the HandlerThread getters, so the thread is started before its looper
 * is taken.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.UniSDKShell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolMng {

    /**
     * All threads made by one factory share a single name. A null or empty name falls back to
     * "sdk_common_thread".
     */
    private static class NamedThreadFactory implements ThreadFactory {
        String threadName;

        NamedThreadFactory(String tName) {
            threadName = "sdk_common_thread";
            if (!TextUtils.isEmpty(tName)) {
                threadName = tName;
            }
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, threadName);
        }
    }

    private static volatile ThreadPoolMng instance = null;

    public static ThreadPoolMng getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolMng.class) {
                if (instance == null) {
                    instance = new ThreadPoolMng();
                }
            }
        }
        return instance;
    }

    private ThreadPoolMng() {
        initHandlersAndPools();
    }

    /**
     * Builds only what is still null, with each handler created after its HandlerThread has been
     * started, because HandlerThread.getLooper returns null for a thread that is not running.
     */
    private void initHandlersAndPools() {
        try {
            if (uiHandler == null) {
                uiHandler = new Handler(UniSDKShell.getContext().getMainLooper());
            }

            if (commHandlerThread == null) {
                commHandlerThread = new HandlerThread("sdk_nm_handler_thread");
                commHandlerThread.start();
            }

            if (commThreadHandler == null) {
                commThreadHandler = new Handler(commHandlerThread.getLooper());
            }

            if (bgHandlerThread == null) {
                bgHandlerThread = new HandlerThread("sdk_bg_handler_thread");
                bgHandlerThread.start();
            }

            if (bgThreadHandler == null) {
                bgThreadHandler = new Handler(bgHandlerThread.getLooper());
            }

            if (bgExecutorService == null) {
                ThreadFactory tf = new NamedThreadFactory("sdk_bg_thread_pool");
                // With core size 0 and an unbounded queue, the executor keeps at most one worker,
                // so background tasks run one after another in submission order. The worker exits
                // after 60 seconds idle.
                bgExecutorService = new ThreadPoolExecutor(0, 2, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), tf);
            }

            if (commExecutorService == null) {
                ThreadFactory tf = new NamedThreadFactory("sdk_nm_thread_pool");
                // Up to three tasks run at once and the rest wait in the unbounded queue in
                // submission order. The three core threads stay alive when idle.
                commExecutorService = new ThreadPoolExecutor(3, 4, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), tf);
            }

            if (rtExecutorService == null) {
                ThreadFactory tf = new NamedThreadFactory("sdk_rt_thread_pool");
                // A SynchronousQueue holds no tasks, so each task goes to an idle thread or starts
                // a new one, with no upper bound. Idle threads end after 60 seconds, so the pool
                // can shrink to zero.
                rtExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                        TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), tf);
            }
        } catch (Throwable e) {
            ShellLog.e(TAG, "### initThreadPool Err:" + e.toString());
        }
    }

    /**
     * Builds the handler on the common HandlerThread, which getCommonHandlerThread starts first if
     * needed. getLooper waits until that thread's looper is ready.
     */
    public Handler getCommThreadHandler() {
        if (commThreadHandler == null) {
            synchronized (commThreadHandlerLock) {
                if (commThreadHandler == null) {
                    commThreadHandler = new Handler(getCommonHandlerThread().getLooper());
                }
            }
        }
        return commThreadHandler;
    }

    /**
     * Rebuilds the same one-worker background pool as the constructor, only if construction did
     * not reach it.
     */
    public ExecutorService getCommonBgExecutorService() {
        if (bgExecutorService == null) {
            synchronized (bgExecutorServiceLock) {
                if (bgExecutorService == null) {
                    ThreadFactory tf = new NamedThreadFactory("sdk_bg_thread_pool");
                    bgExecutorService = new ThreadPoolExecutor(0, 2, 60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), tf);
                }
            }
        }
        return bgExecutorService;
    }

    public HandlerThread getCommonBgHandlerThread() {
        if (bgHandlerThread == null) {
            synchronized (bgHandlerThreadLock) {
                if (bgHandlerThread == null) {
                    bgHandlerThread = new HandlerThread("sdk_bg_handler_thread");
                    bgHandlerThread.start();
                }
            }
        }
        return bgHandlerThread;
    }

    /**
     * Same pattern as getCommThreadHandler, but on the background HandlerThread, so its messages
     * run on a different thread from the common handler's.
     */
    public Handler getCommonBgThreadHandler() {
        if (bgThreadHandler == null) {
            synchronized (bgThreadHandlerLock) {
                if (bgThreadHandler == null) {
                    bgThreadHandler = new Handler(getCommonBgHandlerThread().getLooper());
                }
            }
        }
        return bgThreadHandler;
    }

    /**
     * Rebuilds the same three-thread pool as the constructor when it is still null.
     */
    public ExecutorService getCommonExecutorService() {
        if (commExecutorService == null) {
            synchronized (commExecutorServiceLock) {
                if (commExecutorService == null) {
                    ThreadFactory tf = new NamedThreadFactory("sdk_nm_thread_pool");
                    commExecutorService = new ThreadPoolExecutor(3, 4, 60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), tf);
                }
            }
        }
        return commExecutorService;
    }

    public HandlerThread getCommonHandlerThread() {
        if (commHandlerThread == null) {
            synchronized (commHandlerThreadLock) {
                if (commHandlerThread == null) {
                    commHandlerThread = new HandlerThread("sdk_nm_handler_thread");
                    commHandlerThread.start();
                }
            }
        }
        return commHandlerThread;
    }

    /**
     * Rebuilds the unbounded on-demand pool when it is still null.
     */
    public ExecutorService getCommonRtExecutorService() {
        if (rtExecutorService == null) {
            synchronized (rtExecutorServiceLock) {
                if (rtExecutorService == null) {
                    ThreadFactory tf = new NamedThreadFactory("sdk_rt_thread_pool");
                    rtExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), tf);
                }
            }
        }
        return rtExecutorService;
    }

    /**
     * Needs UniSDKShell.getContext() to be non-null. Anything posted to this handler runs on the
     * main thread.
     */
    public Handler getUIHandler() {
        if (uiHandler == null) {
            synchronized (uiLock) {
                if (uiHandler == null) {
                    uiHandler = new Handler(UniSDKShell.getContext().getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    /**
     * These fields are volatile, so a thread that reads a non-null value outside the lock also
     * sees the fully built object.
     */
    private volatile Handler bgThreadHandler = null;
    private volatile Handler commThreadHandler = null;
    private volatile ExecutorService bgExecutorService = null;
    private volatile HandlerThread bgHandlerThread = null;
    private volatile ExecutorService commExecutorService = null;
    private volatile ExecutorService rtExecutorService = null;
    private volatile HandlerThread commHandlerThread = null;
    private volatile Handler uiHandler = null;

    /**
     * Uses one lock per resource, so building one resource does not block getters of the others.
     */
    private final byte[] uiLock = new byte[0];
    private final byte[] bgThreadHandlerLock = new byte[0];
    private final byte[] bgHandlerThreadLock = new byte[0];
    private final byte[] commThreadHandlerLock = new byte[0];
    private final byte[] commHandlerThreadLock = new byte[0];
    private final byte[] bgExecutorServiceLock = new byte[0];
    private final byte[] commExecutorServiceLock = new byte[0];
    private final byte[] rtExecutorServiceLock = new byte[0];

    private static final String TAG = "ThreadPoolMng";
}
