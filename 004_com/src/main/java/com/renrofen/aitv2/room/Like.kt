/*
 * Room entity for the likes table, keyed by content id and stamped with the creation time.
 */
package com.renrofen.aitv2.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "likes")
class Like(

    @PrimaryKey @ColumnInfo(name = "content_id") var contentId: String = "",

    @ColumnInfo(name = "like_time") var likeTime: Long = System.currentTimeMillis()
)
