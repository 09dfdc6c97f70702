/*
 * Keeps per-table id counters and timestamps in a private SharedPreferences file named "User",
 * behind one lazily created instance. init must be called with the Application first. Until then
 * the id, time and sync-time members throw IllegalArgumentException, while getSharedPreferences
 * returns null. Writes go through apply, so later reads through the same preferences object see
 * them at once, while saving to disk happens in the background.
 */
package com.renrofen.uc.sqlite.db

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * 该类为单例类，用于账户中心数据本地递增ID，SharePreferences管理。
 */
class DBInfoTaker private constructor() {

    companion object {
        const val TAG = "DbInfoTaker"
        const val SP_DB_NAME = "User"
        const val SP_DB_SYNC_TIME_NAME = "sync_time"

        /**
         * 单例启动懒创建
         */
        @get:JvmName("lazyInstance")
        val instance:DBInfoTaker by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DBInfoTaker() }

        /**
         * Java callers get the same instance; the property getter is renamed lazyInstance so it
         * does not clash with this method's name.
         */
        @JvmStatic fun getInstance(): DBInfoTaker = instance

    }

    private var sp: SharedPreferences? = null

    /**
     * 初始化函数，若要使用该类，需要调用此初始化接口
     * @param context 上下文对象,需要是Application实例
     */
    fun init(context: Context?) {

        if (context == null){
            throw IllegalArgumentException("DbInfoTaker.init#参数context不能为空，用户中心配置初始化失败。")
        } else if (context !is Application){
            throw IllegalArgumentException("DbInfoTaker.init#参数context不是Application的实例，其他类型的Context可能会造成内存泄露，请更换初始化参数，用户中心配置初始化失败。")
        }

        // The file is opened in private mode, so other apps cannot read it.
        sp = context.getSharedPreferences(SP_DB_NAME, Context.MODE_PRIVATE)

    }

    /**
     * 针对某种类型的数据表生成一个唯一主键值
     * @param tName 数据表名称
     */
    @Synchronized
    fun generatePrimaryId(tName: String): Long {
        if (TextUtils.isEmpty(tName)) {
            throw IllegalArgumentException("参数tName不能为空。")
        }

        if (sp == null) {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }

        // A table name with no stored value reads as 0, so the first call for a table returns 1
        // and the next returns 2. @Synchronized keeps the read, increment and write from
        // interleaving between threads using this instance.
        sp?.getLong(tName, 0)?.let { lastId ->
            val newId = lastId + 1
            sp?.edit()?.putLong(tName, newId)?.apply()
            return newId
        }
        return 0
    }

    /**
     * 更新数据库同步时间
     * @param syncTime 要更新的时间，ms值
     */
    fun updateSyncTime(syncTime: Long){
        if (sp == null) {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }
        sp?.edit()?.putLong(SP_DB_SYNC_TIME_NAME, syncTime)?.apply()
    }

    fun updateTime(ucType:String, ts: Long){
        if (sp == null) {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }
        // Each ucType gets its own key, for example "video" is stored under "uc_type_video",
        // separate from the single sync_time key.
        sp?.edit()?.putLong("uc_type_$ucType", ts)?.apply()
    }

    /**
     * 读取数据库同步时间，只读属性
     */
    val syncTime: Long
        get() {
            if (sp == null) {
                throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
            }
            // Gives 0 when no sync time has ever been stored.
            return sp?.getLong(SP_DB_SYNC_TIME_NAME, 0) ?: 0
        }

    /**
     * Returns null before init instead of throwing.
     */
    fun getSharedPreferences():SharedPreferences? = sp

}
