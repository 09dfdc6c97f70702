package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The task dispatcher of the player SDK parts in package app (logo, module, cache): post runs a
 * task on the main thread.
 */
public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor commonExecutor = Executors.newCachedThreadPool();

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    /** The pool for background work (e.g. a module update). */
    public Executor getCommonExecutor() {
        return commonExecutor;
    }

    /** A started thread with its own looper, for a caller's handler; handed back with recycle. */
    public HandlerThread obtainHandlerThread() {
        HandlerThread thread = new HandlerThread("TVK_HandlerThread");
        thread.start();
        return thread;
    }

    /** Ends a thread obtained from obtainHandlerThread, dropping what its handler still holds. */
    public void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
