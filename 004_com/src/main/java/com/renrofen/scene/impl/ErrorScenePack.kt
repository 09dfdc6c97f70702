/*
 * Resolves player error descriptions by building lookup keys from a source format and an error
 * code. It then returns the first stored item whose value parses into an ErrorCodeDes.
 * fetchErrorCodeDes builds the keys and passes them, with the callback, to the inherited get.
 * loadItems then walks those keys in the same order.
 */
package com.renrofen.scene.impl

import androidx.annotation.StringDef
import com.renrofen.log.TvLogHelper
import com.renrofen.scene.ScenePack
import com.renrofen.scene.entity.ErrorCodeDes
import com.renrofen.utils.JsonUtil

class ErrorScenePack(config: ScenePack.SceneConfig) : ScenePack<ErrorCodeDes>(config) {

    companion object {
        const val TX_ERROR_CODE_FORMAT = "TX_PLAYER_ERRORCODE_%s"
        const val NEW_TV_ERROR_CODE_FORMAT = "NEW_TV_PLAYER_ERRORCODE_%s"
        const val MDD_ERROR_CODE_FORMAT = "MDD_PLAYER_ERRORCODE_%s"
        private const val TAG = "ErrorScenePack"

        private const val COMMON_ERROR_CODE_FORMAT = "COMMON_PLAYER_ERRORCODE_%s"
    }

    data class ErrorContent(val contentType:String?, val contentId:String?) {
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(TX_ERROR_CODE_FORMAT, NEW_TV_ERROR_CODE_FORMAT, MDD_ERROR_CODE_FORMAT)
    annotation class ErrorFrom

    /**
     * For from = TX_ERROR_CODE_FORMAT and key "1001", the keys are TX_PLAYER_ERRORCODE_1001, then
     * TX_PLAYER_ERRORCODE_ALL, then COMMON_PLAYER_ERRORCODE_1001, so an exact match wins over a
     * source-wide one, which wins over a common one.
     */
    fun fetchErrorCodeDes(@ErrorFrom from: String, key: String, block: (ErrorCodeDes?) -> Unit) {
        val directly = String.format(from, key)
        val all = String.format(from, "ALL")
        val common = String.format(COMMON_ERROR_CODE_FORMAT, key)
        TvLogHelper.debug(TAG, "getErrorCodeDes from: $from, key: $key,$directly,$all,$common")
        get(arrayOf(directly, all, common), block)
    }

    override fun isRemoteEnabled(): Boolean {
        return true
    }

    override fun loadItems(vararg key: String): ErrorCodeDes? {
        for (s in key) {
            val item = getItem(s)
            // des is reset for each key, so an item with a null value, or one whose parse gives
            // null, moves on to the next key.
            var des: ErrorCodeDes? = null
            item?.run {
                value?.let {
                    des = JsonUtil.fromJson(it, ErrorCodeDes::class.java)
                }
            }
            if (des != null) {
                return des
            }
        }
        return null
    }
}
