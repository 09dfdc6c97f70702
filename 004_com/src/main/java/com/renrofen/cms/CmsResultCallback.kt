/*
 * Receives CMS request results; errors are only logged unless onCmsError is overridden.
 */
package com.renrofen.cms

import com.renrofen.log.TvLogHelper

interface CmsResultCallback{
    fun onCmsResult(result:String?,reqId:Long)
    fun onCmsError(reqId:Long,code:String?,desc:String?){
        TvLogHelper.debug("un supported operation")
    }
}
