/*
 * Decides whether a TV model needs special handling by checking it against a fixed list of model
 * names. The check is made only when the app's build flavor is the one compared in contains; other
 * flavors always get false.
 */
package com.renrofen.libs.util

import com.renrofen.libs.Libs
import com.renrofen.logging.Logger

/**
 * 特定电视机型的适配列表
 */
object LetvDeviceConfig {
    /**
     * 需要适配的机型
     */
    private val modelArray = arrayOf(
            "X4-40R",
            "X4-43R",
            "X4-50R",
            "X4-50UC",
            "X4-55T",
            "X4-55TC",
            "X4-55UC",
            "X4-65T",
            "Y55",
            "Y55C",
            "Y50",
            "Y65",
            "Y58",
            "Y50S",
            "Y55S",
            "Y65S",
            "X5-43P",
            "X5-  ",
            "Y70",
            "F55",
            "F50",
            "F65",
            "G55P",
            "F55C",
            "Letv S40 Air",
            "Letv S40 Air L",
            "Letv X3-40",
            "Letv S50 Air",
            "Letv X50 Air",
            "Letv S43 Air",
            "Letv X3-43")

    /**
     * 仅在对应渠道下判断当前机型是否在适配列表中
     */
    @JvmStatic
    fun contains(model:String):Boolean{
        val libs = Libs.get()
        // The model must equal an entry exactly, including case and spaces, so "Y55" matches but
        // "y55" or "Y55 " does not.
        if(libs.flavor == "letv") {
            Logger.print("LetvDeviceConfig model = $model ,isLetv = ${modelArray.contains(model)}")
            return modelArray.contains(model)
        }
        return false
    }
}
