/*
 * Generic recommendation response with a status code, message, a list of items of type T and
 * tracking ids.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

class RecommendBean<T> {

    // 状态值
    var code: Int? = 0
    // 描述
    var msg: String? = ""

    var data: List<T>? = null

    /**
     * The serializer reads logId or log_id; expId and strategyId below work the same way.
     */
    @SerializedName(value = "logId", alternate = ["log_id"])
    var log_id: String? = ""

    @SerializedName(value = "expId", alternate = ["exp_id"])
    var exp_id: String? = ""

    @SerializedName(value = "strategyId", alternate = ["strategy_id"])
    var strategy_id: String? = ""

    var scene_id: String? = ""
    var section_id: String? = ""

}
