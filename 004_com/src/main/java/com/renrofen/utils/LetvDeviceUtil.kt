/*
 * Reports whether a device model string is in a fixed model list, but only in builds whose flavor
 * is "letv". Every other flavor answers false without checking the list.
 */
package com.renrofen.utils

import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper

object LetvDeviceUtil {

    private val LETV_MODELS = arrayOf("X4-40R", "X4-43R", "X4-50R", "X4-50UC", "X4-55T", "X4-55TC", "X4-55UC", "X4-65T",
            "Y55", "Y55C", "Y50", "Y65", "Y58", "Y50S", "Y55S", "Y65S", "X5-43P", "X5-  ", "Y70", "F55",
            "F50", "F65", "G55P", "F55C", "Letv S40 Air", "Letv S40 Air L", "Letv X3-40", "Letv S50 Air",
            "Letv X50 Air", "Letv S43 Air", "Letv X3-43")


    /**
     * The match is exact and case-sensitive: "Y55" matches, while "y55" and "Y55 " do not.
     */
    @JvmStatic
    fun isLetvModel(model: String): Boolean {
        if ("letv" == Libs.get().flavor) {
            TvLogHelper.debug("LetvDeviceConfig model = $model ,isLetv = ${LETV_MODELS.contains(model)}")
            return LETV_MODELS.contains(model)
        }
        return false
    }
}
