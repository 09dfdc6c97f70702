/*
 * Each start call fetches the navigation data and stores the raw response in a file named
 * "navigation" through CacheUtil. Failures are only logged and leave any earlier file untouched.
 */
package com.renrofen.cms

import com.renrofen.cms.utils.CacheUtil
import com.renrofen.log.TvLogHelper

object NavCache {


    const val TAG="NavCache"

    @JvmStatic
    fun start() {
        CmsRequests.getNav(object :CmsResultCallback{
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.debug(TAG,"get navigation error,code=$code desc=$desc"
                )
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                CacheUtil.saveFile(CmsLibary.getContext(),"navigation",result)
            }

        })
    }

}
