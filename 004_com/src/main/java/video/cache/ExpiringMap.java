/*
 * Keeps CacheEntry values keyed by string in a ConcurrentHashMap and ages them by their creation
 * timestamp against the configured VOD cache save time in seconds. put runs eviction before every
 * insert, so once the map reaches CACHE_MAX_COUNT it first drops the expired entries it meets, or,
 * when it finds none, its single oldest entry. get checks age lazily and removes a stale entry it
 * finds, so expired entries stay in the map until a get or an eviction scan reaches them.
 */
package video.cache;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 用途：视频信息缓存，过期自动删除，
 * 要求并发访问，采用ConcurrentHashMap数据结构
 */
class ExpiringMap {

    /**
     * 缓存条目的最大数量
     */
    private static final int CACHE_MAX_COUNT = 20;

    // 缓存数据
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * 检查指定缓存条目是否有效。
     */
    private boolean isValid(@NonNull CacheEntry entry) {
        // 计算从缓存条目创建的时间到现在的时间差（单位：秒）
        long deltaSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - entry.getTimestamp());

        // 如果时间差小于0，则表示当前时间早于缓存条目的创建时间，不符合逻辑，应该返回false
        if (deltaSeconds < 0) {
            // Age is truncated to whole seconds, so with a configured max of 60 an entry 60.9 s
            // old still passes and one 61 s old fails; a negative age means the wall clock moved
            // back since stamping, and such an entry is treated as invalid so it gets dropped.
            return false;
        }

        // 检查时间差是否在允许的范围内
        int cache_max_age = TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue();

        // 返回时间差是否小于等于缓存的最大有效期
        return deltaSeconds <= cache_max_age;
    }

    /**
     * 如果entries达到20个，删除过期的缓存；没有过期的则删除最旧的一个，最旧 -> entry时间戳最小的
     */
    private void evictOldest() {
        // Eviction starts only once the map already holds 20 entries; with 19 the coming put
        // simply grows it to 20.
        if (entries.size() < CACHE_MAX_COUNT) {
            return;
        }

        // A zero timestamp means no candidate yet; the <= 0 test below lets the first valid entry
        // seed it.
        long oldestTimestamp = 0;
        String oldestKey = "";
        boolean deletedAny = false;
        // 过期缓存删除
        // 遍历entries，删除过期的缓存的数据
        Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iterator.next();
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            // 若过期，删除后continue
            if (!isValid(entry.getValue())) {
                // ConcurrentHashMap's weakly consistent iterator supports remove and does not
                // throw ConcurrentModificationException during this scan.
                iterator.remove();
                deletedAny = true;
                continue;
            }

            // 没删除，说明有效期内数据超出了缓存上限，只能删除最早插入的一个，且避免多余删除
            if (!deletedAny) {
                // 记录下entry中最小的时间戳，和key,用作后续的排除
                final long timestamp = entry.getValue().getTimestamp();
                if (oldestTimestamp <= 0 || timestamp < oldestTimestamp) {
                    oldestTimestamp = timestamp;
                    oldestKey = entry.getKey();
                }
            }
        }

        // Freeing expired entries is treated as enough room; only when none expired does the
        // smallest-timestamp valid entry go. Example: 20 fresh entries stamped 100 to 119 s lose
        // the one stamped 100.
        if (!deletedAny) {
            entries.remove(oldestKey);
        }
    }

    /**
     * 插入缓存数据
     */
    public void put(@NonNull String key, @NonNull CacheEntry entry) {
        // 当map size >= 20,删除部分缓存，删除过期的或最旧的
        evictOldest();
        // The insert follows eviction, so the new entry is never a removal candidate in the same
        // call.
        entries.put(key, entry);
    }

    /**
     * 获取有效缓存数据
     */
    public CacheEntry get(@NonNull String key) {
        // A stale hit is removed on read and reported as null, the same as a miss.
        final CacheEntry data = entries.get(key);

        // 判断数据是否存在
        if (data != null) {
            // 判断数据是否有效，如果有效则返回数据
            if (isValid(data)) {
                return data;
            }
            // 如果数据无效，则从缓存数据中移除该数据
            entries.remove(key);
        }

        // 如果数据不存在或无效，则返回 null
        return null;
    }

    /**
     * 清空缓存
     */
    public void clear() {
        entries.clear();
    }
}
