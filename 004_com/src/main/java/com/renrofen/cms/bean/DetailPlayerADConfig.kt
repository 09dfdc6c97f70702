/*
 * Mutable player configuration that holds report and tactic strings and raw JSON player
 * parameters, from which a Program is derived on every read.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.JsonElement
import com.renrofen.utils.JsonUtil

class DetailPlayerADConfig {
    var playerConfig: PlayerConfig? = null
    var reportData: String? = null
    var tacticMsg: String? = null
    var playerParam: JsonElement? = null

    // Always parsed from playerParam; the stored value is never read
    var playerParamProgram: Program? = null
        get() {
            // A null playerParam gives a null string here, which is passed to fromJson unchanged.
            val paramJson = playerParam?.asJsonObject?.toString()
            // The JSON object is parsed again on each access, so changes to playerParam show up on
            // the next read.
            return JsonUtil.fromJson(paramJson, Program::class.java)
        }
}
