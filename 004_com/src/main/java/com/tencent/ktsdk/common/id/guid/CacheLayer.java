package com.tencent.ktsdk.common.id.guid;

/**
 * A place a guid of type T is cached in; its name tells the layers apart (the private
 * SharedPreferences layer, "TvGuidCacheLayerPrivateSP", keeps a sixth field).
 */
public interface CacheLayer<T> {
    String getName();
}
