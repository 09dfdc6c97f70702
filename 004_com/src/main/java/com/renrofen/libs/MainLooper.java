package com.renrofen.libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posts runnables to the main thread.
 */
public final class MainLooper {

    private static volatile MainLooper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainLooper() {
    }

    public static MainLooper get() {
        if (sInstance == null) {
            synchronized (MainLooper.class) {
                if (sInstance == null) {
                    sInstance = new MainLooper();
                }
            }
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * Keeps only the newest pending runnable posted under {@code what}.
     */
    public void postSingleDelayed(int what, Runnable runnable, long delay) {
        mHandler.removeMessages(what);
        Message message = Message.obtain(mHandler, runnable);
        message.what = what;
        mHandler.sendMessageDelayed(message, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /** Drops every pending runnable. */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
