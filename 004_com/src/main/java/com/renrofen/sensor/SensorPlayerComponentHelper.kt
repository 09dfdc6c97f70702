package com.renrofen.sensor

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.sensor.getSceneId as sceneIdOfBlock
import com.renrofen.sensor.getSectionId as sectionIdOfBlock

/**
 * The player's access to the recommendation area ids that the blocks saved on the sensor target
 * (saveSceneAndSection): same keys as getSectionId and getSceneId in SensorUtilsKt.
 */
object SensorPlayerComponentHelper {

    /**
     * 根据blockId获取section 区域ID
     */
    @JvmStatic
    fun getSectionId(target: ISensorTarget?, blockId: String?): String? {
        return sectionIdOfBlock(target, blockId)
    }

    @JvmStatic
    fun getSceneId(target: ISensorTarget?, blockId: String?): String? {
        return sceneIdOfBlock(target, blockId)
    }
}
