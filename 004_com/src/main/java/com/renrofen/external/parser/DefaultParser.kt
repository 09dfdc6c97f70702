/*
 * Fallback parser for Bundle extras that lack a supported jump version. For the panel and subPanel
 * action types it keeps the params string unparsed and returns it whole as the sub panel of a
 * pending jump. Other action types go through parseParams instead. Its version is always empty.
 */
package com.renrofen.external.parser

import android.os.Bundle
import com.renrofen.external.ExternalJump
import com.renrofen.external.ExternalParser

class DefaultParser(flavorName: String?, private val intent: Bundle? = null) : ExternalParser<Bundle>(flavorName, intent)
{
    private var params: String? = null

    override fun getBundle(): Bundle?
    {
        return super.getBundle()
    }

    override fun parse()
    {
        val actionType = intent.getFromBundle(ExternalJump.actionKey, ExternalJump.newtvTypeKey)
        parseActionSpec(actionType)

        when (getActionType())
        {
            ExternalJump.panelKey,
            ExternalJump.subPanelKey ->
            {
                // When compatibleparams is present it takes priority and gets the marker
                // cbox_jump_version=5.0 appended. For example, nav=a becomes
                // nav=a&cbox_jump_version=5.0, and a missing value gives only
                // &cbox_jump_version=5.0.
                if (intent == null || intent.containsKey(ExternalJump.compatibleParamsKey).not())
                {
                    params = intent.getFromBundle(ExternalJump.paramsKey, ExternalJump.newtvParamsKey)
                } else
                {
                    params = (intent.getFromBundle(ExternalJump.compatibleParamsKey) ?: "")
                    params += "&cbox_jump_version=5.0"
                }
            }
            else                     ->
            {
                parseParams(intent.getFromBundle(ExternalJump.paramsKey, ExternalJump.newtvParamsKey))
            }
        }
    }

    override fun getVersion(): String
    {
        return ""
    }

    override fun getSubPanel(): String?
    {
        if (isPendingJump())
        {
            return params
        }
        if (isInnerJump())
        {
            // Backslashes are removed from fid, so 12\3 becomes fid=123.
            val fid = getParam("fid")
            return "fid=${fid?.replace("\\", "")}"
        }
        return super.getSubPanel()
    }

    companion object
    {
        private const val tag = "DefaultParser"
    }

    override val logTag: String
        get() = tag
}
