package com.renrofen.external.parser

import android.net.Uri
import com.renrofen.external.ExternalParser

class DefaultSchemeParser(private val flavorName: String?, private val data: Uri?) : ExternalParser<Uri>(flavorName, data)
{
    companion object
    {
        private const val tag = "DefaultScheme"
    }

    override val logTag: String
        get() = tag

    override fun getVersion(): String
    {
        return "other_scheme"
    }

    override fun getSubPanel(): String?
    {
        // Only the sharp flavor builds its own sub panel. A pending jump joins nav and nav_sub
        // with &, so nav=home and nav_sub=2 give home&2, and an inner jump gives fid=<fid>.
        if (flavorName == "sharp")
        {
            if (isPendingJump())
            {
                return getParam("nav") + "&" + getParam("nav_sub")
            }
            if (isInnerJump())
            {
                return "fid=${getParam("fid")}"
            }
        }
        return super.getSubPanel()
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
