/*
 * Deserialized list response holding error fields, experiment, strategy and log ids, and ShortData
 * items. Each read of data stamps the list-level ids onto every item.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import androidx.annotation.Keep
import com.renrofen.cms.bean.ShortData
import com.renrofen.gson.annotations.SerializedName

@Keep
class InformationListBean{
    var errorCode:String?=null

    var errorMessage:String?=null

    /**
     * Gson accepts either the camelCase or the snake_case key, as it does for strategyId and
     * logId.
     */
    @SerializedName(value = "expId", alternate = ["exp_id"])
    var expId: String? = null //实验id

    @SerializedName(value = "strategyId", alternate = ["strategy_id"])
    var strategyId: String? = null //策略id

    @SerializedName(value = "logId", alternate = ["log_id"])
    var logId: String? = null  // 日志 id

    // 读取时把列表级的 logId/expId/strategyId 写入每一条数据
    val data: List<ShortData>? = null
        get() {
            if (!field.isNullOrEmpty()) {
                for (data in field!!) {
                    // A null or empty list-level id leaves the item's own value in place.
                    if (!logId.isNullOrEmpty()) {
                        data.logId = logId
                    }
                    if (!expId.isNullOrEmpty()) {
                        data.expId = expId
                    }
                    if (!strategyId.isNullOrEmpty()) {
                        data.strategyId = strategyId
                    }
                }
            }
            return field
        }
}
