/*
 * Parses Bundle extras that carry a jump version. It reads the action type, then the params, and
 * finally hands the version to parseInnerParams. getVersion falls back to 3.0 when the bundle
 * holds no version.
 */
package com.renrofen.external.parser

import android.os.Bundle
import com.renrofen.external.ExternalJump
import com.renrofen.external.ExternalParser
import com.renrofen.log.TvLogHelper

class IntentParser(private val flavorName: String?, private val data: Bundle? = null) : ExternalParser<Bundle>(flavorName, data)
{
    companion object
    {
        private const val tag = "Intent"
    }

    override val logTag: String
        get() = tag

    override fun getVersion(): String
    {
        return data?.getString("cbox_jump_version") ?: "3.0"
    }

    override fun parse()
    {
        if (data != null)
        {
            TvLogHelper.d(logTag, "parse data: $data")

            val actionType = data.getFromBundle(ExternalJump.actionKey, ExternalJump.newtvTypeKey)
            parseActionSpec(actionType)

            parseParams(data.getFromBundle(ExternalJump.paramsKey, ExternalJump.newtvParamsKey))

            val version = data.getFromBundle("cbox_jump_version")
            // parse returns early only when a version is present; otherwise it falls through to
            // the log below, even after the action and params were parsed.
            if (version != null)
            {
                parseInnerParams("cbox_jump_version", version)
                return
            }
        }
        // Reached when there is no data or no jump version in it
        logDebug("data is null")
    }
}
