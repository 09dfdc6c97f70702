/*
 * Template for one GUID cache layer. saveToLayer ignores null, asks the subclass whether the
 * cached GUID already matches, and then calls either onSameGuid or storeToLayer. getDataFromLayer
 * passes the raw stored text to deserialize. Both public methods are synchronized on the layer,
 * and isSameGuid hooks may call getDataFromLayer again under the same lock, which Java's reentrant
 * monitors allow.
 */
package com.tencent.ktsdk.common.tvid.tvguid;

/**
 * Describe:GUID缓存抽象类，存储前比对Guid
 */
public abstract class TvGuidCacheLayer<T> implements ICacheLayer<T> {

    @Override
    public synchronized void saveToLayer(T tvGuidInfo) {
        if (null != tvGuidInfo) {
            // 存储前判断guid是否更新
            if (isSameGuid(tvGuidInfo)) {
                // guid未变化，具体操作按子类实现
                onSameGuid(tvGuidInfo);
            } else {
                // guid有变化
                storeToLayer(tvGuidInfo);
            }
        }
    }

    @Override
    public synchronized T getDataFromLayer() {
        return deserialize(readLayerData(), this);
    }

    /* Guid反序列化*/
    protected abstract T deserialize(String buf, TvGuidCacheLayer<T> cacheLayer);

    /* 读取缓存中存储的Guid数据*/
    protected abstract String readLayerData();
    /* 要存储的Guid和缓存的Guid相同时的操作*/
    protected abstract void onSameGuid(T info);
    /* 判断要存储的Guid是否和缓存的Guid相同*/
    protected abstract boolean isSameGuid(T info);
    /* 保存Guid到缓存*/
    protected abstract void storeToLayer(T info);
}
