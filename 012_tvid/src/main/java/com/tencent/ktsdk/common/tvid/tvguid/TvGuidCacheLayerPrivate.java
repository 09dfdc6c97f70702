/*
 * Private-GUID layer that treats a new GUID as unchanged only when the cached one is non-empty,
 * not all zeros and equal ignoring case. In that case the base class skips the write, since
 * onSameGuid does nothing. Deserializing hands this layer to TvGuidUtils together with the stored
 * string.
 */
package com.tencent.ktsdk.common.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

/**
 * Describe:私有GUID缓存
 */
public abstract class TvGuidCacheLayerPrivate extends TvGuidCacheLayer<TvGuidInfoPrivate> {

    @Override
    protected boolean isSameGuid(TvGuidInfoPrivate infoPrivate) {
        boolean isSameGuid = false;
        TvGuidInfoPrivate oldInfo = getDataFromLayer();
        if (oldInfo != null && !TextUtils.isEmpty(oldInfo.mGuid)
                && !"00000000000000000000000000000000".equalsIgnoreCase(oldInfo.mGuid)
                && oldInfo.mGuid.equalsIgnoreCase(infoPrivate.mGuid)) {

            isSameGuid = true;
            TVCommonLog.d(getLayerName(), "### isCacheLayerStoreSameGuid:" + oldInfo);
        }

        return isSameGuid;
    }

    @Override
    protected void onSameGuid(TvGuidInfoPrivate oldInfo) {
    }

    @Override
    protected TvGuidInfoPrivate deserialize(String buf, TvGuidCacheLayer<TvGuidInfoPrivate> cacheLayer) {
        return TvGuidUtils.serializeStringToPrivateInfo(buf, cacheLayer);
    }
}
