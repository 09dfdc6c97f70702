/*
 * Data access for the medias table. Unsubscribing sets sub_status to '0' in place, and
 * deleteMediaByStatus later purges those rows. Both list reads return the newest subscription
 * first.
 */
package com.renrofen.aitv2.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MediaDao {

    /**
     * A row with the same mediaId is overwritten. The method returns one row id per argument.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMedia(vararg Medias: Media): MutableList<Long>

    /**
     * Returns the number of rows updated. Arguments with no matching mediaId are skipped.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMedia(vararg Medias: Media): Int

    /**
     * An unknown id matches no row and raises no error.
     */
    @Query("UPDATE medias SET sub_status = '0' where mediaId = :id")
    fun changeMediaStatus(id: String)

    @Delete
    fun deleteMedia(vararg Medias: Media): Int

    @Query("DELETE FROM medias WHERE mediaId IN (:ids)")
    fun deleteMediaById(vararg ids: String): Int

    @Query("DELETE FROM medias")
    fun clearMedia(): Int

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM medias where mediaId = :id")
    fun getMediaById(id: String): Media?

    @Query("DELETE FROM medias where sub_status = '0'")
    fun deleteMediaByStatus()

    /**
     * Runs synchronously. The database is built without allowing main-thread queries, so call this
     * off the main thread.
     */
    @Query("SELECT * FROM medias order by sub_time desc")
    fun loadAllMedias(): MutableList<Media>

    /**
     * Room re-runs the query and emits a new list whenever the medias table changes.
     */
    @Query("SELECT * FROM medias order by sub_time desc")
    fun loadAllMediasLiveData(): LiveData<List<Media>>
}
