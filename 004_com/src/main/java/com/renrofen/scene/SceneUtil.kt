package com.renrofen.scene

import android.content.Context
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper

/**
 * The scene of a suggest block: the scene number the server gives the block (0 plain bottom
 * recommendation, 1 amateur play ...), logged with the page it is shown on.
 */
object SceneUtil {
    @JvmStatic
    fun getSceneType(context: Context?, currentPage: String?, page: Page?, tag: String?): String? {
        val scene = page?.sceneType
        TvLogHelper.debug(tag, "scene of block ${page?.blockId} on $currentPage: $scene")
        return scene
    }
}
