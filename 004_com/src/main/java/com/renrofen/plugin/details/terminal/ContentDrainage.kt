/*
 * Reads the CONTENT_DRAINAGE_BUTTON boot config once, parses it as a JSON object, and looks up
 * button text by a key built from a program's content type and action type. Whenever the program,
 * the config or the key is missing, or a lookup throws, the caller's default is returned.
 */
package com.renrofen.plugin.details.terminal

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Program
import org.json.JSONObject

/**
 * 内容引流按钮文案配置（CONTENT_DRAINAGE_BUTTON）
 */
object ContentDrainage {

    /**
     * Evaluated on first access only; if fetching or parsing throws, the cached null is kept for
     * the life of the process and every lookup returns its default.
     */
    private val dataLazy: Lazy<JSONObject?> = lazy {
        var jsonObj: JSONObject? = null
        try {
            val json = BootGuide.getBaseUrl("CONTENT_DRAINAGE_BUTTON")
            jsonObj = JSONObject(json)
        } catch (ignore: Exception) {
        }
        jsonObj
    }

    fun getDrainageText(program: Program?, def: String): String {
        if (program == null)
            return def
        // With contentType "A" and l_actionType "B", the key looked up is "A-B-TXT".
        return getStringOrDefault("${program.contentType}-${program.l_actionType}-TXT", def)
    }

    fun getStringOrDefault(key: String, def: String): String {
        return try {
            if (getConfig() == null)
                return def
            if (getConfig()?.has(key) == false)
                return def
            getConfig()?.getString(key) ?: def
        } catch (e: Exception) {
            def
        }

    }

    fun getConfig(): JSONObject? {
        return dataLazy.value
    }
}
