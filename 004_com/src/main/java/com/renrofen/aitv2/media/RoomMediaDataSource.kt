/*
 * Implements MediaDataSource by forwarding each call to the media DAO of the Repository singleton.
 * Suspend methods run the DAO call on the IO dispatcher. Most methods catch any exception and
 * return a fallback value instead: -1, null, an empty list or empty LiveData.
 */
package com.renrofen.aitv2.media

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomMediaDataSource(context: Context) : MediaDataSource {

    /**
     * Every method reads Repository.instant.dataBase, so the repository is initialized with the
     * context here, before any method can be called.
     */
    init {
        Repository.instant.init(context)
    }

    /**
     * There is no try/catch here, so a DAO exception reaches the caller.
     */
    override suspend fun changeMediaStatus(id: String) {
        withContext(Dispatchers.IO) {
            Repository.instant.dataBase.mediaDao.changeMediaStatus(id)
        }
    }

    /**
     * A result of -1 marks a failure, so it cannot be mistaken for a successful result of 0.
     */
    override suspend fun clearMedia() : Int{
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.clearMedia()
            }
        }catch (e: Exception){
            -1
        }
    }

    override suspend fun deleteMedia(vararg media: Media) : Int {
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.deleteMedia(*media)
            }
        }catch (e: Exception){
            -1
        }
    }

    override suspend fun deleteMediaById(vararg id: String) : Int{
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.deleteMediaById(*id)
            }
        }catch (e: Exception){
            -1
        }
    }

    /**
     * As with changeMediaStatus, failures propagate to the caller.
     */
    override suspend fun deleteMediaByStatus() {
        withContext(Dispatchers.IO) {
            Repository.instant.dataBase.mediaDao.deleteMediaByStatus()
        }
    }

    override suspend fun getMediaById(id: String): Media? {
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.getMediaById(id)
            }
        }catch (e: Exception){
            // A failed query and a missing id both give null, so callers cannot tell them apart.
            null
        }
    }

    override suspend fun insertMedia(vararg media: Media): List<Long> {
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.insertMedia(*media)
            }
        }catch (e: Exception){
            // On failure no ids come back, the same as an insert of nothing.
            listOf()
        }
    }

    override suspend fun loadAllMedias(): List<Media> {
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.loadAllMedias()
            }
        }catch (e: Exception){
            ArrayList()
        }
    }

    /**
     * This method is not suspend and has no withContext, so the DAO call runs on the caller's
     * thread.
     */
    override fun loadAllMediasLiveData(): LiveData<List<Media>> {
        return try {
            Repository.instant.dataBase.mediaDao.loadAllMediasLiveData()
        }catch (e: Exception){
            // A MutableLiveData created without a value never emits unless something sets it, so
            // observers receive nothing after a failure.
            MutableLiveData()
        }
    }

    override suspend fun updateMedia(vararg media: Media): Int {
        return try {
            withContext(Dispatchers.IO) {
                Repository.instant.dataBase.mediaDao.updateMedia(*media)
            }
        }catch (e: Exception){
            -1
        }
    }

}
