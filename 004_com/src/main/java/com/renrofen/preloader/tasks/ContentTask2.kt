/*
 * Fetches content for an id through CmsRequests as one preload step; releasing does nothing, and
 * it does not override onResult.
 */
package com.renrofen.preloader.tasks

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import kotlinx.coroutines.CoroutineScope

class ContentTask2 : BaseTask<ModelResult<Content>>() {
    override suspend fun requestData(scope: CoroutineScope, id: String?): ModelResult<Content>? {
        return CmsRequests.getSuspendContent(id)
    }

    override fun onRelease() {
    }
}
