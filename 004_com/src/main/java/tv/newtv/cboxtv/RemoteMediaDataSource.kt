package tv.newtv.cboxtv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.aitv2.media.MediaDataSource
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.room.Media
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UserCenterService

/**
 * The AI module's remote subscription store: the user centre's media subscriptions (uc type
 * "media"). MediaDataSourceSupport writes here only while the user is logged in and reads its list
 * from the local room store alone, so the reads below keep nothing of their own.
 */
class RemoteMediaDataSource : MediaDataSource, IUCSyncService {

    private val callback = object : UCCallback {
        override fun onSuccess(result: String?) {
            TvLogHelper.debug(TAG, "onSuccess: $result")
        }

        override fun onFailed(resultBean: ResultBean) {
            TvLogHelper.e(TAG, "onFailed: $resultBean")
        }
    }

    override fun loadAllMediasLiveData(): LiveData<List<Media>> = MutableLiveData()

    override suspend fun loadAllMedias(): List<Media>? = null

    override suspend fun getMediaById(id: String): Media? = null

    override suspend fun insertMedia(vararg media: Media): List<Long>? {
        UserCenterService.addMediaList(media.map { it.mediaId }, callback)
        return null
    }

    override suspend fun updateMedia(vararg media: Media): Int? = null

    override suspend fun clearMedia(): Int? = null

    /**
     * An unsubscribed media leaves the user centre at once; locally it is only marked.
     */
    override suspend fun changeMediaStatus(id: String) {
        UserCenterService.deleteMediaList(listOf(id), callback)
    }

    override suspend fun deleteMediaByStatus() {
    }

    override suspend fun deleteMedia(vararg media: Media): Int? {
        UserCenterService.deleteMediaList(media.map { it.mediaId }, callback)
        return null
    }

    override suspend fun deleteMediaById(vararg id: String): Int? {
        UserCenterService.deleteMediaList(id.toList(), callback)
        return null
    }

    /**
     * Sends the local subscriptions to the logged-in user's user centre.
     */
    override fun syncData(callback: UCCallback) {
        if (!UCUtils.isLogined()) {
            callback.onFailed(UCUtils.createUnknownErrorResult("no user is logged in, can not execute fun[syncData]. "))
            return
        }
        MediaDataSourceSupport.getInstance().loadAllMedias4Java { list ->
            val ids = list.orEmpty().map { it.mediaId }
            if (ids.isEmpty()) callback.onSuccess() else UserCenterService.addMediaList(ids, callback)
        }
    }

    /**
     * A media subscription carries no cms programme info.
     */
    override fun syncCmsInfoData(callback: UCCallback) {
        callback.onSuccess()
    }

    /**
     * Clears the local subscriptions, as the user centre clears its own data.
     */
    override fun clearData(callback: UCCallback?) {
        MediaDataSourceSupport.getInstance().clearMedia4Java { callback?.onSuccess() }
    }

    companion object {
        private const val TAG = "RemoteMediaDataSource"
    }
}
