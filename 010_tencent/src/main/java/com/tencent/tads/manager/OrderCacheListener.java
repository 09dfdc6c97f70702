/*
 * Ties a marker Listener to the OrderCache that created it.
 */
package com.tencent.tads.manager;

import com.tencent.tads.refs.ListenerRegistry;

class OrderCacheListener implements ListenerRegistry.Listener {
    final OrderCache orderCache;

    OrderCacheListener(OrderCache ordercache) {
        orderCache = ordercache;
    }
}
