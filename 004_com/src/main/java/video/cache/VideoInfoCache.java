/*
 * Caches TVKVideoInfo play results in three layers: a single-slot preload map, a bounded in-memory
 * ExpiringMap and the LocalCache store, the last two sharing the configured VOD save time.
 * saveVideoInfo filters out responses that must not be reused, hashes a fixed list of request
 * parameters plus cookie into a key, and writes one TVKCgiCacheEntity to both memory and
 * LocalCache. getCacheVideoInfo tries the preload slot first, then memory, then LocalCache, and
 * rejects entities whose DRM type or codec the request cannot handle before returning the info
 * with a refreshed CDN expiry. The class is a single instance reached through getInstance.
 */
package video.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCgiCacheEntity;
import com.tencent.thumbplayer.api.manager.TPMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoCache {

    private boolean enabled = true;

    /**
     * Counts as trial when getExem() is positive or getSt() equals 8; either makes the response
     * uncacheable.
     */
    private boolean isTrialVideo(@NonNull final TVKVideoInfo videoInfo) {
        return videoInfo.getExem() > 0 || videoInfo.getSt() == 8;
    }

    /**
     * True only for a non-null, non-empty list; a null at either level counts as having no ads.
     */
    private boolean hasAdList(@NonNull final TVKVideoInfo videoInfo) {
        return videoInfo.getAdInfo() != null && videoInfo.getAdInfo().getPAdInfoList() != null &&
                !videoInfo.getAdInfo().getPAdInfoList().isEmpty();
    }

    /**
     * True only when passInfo parses as JSON whose freereason string equals "1018"; empty
     * passInfo, a missing key or malformed JSON give false, the last after logging.
     */
    private boolean isNeedCheckTicket(@NonNull final TVKVideoInfo videoInfo) {
        if (TextUtils.isEmpty(videoInfo.getPassInfo())) {
            return false;
        }

        try {
            final JSONObject jsonObject = new JSONObject(videoInfo.getPassInfo());
            final String freeReason = jsonObject.optString("freereason");

            if (TextUtils.equals(freeReason, "1018")) {
                return true;
            }
        } catch (JSONException e) {
            app.util.Logger2.error("TVKPlayer", "isNeedCheckTicket JSONException: " + e.getMessage());
        }

        return false;
    }

    /**
     * Checks run in a fixed order and the first hit logs its reason and returns false; the mere
     * presence of a track key blocks saving even with an empty value, and the network check runs
     * last, only after every content check passes.
     */
    private boolean canSaveVideoInfo(Map<String, String> params, TVKVideoInfo videoInfo) {
        // 多音轨，no cache
        if (params.containsKey("track")) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,多音轨，no cache");
            return false;
        }

        // 试看，no cache
        if (isTrialVideo(videoInfo)) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,试看，no cache");
            return false;
        }

        // 有贴片广告，no cache
        if (hasAdList(videoInfo)) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, has pAd，no cache");
            return false;
        }

        // cached=0,不允许缓存，no cache
        if (videoInfo.getCached() == 0) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, cached == 0，no cache");
            return false;
        }

        // 需要校验ticket，no cache
        if (isNeedCheckTicket(videoInfo)) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, need check ticket，no cache");
            return false;
        }

        // 移动网络不展示缓存 no cache
        if (app.util.CpuUtils.isMobileNetwork(TVKCommParams.getApplicationContext())) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,移动网络，no cache");
            return false;
        }

        return true;
    }

    /**
     * Builds a new entity from info plus the current definition's DRM, video codec and HDR10
     * enhance values; a null getCurDefinition() throws NullPointerException, which saveVideoInfo
     * catches but savePreloadInfo lets propagate.
     */
    @NonNull
    private static TVKCgiCacheEntity createCacheEntity(TVKVideoInfo info) {
        TVKCgiCacheEntity cacheEntity = new TVKCgiCacheEntity();
        cacheEntity.a(info);
        cacheEntity.a(info.getCurDefinition().getDrm());
        cacheEntity.c(info.getCurDefinition().getVideoCodec());
        cacheEntity.b(info.getCurDefinition().getHdr10EnHance());
        return cacheEntity;
    }

    // 缓存预拉取信息
    public void savePreloadInfo(@NonNull Map<String, String> params, @NonNull TVKVideoInfo info) {
        // Stores only when previd is non-empty and play_data_preload is exactly "1"; the key is
        // the vid that getPreVid extracts from previd's JSON.
        final String previd = params.get("previd");
        final String preload = params.get("play_data_preload");
        if (!TextUtils.isEmpty(previd) && TextUtils.equals(preload, "1")) {
            String vid = getPreVid(params);
            CacheEntry entry = new CacheEntry(createCacheEntity(info));
            // 同一时刻只保留一份预拉取信息
            preloadCache.clear();
            preloadCache.put(vid, entry);
        }
    }

    // 内存缓存
    private final ExpiringMap memoryCache = new ExpiringMap();

    // 预拉取缓存
    private final ConcurrentHashMap<String, CacheEntry> preloadCache = new ConcurrentHashMap<>();

    private VideoInfoCache() {}

    /**
     * The JVM initializes Holder, and so creates INSTANCE, on the first getInstance call, and
     * class initialization yields one instance without explicit locking.
     */
    private static class Holder {
        private static VideoInfoCache INSTANCE = new VideoInfoCache();
    }

    public static VideoInfoCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Memory wins over LocalCache; a LocalCache hit is not copied back into memory, so later reads
     * of that key go to LocalCache again.
     */
    private TVKCgiCacheEntity getCacheEntity(String key) {
        // 先从内存缓存中获取
        final TVKCgiCacheEntity preloadEntity = getFromMemory(key);
        if (preloadEntity != null) {
            app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:use cache from memory!");
            return preloadEntity;
        }

        // 再从磁盘中获取
        return loadFromDisk(key);
    }

    /**
     * A hit needs both the entity and its d() to be non-null; the shared cached object is then
     * tagged with setVideoCgiCacheType(2), against 1 on the LocalCache path.
     */
    private TVKCgiCacheEntity getFromMemory(String key) {
        final CacheEntry entry = memoryCache.get(key);
        if (entry != null && entry.getEntity() != null && entry.getEntity().d() != null) {
            entry.getEntity().d().setVideoCgiCacheType(2); // 记录缓存类型
            return entry.getEntity();
        }
        return null;
    }

    /**
     * getAsObject's result is cast here, so a stored value of another type throws
     * ClassCastException, which getCacheVideoInfo's catch absorbs.
     */
    private TVKCgiCacheEntity loadFromDisk(String key) {
        final TVKCgiCacheEntity entity = (TVKCgiCacheEntity) LocalCache.get(TVKCommParams.getApplicationContext())
                .getAsObject(key);
        if (entity != null && entity.d() != null) {
            entity.d().setVideoCgiCacheType(1);
            return entity;
        }
        return null;
    }

    /**
     * Rejects only when drmType is 7, 6, 5, 3 or 2 and drmCap lacks the paired bit 0x80, 0x40,
     * 0x20, 0x08 or 0x04 respectively; any other drmType passes. Example: drmType 5 with drmCap
     * 0x24 passes since 0x24 & 0x20 is nonzero, while drmCap 0x04 fails.
     */
    private boolean isDrmSupported(int drmCap, int drmType) {
        app.util.Logger2.info("TVKPlayer", "drmMappingDrmType drmCap=" + drmCap + "; drmType=" + drmType);
        if (drmType == 7
                && (drmCap & 0x80) == 0) {
            return false;
        }
        if (drmType == 6
                && (drmCap & 0x40) == 0) {
            return false;
        }
        if (drmType == 5) {
            if ((drmCap & 0x20) == 0) {
                return false;
            }
        }
        if (drmType == 3) {
            if ((drmCap & 0x08) == 0) {
                return false;
            }
        }
        if (drmType == 2) {
            if ((drmCap & 0x04) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Codec 3 needs bit 0x04, codec 4 needs 0x08 and hdr10EnHance 1 needs 0x80; everything else
     * passes. Example: spVideo 0x04 accepts codec 3 without HDR but rejects codec 4.
     */
    private boolean isVideoCodecSupported(int spVideo, int videoCodec, int hdr10EnHance) {
        app.util.Logger2.info("TVKPlayer", "spVideoMappingVideoCodec spvideo=" + spVideo + "; videoCodec=" + videoCodec +
                "; mHdr10EnHance" + hdr10EnHance);
        if ((spVideo & 0x04) == 0 && videoCodec == 3) {
            return false;
        }
        if (((spVideo & 0x80) == 0) && (hdr10EnHance == 1)) {
            return false;
        }
        if ((spVideo & 0x08) == 0 && videoCodec == 4) {
            return false;
        }
        return true;
    }

    /**
     * 优先使用预拉取信息
     */
    private TVKVideoInfo getPreloadedInfo(Map<String, String> params) {
        // Returns a result only when previd is non-empty, its extracted vid has an entry, and that
        // entry is 0 to 30 whole seconds old; an older or clock-skewed entry clears the whole slot
        // and yields null.
        if (preloadCache.isEmpty()) {
            return null;
        }

        final String previd = params.get("previd");

        if (!TextUtils.isEmpty(previd)) {
            final String preVid = getPreVid(params);
            // 1.根据预拉取的vid
            final CacheEntry entry = preloadCache.get(preVid);
            if (entry != null) {
                // 2.检查timestamp，30s内使用预拉取信息，否则清除
                long deltaSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - entry.getTimestamp());
                // Example: an entry stamped 30.8 s ago truncates to 30 and is used, while one 31 s
                // old clears the slot.
                if (deltaSeconds >= 0 && deltaSeconds <= 30) {
                    final String playDataPreload = params.get("play_data_preload");
                    // A request without play_data_preload "1" consumes the entry: the slot is
                    // cleared, but entry is already held, so the return below still uses it;
                    // preload requests leave it in place.
                    if (!TextUtils.equals(playDataPreload, "1")) {
                        preloadCache.clear();
                    }
                    return entry.getEntity().d();
                } else {
                    preloadCache.clear();
                }
            }
        }

        return null;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // preloadCache is left untouched, so a fresh preload entry can still be served after this.
        app.util.Logger2.info("TVKPlayer", "clearCache");
        memoryCache.clear();
        LocalCache.get(TVKCommParams.getApplicationContext()).clear();
    }

    /**
     * Example: key cookie with value abc gives the segment "cookie=abc_".
     */
    private static String formatKeyValue(String key, String value) {
        return key + "=" + value + "_";
    }

    /**
     * An absent or empty value is replaced by the key name, so a missing spvideo gives
     * "spvideo=spvideo_", and absent and empty values produce the same key.
     */
    private static String formatParam(String key, Map<String, String> params) {
        final String value = params.get(key);
        return key + "=" + (TextUtils.isEmpty(value) ? key : value) + "_";
    }

    /**
     * Takes action_args.specify_vid from the previd JSON, falling back to history_vid and then
     * cid; an absent previd, missing action_args or malformed JSON (logged) return an empty
     * string. Example: {"action_args":{"history_vid":"x"}} yields "x".
     */
    private static String getPreVid(Map<String, String> params) {
        String preVid = "";
        final String previd = params.get("previd");

        if (!TextUtils.isEmpty(previd)) {
            try {
                JSONObject jsonObject = new JSONObject(previd);
                JSONObject actionObject = jsonObject.optJSONObject("action_args");
                if (actionObject == null) {
                    return preVid;
                }

                preVid = actionObject.optString("specify_vid");
                if (TextUtils.isEmpty(preVid)) {
                    preVid = actionObject.optString("history_vid");
                    if (TextUtils.isEmpty(preVid)) {
                        preVid = actionObject.optString("cid");
                    }
                }
            } catch (JSONException e) {
                app.util.Logger2.info("TVKPlayer", "JSONException, preVid: " + previd);
            }
        }
        return preVid;
    }

    /**
     * Uses the vid param first; only when it is empty does it use videoInfo's vid on the save path
     * or the previd-derived vid on the lookup path, where videoInfo is null, and a still-empty vid
     * becomes the literal "vid".
     */
    private static String vidParam(Map<String, String> params, TVKVideoInfo videoInfo) {
        String vid = params.get("vid");

        if (TextUtils.isEmpty(vid)) {
            // vid为空时，有videoInfo则使用其vid，否则从previd中解析
            if (videoInfo == null) {
                vid = getPreVid(params);
            } else {
                vid = videoInfo.getVid();
            }
        }

        return "vid=" + (TextUtils.isEmpty(vid) ? "vid" : vid) + "_";
    }

    /**
     * The lookup key passes no videoInfo, so a request without a vid param matches a saved entry
     * only if its previd yields the same vid the saved response carried.
     */
    private String buildCacheKey(Map<String, String> params, String cookie) {
        return computeCacheKey(params, cookie, null);
    }

    /**
     * Segments are appended in a fixed order that save and lookup share, so reordering or adding
     * parameters changes every key and orphans entries already stored; cookie and scene are added
     * only when non-empty, so their presence also changes the key.
     */
    private String computeCacheKey(Map<String, String> params, String cookie, TVKVideoInfo info) {
        final StringBuffer key = new StringBuffer();
        key.append(vidParam(params, info));
        key.append(formatParam("spaudio", params));
        key.append(formatParam("spvideo", params));
        key.append(formatParam("spwm", params));
        key.append(formatParam("defnpayver", params));
        key.append(formatParam("hevclv", params));
        key.append(formatParam("sdtfrom", params));
        key.append(formatParam("platform", params));
        key.append(formatParam("ipstack", params));
        key.append(formatParam("newplatform", params));
        key.append(formatParam("drm", params));

        key.append(formatParam("spau", params));
        key.append(formatParam("defn", params));
        key.append(formatParam("encryptVer", params));
        key.append(formatParam("dtype", params));
        key.append(formatParam("clip", params));
        key.append(formatParam("newnettype", params));
        key.append(formatParam("spsrt", params));
        key.append(formatParam("fp2p", params));
        key.append(formatParam("sphls", params));
        key.append(formatParam("openid", params));
        key.append(formatParam("access_token", params));
        key.append(formatParam("pf", params));
        key.append(formatParam("oauth_consumer_key", params));
        key.append(formatParam("track", params));
        key.append(formatParam("atime", params));
        key.append(formatParam("spadseg", params));
        key.append(formatParam("spm3u8tag", params));
        key.append(formatParam("srccontenid", params));
        key.append(formatParam("appctrl", params));
        if (!TextUtils.isEmpty(cookie)) {
            key.append(formatKeyValue("cookie", cookie));
        }
        if (!TextUtils.isEmpty(params.get("scene"))) {
            key.append(formatParam("scene", params));
        }

        // The returned hash is the key in both the memory map and LocalCache.
        String md5Result = app.util.GzipUtils.md5(key.toString());
        // 原始key含有token和cookie，只记录md5
        app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:getCacheKey, md5:" + md5Result);
        return md5Result;
    }

    /**
     * Both layers receive the same entity object: memory stamps a new CacheEntry under the
     * ExpiringMap cap, and LocalCache gets the configured save time.
     */
    private void cacheVideoInfo(String md5Key, TVKVideoInfo videoInfo) {
        // 缓存 TVKCgiCacheEntity
        TVKCgiCacheEntity entity = createCacheEntity(videoInfo);
        // 保存到缓存
        saveToMemory(md5Key, entity);
        // 保存到磁盘
        saveToDisk(md5Key, entity);
    }

    /**
     * 将视频信息保存到缓存
     */
    public void saveVideoInfo(String cookie, Map<String, String> params, TVKVideoInfo videoInfo) {
        // The catch of Throwable turns any failure, such as a NullPointerException from a null
        // videoInfo in canSaveVideoInfo or a null current definition, into a warning and a skipped
        // save.
        try {
            if (params == null || params.isEmpty()) {
                return;
            }

            // 检查是否可以保存
            if (!canSaveVideoInfo(params, videoInfo)) {
                return;
            }

            // Passing videoInfo lets its vid stand in when params has none.
            String key = computeCacheKey(params, cookie, videoInfo);
            if (TextUtils.isEmpty(key)) {
                app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,getCacheKey failed.");
                return;
            }
            // 保存缓存
            cacheVideoInfo(key, videoInfo);

            app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, key:" + key);
        } catch (Throwable e) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo" + e.toString());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void saveToMemory(String key, TVKCgiCacheEntity entity) {
        CacheEntry cacheEntry = new CacheEntry(entity);
        memoryCache.put(key, cacheEntry);
    }


    /**
     * The same config value bounds in-memory age in seconds in ExpiringMap.isValid and is passed
     * here as the duration argument of LocalCache.put.
     */
    private void saveToDisk(String key, TVKCgiCacheEntity entity) {
        final LocalCache cache = LocalCache.get(TVKCommParams.getApplicationContext());
        final int duration = TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue();
        cache.put(key, entity, duration);
    }

    /**
     * 按照一定规则 生成key，读取缓存的播放信息
     */
    public TVKVideoInfo getCacheVideoInfo(Map<String, String> params, String cookie) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }

            // 优先使用预拉取信息
            TVKVideoInfo preloadVideoInfo = getPreloadedInfo(params);
            // Preload is checked before the track and network guards and skips the DRM and codec
            // checks, so a fresh preload entry is returned even for multi-track requests or on a
            // mobile network.
            if (preloadVideoInfo != null) {
                return preloadVideoInfo;
            }

            // 多音轨，不使用缓存
            if (params.containsKey("track")) {
                app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,多音轨，do not cache");
                return null;
            }

            // 移动网络不展示缓存,don't get cache
            if (app.util.CpuUtils.isMobileNetwork(TVKCommParams.getApplicationContext())) {
                app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,移动网络，do not cache");
                return null;
            }

            // A null result means neither memory nor LocalCache held a valid entity for this key.
            TVKCgiCacheEntity entity = getCacheEntity(buildCacheKey(params, cookie));
            if (entity == null) {
                app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo, no cached.");
                return null;
            }

            // Without an spvideo or drm param the capability stays 0, so every gated drmType or
            // codec below is rejected.
            int spVideo = 0;
            if (params.containsKey("spvideo")) {
                spVideo = app.util.GzipUtils.parseInt(params.get("spvideo"), 0);
            }

            int useDrm = 0;
            if (params.containsKey("drm")) {
                useDrm = app.util.GzipUtils.parseInt(params.get("drm"), 0);
            }

            // 检查drm是否支持
            if (!isDrmSupported(useDrm, entity.a())) {
                // A rejected entity stays in both caches; only this request skips it.
                return null;
            }

            // 检查视频编码是否支持
            if (!isVideoCodecSupported(spVideo, entity.c(), entity.b())) {
                return null;
            }

            final TVKVideoInfo videoInfo = entity.d();
            if (videoInfo != null) {
                // The expiry is recomputed on every hit as elapsedRealtime plus k() times 1000, or
                // 0 without CGI info. Example: 5,000 ms and k() of 600 give 605,000.
                long cdnTimeoutStamp = 0;
                final TVKCGIVideoInfo cgiVideoInfo = videoInfo.getCGIVideoInfo();
                if (cgiVideoInfo != null) {
                    final long currentTimeStamp =  SystemClock.elapsedRealtime();
                    cdnTimeoutStamp = currentTimeStamp + cgiVideoInfo.k() * 1000L;
                }
                videoInfo.setCdnUrlExpireTimeStamp(cdnTimeoutStamp);
                String url = videoInfo.getPlayUrl();
                // A play URL containing "<?xml" is returned only when
                // TPMgr.isSelfDevPlayerAvailable() is true; otherwise the method falls through to
                // null, and a null URL throws here and is caught below.
                if (url.contains("<?xml") && !TPMgr.isSelfDevPlayerAvailable()) {
                    app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:分片，自研不支持!");
                } else {
                    app.util.Logger2.info("TVKPlayer", "TVKVideoInfoCache:use cache!");
                    return videoInfo;
                }
            }
        } catch (Throwable e) {
            app.util.Logger2.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo" + e.toString());
        }
        return null;
    }
}
