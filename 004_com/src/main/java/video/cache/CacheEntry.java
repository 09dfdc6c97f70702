/*
 * Pairs a TVKCgiCacheEntity with the wall-clock millisecond time at construction, which
 * ExpiringMap and the preload lookup compare against to judge age.
 */
package video.cache;

import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCgiCacheEntity;

/**
 * 用途：视频信息缓存条目，携带缓存实体及其创建时间戳
 */
class CacheEntry {

    private final TVKCgiCacheEntity entity;

    private final long timestamp;

    public CacheEntry(TVKCgiCacheEntity entity) {
        this.entity = entity;
        this.timestamp = System.currentTimeMillis();
    }

    public TVKCgiCacheEntity getEntity() {
        return entity;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
