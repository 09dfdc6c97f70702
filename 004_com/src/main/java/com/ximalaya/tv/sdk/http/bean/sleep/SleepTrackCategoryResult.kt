/*
 * Carries the list of sleep track categories returned as a result on top of BaseResult.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.ximalaya.tv.sdk.http.bean.user.BaseResult

data class SleepTrackCategoryResult(var data: MutableList<SleepTrackCategory>? = null) :
    BaseResult()
