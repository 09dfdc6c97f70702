/*
 * Works out which video definition the player should use from the saved "definition" setting and
 * the device flags in SystemConfig. checkDmlDefinition turns any saved tier the device cannot play
 * into "auto". It uses the configured default only when nothing has been saved, and it reports
 * whether the result differs from the saved value. getHighDefinition returns the highest tier the
 * flags allow.
 */
package com.renrofen.host.utils

import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig

object DefinitionHelper {

    private val TAG = "DefinitionHelper"

    @JvmStatic
    fun checkDmlDefinition(): DefinitionResult {
        // When the key is missing this reads "hd", so "hd" is the starting value in that case.
        var oldDefinition = StorageManager.getConfig().getString("definition", "hd")
        val isSdk4k = SystemConfig.getCenter().isSdk4k()
        val isSupportDolbyFt = SystemConfig.getCenter().isSupportDolbyFt()
        val isOverseaSdk = SystemConfig.getCenter().isOverseaSdk()

        var defaultDefinition = SystemConfig.getCenter().defaultDefinition
        var definition: String = oldDefinition
        if (oldDefinition == "8kuhd" && !isSupportDolbyFt) {
            definition = "auto"
        }
        if (oldDefinition == "hdr10" && !isOverseaSdk) {
            definition = "auto"
        }
        if (oldDefinition == "uhd" && !isSdk4k) {
            definition = "auto"
        }
        TvLogHelper.info(TAG, "defaultDefinition: $defaultDefinition")
        // 未保存过清晰度时使用默认清晰度
        if (StorageManager.getConfig().getString("definition", "").isEmpty() && defaultDefinition.isNotEmpty()) {
            // Clearing oldDefinition makes isChanged true. For example, with default "fhd" and
            // nothing saved, the result is ("fhd", "", true).
            oldDefinition = ""
        } else {
            // For example, if "uhd" is saved on a device without 4K support, definition is "auto"
            // and the result is ("auto", "uhd", true).
            defaultDefinition = definition
        }
        return DefinitionResult(defaultDefinition, oldDefinition, defaultDefinition != oldDefinition)
    }

    @JvmStatic
    fun getHighDefinition(): String {
        val isSdk4k = SystemConfig.getCenter().isSdk4k()
        val isSupportDolbyFt = SystemConfig.getCenter().isSupportDolbyFt()
        val isOverseaSdk = SystemConfig.getCenter().isOverseaSdk()
        // The order of these checks decides the result when several flags are set: the Dolby flag
        // wins over the oversea flag, which wins over the 4K flag.
        return when {
            isSupportDolbyFt -> "8kuhd"
            isOverseaSdk -> "hdr10"
            isSdk4k -> "uhd"
            else -> "fhd"
        }
    }

    data class DefinitionResult(
            val definition: String,
            val oldDefinition: String,
            val isChanged: Boolean
    )
}
