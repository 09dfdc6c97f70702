/*
 * Holds in-memory ad orders keyed by order id. Lookups fall back to the order map of the splash
 * data returned by TadCacheSplash.get(). The one instance is created lazily through the holder
 * class. Its constructor creates the per-instance tables and passes itself to an
 * OrderCacheListener and an HtmlTagUtils receiver so both keep a reference to it. The static
 * fields hold play-round, channel and order data shared by the whole class.
 */
package com.tencent.tads.manager;

import android.content.BroadcastReceiver;
import android.text.TextUtils;

import com.tencent.tads.data.AdLoadRecord;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.ChannelData;
import com.tencent.tads.data.ChannelExtra;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPlayRound;
import com.tencent.tads.refs.ListenerRegistry;

import java.util.Hashtable;

/**
 * Title: OrderCache.java
 * Description:缓存若干可用的订单数据
 */
public class OrderCache {

    private static TadPlayRound playRound = new TadPlayRound();
    private static Hashtable<String, ChannelAdItem> channelAdItems = new Hashtable<String, ChannelAdItem>();
    private static Hashtable<String, TadOrder> tadOrders = new Hashtable<String, TadOrder>();
    private static AdLoadRecord splashData = null;
    private static ChannelExtra bannerData = null;
    private static ChannelData videoData = null;
    private Hashtable<String, TadLocItem> locItems;
    private Hashtable<String, TadOrder> orders;
    public boolean enabled = false;
    private int roundIndex = -1;
    private Hashtable<String, Long> timestamps;
    private ListenerRegistry.Listener cacheListener;
    private BroadcastReceiver receiver;

    protected OrderCache() {
        locItems = new Hashtable<String, TadLocItem>();
        orders = new Hashtable<String, TadOrder>();
        timestamps = new Hashtable<String, Long>();
        cacheListener = new OrderCacheListener(this);
        receiver = new HtmlTagUtils(this);
    }

    public static OrderCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static OrderCache instance = new OrderCache();
    }

    /**
     * Returns null for a null or empty id. Otherwise the cached orders table wins, and only on a
     * miss is the splash order map checked. That also yields null when the splash data or its map
     * is absent or lacks the id.
     */
    public TadOrder getOrder(String order_id) {

        if (TextUtils.isEmpty(order_id)) {
            return null;
        }

        // 先从缓存内取
        TadOrder order = getCachedOrder(order_id);

        // 如果没有, 再从开屏大图中取
        if (order == null && TadCacheSplash.get() != null) {
            if (TadCacheSplash.get().getOrderMap() != null) {
                order = TadCacheSplash.get().getOrderMap().get(order_id);
            }
        }
        return order;
    }

    /**
     * 只从订单数据缓存中取订单数据。
     */
    protected TadOrder getCachedOrder(String order_id) {
        TadOrder order;
        // Hashtable methods lock the table itself, so locking on orders here makes this read wait
        // for any other block that synchronizes on the same table.
        synchronized (orders) {
            order = orders.get(order_id);
        }
        return order;
    }
}
