/*
 * Holds one titled group of listen entries; count is stored separately from listens, which may be
 * null.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.renrofen.gson.annotations.SerializedName

import java.util.ArrayList

data class ListenTrackListData(
    var id: Int = 0,
    var title: String? = null,
    @SerializedName(value = "biz_type")
    var bizType: String? = null,
    var count: Int = 0,
    var listens: ArrayList<ListenTrackBean>? = null
)
