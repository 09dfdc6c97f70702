/*
 * Fetches the alternates list for an id through CmsRequests as one step of a preloader's task
 * chain; its result and release hooks do nothing.
 */
package com.renrofen.preloader.tasks

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.ModelResult
import kotlinx.coroutines.CoroutineScope

class AlternatesTask : BaseTask<ModelResult<List<Alternate>>>() {


    override fun onResult(result: ModelResult<List<Alternate>>?) {

    }

    override suspend fun requestData(
        scope: CoroutineScope,
        id: String?
    ): ModelResult<List<Alternate>>? {
        return CmsRequests.getSuspendAlternate(id)
    }

    override fun onRelease() {

    }
}
