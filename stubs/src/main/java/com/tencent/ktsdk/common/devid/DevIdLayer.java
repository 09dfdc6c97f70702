/* Stand-in for the Tencent ktsdk DevIdLayer (not served by any registry): one storage layer (preferences, file, system setting, MediaStore) that keeps a copy of the device-id record. */
package com.tencent.ktsdk.common.devid;

public interface DevIdLayer<T> {

    /** Writes the record to this layer; a layer skips data it finds incomplete or already stored. */
    void saveToLayer(T data);

    /** The record this layer holds, or null when it holds none. */
    T getFromLayer();

    String getLayerName();
}
