/*
 * Terminal item scene pack that returns the item for the first key that has one, or null when none
 * do.
 */
package com.renrofen.scene.impl

import com.renrofen.cms.TerminalItem
import com.renrofen.scene.ScenePack

class TerminalItemScenePack(config: ScenePack.SceneConfig) : ScenePack<TerminalItem>(config) {

    override fun loadItems(vararg key: String): TerminalItem? {
        for (s in key) {
            val item = getItem(s)
            if (item != null)
                return item
        }
        return null
    }
}
