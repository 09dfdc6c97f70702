/*
 * Adapts BootGuide's static lookups to the BaseUrlProvider interface by forwarding both overloads.
 */
package com.renrofen.cms

import com.renrofen.BaseUrlProvider

class BootGuideImpl : BaseUrlProvider {

    companion object {
        const val TAG = "BootGuideImpl"
    }

    override fun getBaseUrl(baseUrlKey: String?, placeHolder: String?): String {
        // A null key throws NullPointerException here.
        return BootGuide.getBaseUrl(baseUrlKey!!, placeHolder)
    }

    override fun getBaseUrl(baseUrlKey: String?): String {
        return BootGuide.getBaseUrl(baseUrlKey)
    }
}
