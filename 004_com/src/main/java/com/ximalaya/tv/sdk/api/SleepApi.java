package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepTrackCategoryResult;

/**
 * The SDK's sleep zone: the categories of a partner's zone, with their cards.
 */
public interface SleepApi {

    @GET("xima/sleep/category")
    Observable<SleepTrackCategoryResult> getSleepTrackCategory(@Query("tag") String tag);
}
