/*
 * Keys wondrous programmes by their id, as a string, for diffed lists.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.WondrousProgram

class WondrousProgramKeyProvider : DiffKeyProvider<WondrousProgram>
{
    override fun keyOf(element: WondrousProgram): String
    {
        return element.id.toString()
    }
}
