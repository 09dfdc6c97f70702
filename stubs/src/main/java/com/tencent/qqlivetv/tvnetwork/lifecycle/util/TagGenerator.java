/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.lifecycle.util;

import java.util.concurrent.atomic.AtomicLong;

public class TagGenerator {
    private static final AtomicLong NEXT = new AtomicLong();

    public static Object getTagNumber() {
        return NEXT.incrementAndGet();
    }
}
