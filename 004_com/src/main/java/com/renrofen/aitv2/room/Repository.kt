/*
 * Singleton holding the single Room database instance. Call init with a Context before reading
 * dataBase, or the getter throws NullPointerException. A second init call is logged and ignored.
 */
package com.renrofen.aitv2.room

import android.content.Context
import androidx.room.Room
import com.renrofen.aitv2.globel.Logger2

class Repository private constructor() {

    private var database: AiTvDatabase? = null

    fun init(context: Context) {
        if (database != null) {
            Logger2.instance.e("Repository", "don't init Repository once more")
            return
        }
        database = Room.databaseBuilder(context, AiTvDatabase::class.java, "new_tv_ai_tv.db").build()
    }

    val dataBase: AiTvDatabase get() {
        return database ?: throw NullPointerException("RoomRepository not init,please call init(context) method")
    }

    companion object {
        /**
         * Created lazily on first access under a lock, so only one instance exists.
         */
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Repository() }
    }
}
