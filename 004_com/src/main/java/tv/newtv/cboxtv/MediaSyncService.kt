/*
 * Forwards clear and sync requests to whichever IUCSyncService was last set through setSyncSource,
 * through one lazily built shared instance. Until a source is set, each call does nothing and its
 * callback is never invoked.
 */
package tv.newtv.cboxtv

import com.renrofen.log.TvLogHelper
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback

class MediaSyncService : IUCSyncService {

    private var syncSource: IUCSyncService? = null

    fun setSyncSource(remoteMediaDataSource: IUCSyncService) {
        syncSource = remoteMediaDataSource
    }
    override fun clearData(callback: UCCallback?) {
        TvLogHelper.debug("MediaSyncService", "clearData()")
        syncSource?.clearData(callback)
    }

    override fun syncCmsInfoData(callback: UCCallback) {
        syncSource?.syncCmsInfoData(callback)
    }

    override fun syncData(callback: UCCallback) {
        TvLogHelper.debug("MediaSyncService", "syncData()")
        syncSource?.syncData(callback)
    }
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still get a single
         * instance.
         */
        private val instanceHolder = lazy {
            MediaSyncService()
        }

        @JvmStatic
        val instance: MediaSyncService
            get() = instanceHolder.value
    }
}
