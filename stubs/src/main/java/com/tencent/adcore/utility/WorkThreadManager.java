/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WorkThreadManager {
    private static final WorkThreadManager INSTANCE = new WorkThreadManager();
    private final ExecutorService work = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();

    public static WorkThreadManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getWorkExecutor() {
        return work;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduled;
    }
}
