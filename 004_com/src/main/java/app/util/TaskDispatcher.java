package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The task dispatcher of the player SDK parts in package app (logo, module, cache): post runs a
 * task on the main thread.
 */
public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
