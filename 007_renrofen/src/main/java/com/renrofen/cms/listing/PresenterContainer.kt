/*
 * Declares a search view and presenter pair. The presenter holds a CMS request handle and a remote
 * service, and destroy releases the handle on that service only when it is positive, then drops
 * the service reference.
 */
package com.renrofen.cms.listing

import android.content.Context
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.plugin.cms.CmsRemote3

class PresenterContainer {

    interface SearchPresenterContract : ICmsView

    interface SearchPresenterImpl : ICmsPresenter

    class LoadingSearchView(context: Context, v: SearchPresenterContract?) :
            CmsServicePresenter<SearchPresenterContract>(context, v),
            SearchPresenterImpl {

        private var requestId: Long = 0

        private var cmsService: CmsRemote3? = null

        override fun destroy() {
            super.destroy()
            if (requestId > 0) {
                cmsService?.release(requestId)
                cmsService = null
            }
        }
    }
}
