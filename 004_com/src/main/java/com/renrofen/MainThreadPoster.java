/*
 * Singleton wrapper around one Handler on the main looper, so tasks from any thread run on the UI
 * thread, either at once, after a delay, or ahead of the queue. Plain posts run through the
 * handler's Runnable callback path. replaceDelayed instead sends a Message whose obj holds the
 * Runnable, and handleMessage runs it.
 */
package com.renrofen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {
    private final static int MSG_RUN = 1;

    private static MainThreadPoster instance;

    /**
     * Runs only messages whose obj is a Runnable; any other message is dropped without effect.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj instanceof Runnable) {
                ((Runnable) obj).run();
            }
        }
    };

    private MainThreadPoster() {
    }

    synchronized public static MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    public void removeAll() {
        // A null token clears every pending runnable and message, including those queued by
        // replaceDelayed.
        handler.removeCallbacksAndMessages(null);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long duration) {
        handler.postDelayed(task, duration);
    }

    public void postAtFrontOfQueue(Runnable task) {
        handler.postAtFrontOfQueue(task);
    }

    /**
     * Removing pending messages with the same what before sending leaves at most one pending task
     * per what. For example, three calls with what 5 inside the delay run only the last task.
     */
    public void replaceDelayed(int what, Runnable task, long delay) {
        Message msg = Message.obtain();
        msg.obj = task;
        msg.what = what;
        handler.removeMessages(what);
        handler.sendMessageDelayed(msg, delay);
    }

    public void removeCallback(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void removeMessagesWhat(int what) {
        handler.removeMessages(what);
    }
}
