/*
 * A single shared SpecialDataSource, created on first request, whose page lookup does nothing.
 */
package com.renrofen.plugin.special.data.local;

import com.renrofen.plugin.special.data.SpecialDataSource;

public class LocalDataSource implements SpecialDataSource {

    private static LocalDataSource INSTANCE;

    /**
     * Neither onDataLoaded nor onDataNotAvailable is ever called, so a caller waiting on this
     * callback gets no result.
     */
    @Override
    public void getPageData(GetPageDataCallback callback, String appkey, String channelId, String pageUUID) {

    }

    public static LocalDataSource getInstance(){
        if (INSTANCE == null){
            INSTANCE = new LocalDataSource();
        }
        return INSTANCE;
    }
}
