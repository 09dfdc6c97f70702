/*
 * Declares the storage operations on Media records: one observable LiveData query, plus suspend
 * functions to read, insert, update and delete records by object, by id or by status.
 */
package com.renrofen.aitv2.media

import androidx.lifecycle.LiveData
import com.renrofen.aitv2.room.Media

interface MediaDataSource {
    /**
     * Unlike the other members, this is not suspend: the LiveData comes back at once and delivers
     * the list to its observers.
     */
    fun loadAllMediasLiveData(): LiveData<List<Media>>
    suspend fun loadAllMedias(): List<Media>?
    suspend fun getMediaById(id: String): Media?
    suspend fun insertMedia(vararg media: Media): List<Long>?
    suspend fun updateMedia(vararg media: Media): Int?
    suspend fun clearMedia(): Int?
    suspend fun changeMediaStatus(id: String)
    suspend fun deleteMediaByStatus()
    suspend fun deleteMedia(vararg media: Media): Int?
    suspend fun deleteMediaById(vararg id: String): Int?
}
