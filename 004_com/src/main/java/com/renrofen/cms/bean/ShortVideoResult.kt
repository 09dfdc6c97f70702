/*
 * Carries one short-video response: a status code and message, the ShortData list, and tracking
 * ids for the experiment, request, scene, section and strategy.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName

@Keep
data class ShortVideoResult(
        val code: String? = null,
        val data: List<ShortData>? = null,
        @SerializedName(value = "expId", alternate = ["exp_id"])
    /** A/B期服务端返回的id */
    val expId: String? = null,
        @SerializedName(value = "logId", alternate = ["log_id"])
    /** 本次请求的id */
    val logId: String? = null,
        val msg: String? = null,
    /** 场景id */
        @SerializedName(value = "sceneId", alternate = ["scene_id"])
        val sceneId: String? = null,
    /** 版位id */
        @SerializedName(value = "sectionId", alternate = ["section_id"])
        val sectionId: String? = null,
        @SerializedName(value = "strategyId", alternate = ["strategy_id"])
        val strategyId: String? = null)
