/*
 * Wraps a response carrying a ShortData list with its error code and message, plus three optional
 * ids that each accept a camelCase or snake_case JSON key.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these members, so reflective JSON parsing
 * still finds them.
 */
@Keep
data class SensorAutoShortData(
    val data: List<ShortData>,
    val errorCode: String,
    val errorMessage: String,
    @SerializedName(
        value = "expId",
        alternate = ["exp_id"]
    ) val expId: String? = null,
    @SerializedName(
        value = "logId",
        alternate = ["log_id"]
    ) val logId: String? = null,
    @SerializedName(
        value = "strategyId",
        alternate = ["strategy_id"]
    ) val strategyId: String? = null
)
