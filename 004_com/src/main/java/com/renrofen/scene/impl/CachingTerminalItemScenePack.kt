/*
 * Terminal item scene pack that returns the first key's item it finds and turns remote loading on.
 */
package com.renrofen.scene.impl

import com.renrofen.cms.TerminalItem
import com.renrofen.scene.ScenePack

class CachingTerminalItemScenePack(config: ScenePack.SceneConfig) : ScenePack<TerminalItem>(config) {

    override fun loadItems(vararg key: String): TerminalItem? {
        // Keys are tried in order, so later keys act only as fallbacks.
        for (s in key) {
            val item = getItem(s)
            if (item != null)
                return item
        }
        return null
    }

    override fun isRemoteEnabled(): Boolean {
        return true
    }
}
