/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A blocking hand-over slot (queue): take waits up to a timeout, peek does not remove. */
public class listeners<T> {
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

    public void offer(T item) {
        if (item != null) {
            queue.offer(item);
        }
    }

    public T peek() {
        return queue.peek();
    }

    public T take(long timeoutMs) throws InterruptedException {
        return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
