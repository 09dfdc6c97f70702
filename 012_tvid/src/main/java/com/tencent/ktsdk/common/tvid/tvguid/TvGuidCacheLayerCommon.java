/*
 * Common-GUID layer that puts a save mode in front of the base save flow. Mode 1 writes only when
 * the cached GUID is missing, empty or all zeros, and mode 2 always writes. Any other value takes
 * the base compare-then-store path, where a matching GUID is dropped because onSameGuid does
 * nothing. Both the mode-1 check and the comparison read the layer through getDataFromLayer before
 * anything is written.
 */
package com.tencent.ktsdk.common.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

/**
 * Describe:公共GUID缓存
 */
public abstract class TvGuidCacheLayerCommon extends TvGuidCacheLayer<TvGuidInfoCommon> {
    // 保存规则，默认是和缓存的不同才保存
    // 1: 缓存不存在或者GUID为非法时才保存
    // 2: 无论缓存是否存在，都保存（保存的GUID仍然可能和缓存相同）
    int saveMode = 0;

    public synchronized void saveToCommonLayer(int saveMode, TvGuidInfoCommon commonGuidInfo) {
        this.saveMode = saveMode;

        if (1 == this.saveMode) {
            TvGuidInfoCommon oldInfo = getDataFromLayer();
            if (oldInfo == null || TextUtils.isEmpty(oldInfo.mGuid)
                    || "00000000000000000000000000000000".equalsIgnoreCase(oldInfo.mGuid)) {
                storeToLayer(commonGuidInfo);
            } else {
                TVCommonLog.d(getLayerName(), "### saveToCommonLayer exist guid return.");
            }
        } else if (2 == this.saveMode) {
            storeToLayer(commonGuidInfo);
        } else {
            saveToLayer(commonGuidInfo);
        }
    }

    @Override
    protected boolean isSameGuid(TvGuidInfoCommon info) {
        boolean isSame = false;
        TvGuidInfoCommon oldInfo = getDataFromLayer();
        // Matching ignores case. A null new GUID never matches, because equalsIgnoreCase returns
        // false for null, so that info goes on to storeToLayer.
        if (oldInfo != null && !TextUtils.isEmpty(oldInfo.mGuid)
                && !"00000000000000000000000000000000".equalsIgnoreCase(oldInfo.mGuid)
                && oldInfo.mGuid.equalsIgnoreCase(info.mGuid)) {
            isSame = true;

            TVCommonLog.d(getLayerName(), "### isCacheLayerStoreSameGuid:" + oldInfo);
        }

        return isSame;
    }

    @Override
    protected void onSameGuid(TvGuidInfoCommon info) {
    }

    @Override
    protected TvGuidInfoCommon deserialize(String buf, TvGuidCacheLayer<TvGuidInfoCommon> cacheLayer) {
        return TvGuidUtils.serializeStringToCommonInfo(buf);
    }
}
