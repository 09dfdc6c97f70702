/* Stand-in for the Tencent ODK stats SDK (not served by any registry): the stats SDK's background thread for uploads. */
package com.tencent.odk.client.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
