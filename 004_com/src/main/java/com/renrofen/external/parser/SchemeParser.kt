package com.renrofen.external.parser

import android.net.Uri
import com.renrofen.external.ExternalParser

/**
 * Used for data uris, other than host cboxtvchannel, whose query mentions cbox_jump_version.
 */
class SchemeParser(private val flavorName: String?, private val data: Uri?) : ExternalParser<Uri>(flavorName, data)
{
    companion object
    {
        private const val tag = "Scheme"
    }

    override val logTag: String
        get() = tag

    override fun getVersion(): String?
    {

        // Read from the parsed query, so a key like xcbox_jump_version that passed the substring
        // check still yields null.
        return getParam("cbox_jump_version")
    }

    override fun parse()
    {
        if (data != null)
        {
            if (data.host == "cboxtv" && data.scheme == "newtv" && data.path == "/jump")
            {
                parseParams(data.query)
            } else
            {
                logDebug("not supported scheme type: host=${data.host} scheme=${data.scheme} path=${data.path}")
            }
        } else
        {
            logDebug("data is null")
        }
    }
}
