package com.renrofen.usercenter

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean.Bean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * Every operation except isLogin and queryHistoryAsync reports back through a callback instead of
 * a return value.
 */
interface UserCenterApi {

    /**
     * Synchronous, so it answers without a callback.
     */
    fun isLogin(): Boolean

    // user info
    fun updateUserInfo(name: String?, logo: String?, callback: UCCallback)

    fun loadUserInfo(callback: UCCallback)

    fun reportPlayProgress(content: Content?, scene: Int, time: Long, totalTime: Long, callback: UCCallback, fromPlayer: Boolean)


    //收藏
    fun addFavorite(content: Content?, callback: UCCallback)

    fun addFavorites(beans: List<Bean>, callback: UCCallback)

    fun removeFavorite(content: Content?, callback: UCCallback)

    fun deleteFavorites(beans: List<Bean>, callback: UCCallback)

    /**
     * The callback may receive null as well as an empty list; callers handle both.
     */
    fun queryFavorites(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun checkFavorite(content: Content?, callback: UCCallback)

    fun clearFavorites(callback: UCCallback)


    //关注
    fun addSubscription(content: Content?, callback: UCCallback)

    fun removeSubscription(content: Content?, callback: UCCallback)

    fun checkSubscribed(content: Content?, callback: UCCallback)

    fun querySubscriptions(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    /**
     * Subscriptions are deleted by id strings, whereas favorites are deleted by Bean.
     */
    fun deleteSubscriptions(ids: List<String>,callback: UCCallback)

    fun querySubUpdate(contentUUID: String,callback: UCCallback)

    //播放记录
    fun addPlayRecord(content: Content?, scene: Int, callback: UCCallback)

    fun addPlayRecords(beans: List<Bean>, callback: UCCallback)

    fun checkPlayRecord(content: Content?, callback: UCCallback)

    fun deleteRecords(ids: List<String>, callback: UCCallback)

    fun queryPlayRecords(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun clearHistory(callback: UCCallback)

    /**
     * Takes one nullable id, while deleteRecords takes a non-null list.
     */
    fun deleteRecord(id: String?, callback: UCCallback)

    // 稍后观看
    fun addWatchLater(content: Content?, scene: Int, callback: UCCallback)

    fun removeWatchLater(content: Content?, callback: UCCallback)

    fun queryWatchLater(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun updateWatchRecord(content: Content?, flag: Int, callback: UCCallback)


    /**
     * Here code may be null; verifyCode requires it.
     */
    fun sendVerifyCode(phone: String, code: String?, callback: UCCallback)

    fun verifyCode(phone: String, code: String, callback: UCCallback)


    fun login(id: String, verifyPassword: String, callback: UCCallback)

    fun register(id: String, verifyPassword: String, callback: UCCallback)

    fun resetPassword(id: String, verifyPassword: String, callback: UCCallback)

    fun changePassword(oldPassword: String, newPassword: String, callback: UCCallback)

    fun bindAccount(id: String, verifyPassword: String, callback: UCCallback)


    fun logout(callback: UCCallback)

    fun deleteHistoryItems(beans: List<Bean>, callback: UCCallback)

    fun queryHistory(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun addBean(bean: Bean, success: UCCallback)

    fun syncHistory(beans: List<Bean>, callback: UCCallback)

    fun refreshToken(callback: UCCallback)

    fun deleteOrders(beans: List<Bean>, callback: UCCallback)

    fun deleteCollections(beans: List<Bean>, callback: UCCallback)

    fun addCollection(content: Content?, type: Int, callback: UCCallback)

    fun queryCollections(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun queryFollows(queryInfo: QueryInfo?, callback: (List<Bean>?) -> Unit)

    fun queryVipInfo(callback: UCCallback)

    /**
     * Suspending variant of queryHistory; its result is non-null, unlike the nullable list the
     * callback form delivers.
     */
    suspend fun queryHistoryAsync(queryInfo: QueryInfo?): List<Bean>

}
