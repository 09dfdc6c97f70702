/*
 * Keeps a per-day popup counter in a key-value store named after today's date, and checks it
 * against detailMaxFre from a lazily loaded GlobalConfig. Every store access goes through
 * getToday. On the first call of a new day, getToday records the date and clears the previous
 * day's store, so counts restart daily. The class is a lazily created singleton.
 */
package com.renrofen.user.entity

import com.renrofen.DefaultUrlProvider
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager
import com.renrofen.user.log.TagLogger
import com.renrofen.utils.JsonUtil
import com.sensorsdata.analytics.android.sdk.util.TimeUtils

class DayGlobal private constructor() {
    /**
     * Parsed once on first use; a null or unparsable value falls back to a default GlobalConfig.
     */
    private val mGlobalConfig by lazy { fetchConfig(DefaultUrlProvider.getInstance().getBaseUrl("HALFSCREEN_LOGIN_CONFIG")) ?: GlobalConfig() }

    private val logger = TagLogger.create("DayGlobal")

    private fun getToday(): String {
        val today = TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
        val lastDay = StorageManager.getConfig().getString("_last_day", "")
        if (lastDay != today) {
            logger.debug("DayGlobal reset")
            StorageManager.getConfig().put("_last_day", today)
            StorageManager.getNamedStore(lastDay).clear()
        }
        return today
    }

    companion object {

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DayGlobal() }

        fun getInstance(): DayGlobal {
            return instanceLazy.value
        }
    }

    private fun fetchConfig(url: String?): GlobalConfig? {
        try {
            return JsonUtil.fromJson(url, GlobalConfig::class.java)
        } catch (e: Exception) {
        }
        return null
    }

    fun getDayStore(): KeyValueStore {
        return StorageManager.getNamedStore(getToday())
    }

    fun getGlobalConfig(): GlobalConfig {
        return mGlobalConfig
    }

    /**
     * 获取弹窗次数
     */
    fun getGlobalCount(): Int {
        return getDayStore().getInt("global_count", 0)
    }

    /**
     * 登录弹窗次数 +1
     */
    fun incrementGlobalCount() {
        getDayStore().put("global_count", getGlobalCount() + 1)
    }

    /**
     * 是否今日弹点已到上限，不再弹窗
     */
    fun isDetailLimitReached(): Boolean {
        // 等于0的时候不限制
        if (mGlobalConfig.detailMaxFre == 0) {
            return false
        }
        // Example: with detailMaxFre 3 and a count of 2, 3 > 3 is false, so one more popup is
        // allowed; at count 3 the limit is reached.
        return getGlobalCount() + 1 > mGlobalConfig.detailMaxFre
    }
}
