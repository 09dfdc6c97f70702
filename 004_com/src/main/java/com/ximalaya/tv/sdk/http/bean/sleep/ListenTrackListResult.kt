/*
 * Wraps a BaseResult whose data maps string keys to listen groups.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.ximalaya.tv.sdk.http.bean.user.BaseResult

data class ListenTrackListResult(
    var data: Map<String, ListenTrackListData>? = null
) : BaseResult()
