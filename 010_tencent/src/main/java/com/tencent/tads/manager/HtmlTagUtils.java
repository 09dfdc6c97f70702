package com.tencent.tads.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The order cache's receiver: it holds the cache it was made for. Nothing registers it, so it
 * receives nothing.
 */
class HtmlTagUtils extends BroadcastReceiver {
    final OrderCache orderCache;

    HtmlTagUtils(OrderCache orderCache) {
        this.orderCache = orderCache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
