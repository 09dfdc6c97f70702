/*
 * Supplies a special-topic page's raw response body for an appkey, channel and page UUID, and
 * reports success or unavailability through a callback.
 */
package com.renrofen.plugin.special.data;

import okhttp3.ResponseBody;

/**
 * @Description: 专题页数据源
 */
public interface SpecialDataSource {

    interface GetPageDataCallback {
        void onDataLoaded(ResponseBody rawPageData);

        void onDataNotAvailable();
    }

    void getPageData(GetPageDataCallback callback, String appkey, String channelId, String pageUUID);
}
