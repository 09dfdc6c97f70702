/*
 * Keeps one shared coordinator over two MediaDataSource instances: a local one built from the
 * given context and a remote one supplied by the caller. Inserts, deletes and status changes go to
 * the remote source first when the login check passes, then to the local source, whose result is
 * returned. Reads, updates and clears use only the local source. The 4Java methods launch on a
 * main-thread scope and report through callbacks. Before init, both sources are null, so calls
 * return null, -1, an empty list or an empty LiveData.
 */
package com.renrofen.aitv2.media

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.ViewModelScope
import com.renrofen.aitv2.room.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MediaDataSourceSupport private constructor() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Main.immediate runs
     * callbacks on the main thread without re-dispatching when already there.
     */
    private val scope = ViewModelScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var roomDataSource: MediaDataSource? = null
    private var remoteDataSource: MediaDataSource? = null

    @Synchronized
    fun init(
        context: Context,
        dataSourceRemote: MediaDataSource
    ) {
        // Both sources are replaced if either is null. Once both are set, later calls only log, so
        // the first context and remote source stay in use.
        if (roomDataSource == null || remoteDataSource == null) {
            roomDataSource = RoomMediaDataSource(context)
            remoteDataSource = dataSourceRemote
        } else {
            Logger2.warn("MediaDataSourceSupport", "don't init MediaDataSourceSupport once more")
        }
    }

    suspend fun getMediaById(id: String): Media? {
        return roomDataSource?.getMediaById(id)
    }

    suspend fun insertMedia(vararg medias: Media): List<Long> {
        // The remote source is only kept in sync while the login check passes
        if (AiTVConfig.instant.isLogin.invoke()) {
            remoteDataSource?.run {
                medias.forEach { it.subTime = System.currentTimeMillis() }
                insertMedia(*medias)
            }
        }
        roomDataSource?.run {
            medias.forEach { it.subTime = System.currentTimeMillis() }
            // This return leaves insertMedia itself with the local row ids. It falls back to an
            // empty list when the local result is null.
            return insertMedia(*medias) ?: emptyList()
        }
        return emptyList()
    }

    fun insertMedia4Java(vararg media: Media) {
        scope.launch {
            roomDataSource?.run {
                media.forEach { it.subTime = System.currentTimeMillis() }
                insertMedia(*media)
            }
        }
    }

    suspend fun deleteMedia(vararg medias: Media): Int {
        if (AiTVConfig.instant.isLogin.invoke()) {
            remoteDataSource?.deleteMedia(*medias)
        }
        // Here -1 means no local source exists; the remote result is ignored.
        return roomDataSource?.deleteMedia(*medias) ?: -1
    }

    suspend fun deleteMediaById(vararg ids: String): Int {
        if (AiTVConfig.instant.isLogin.invoke()) {
            remoteDataSource?.deleteMediaById(*ids)
        }
        return roomDataSource?.deleteMediaById(*ids) ?: -1
    }

    suspend fun updateMedia(vararg medias: Media): Int {
        return roomDataSource?.updateMedia(*medias) ?: -1
    }

    suspend fun changeMediaStatus(id: String) {
        if (AiTVConfig.instant.isLogin.invoke()) {
            remoteDataSource?.changeMediaStatus(id)
        }
        roomDataSource?.changeMediaStatus(id)
    }

    suspend fun deleteMediaByStatus() {
        roomDataSource?.deleteMediaByStatus()
    }

    fun loadAllMedias4Java(callBack: (List<Media>?) -> Unit) {
        scope.launch {
            val mediaList = roomDataSource?.loadAllMedias()
            // The callback runs on the main thread and gets null when no local source exists.
            callBack.invoke(mediaList)
        }
    }

    fun getAllMediasLiveData(): LiveData<List<Media>> {
        // This fallback LiveData is never given a value.
        return roomDataSource?.loadAllMediasLiveData() ?: MutableLiveData()
    }

    fun clearMedia4Java(callBack: (() -> Unit)? = null) {
        scope.launch {
            roomDataSource?.clearMedia()
            callBack?.invoke()
        }
    }

    companion object {
        private val instant: MediaDataSourceSupport by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaDataSourceSupport()
        }

        fun getInstance(): MediaDataSourceSupport = instant
    }
}
