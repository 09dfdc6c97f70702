/*
 * Forwards history and favorite additions and deletions to the launcher through one
 * IHistoryInterface implementation, and every call passes the application context from
 * ViewModelExtensions. Deletions of a single page bean are wrapped in a one-element mutable list,
 * so they go down the same list-based path as batch deletions. The object also owns one
 * LauncherDeletionReceiver for four deletion actions. registerReceiver and unregisterReceiver both
 * use the deletionReceiver field, so repeated registration registers only once.
 */
package com.renrofen.cms.history_broadcast

import android.content.IntentFilter
import com.renrofen.ViewModelExtensions
import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper

/**
 * 用于向启动器同步历史记录的管理器。
 *
 * - 通过 [IHistoryInterface] 向启动器发送历史记录的添加与删除。
 * - 注册接收器，监听外部应用发出的删除广播。
 */
object LauncherHistoryManager {

    /**
     * Fixed to LauncherBroadcastSender, and every public add and delete method delegates to it.
     */
    private val vendorIntegration: IHistoryInterface = LauncherBroadcastSender

    /**
     * 添加播放记录
     * @param playInfo 播放信息内容
     * @param index 当前剧集索引
     * @param position 播放位置
     * @param duration 视频时长
     * @param playState 播放状态
     */
    fun addHistory(playInfo: Content?, index: Int, position: Int, duration: Int, playState: Int) {
        vendorIntegration.addHistory(ViewModelExtensions.getApplicationContext(), playInfo, index, position, duration, playState)
    }

    /**
     * 添加用户收藏记录
     * @param playInfo 播放信息内容
     * @param index 当前剧集索引
     */
    fun addFavorite(playInfo: Content?, index: Int) {
        vendorIntegration.addFavorite(ViewModelExtensions.getApplicationContext(), playInfo, index)
    }

    /**
     * 删除指定页的历史记录
     * @param pageBean 要删除的页信息
     */
    fun deleteHistory(pageBean: UserCenterPageBean.Bean?) {
        // mutableListOf(pageBean) always builds a one-element list, so a null pageBean reaches the
        // sender as [null], not as null.
        vendorIntegration.deleteHistory(ViewModelExtensions.getApplicationContext(), mutableListOf(pageBean))
    }

    /**
     * 删除指定页的收藏记录
     * @param pageBean 要删除的页信息
     */
    fun deleteFavorites(pageBean: UserCenterPageBean.Bean?) {
        vendorIntegration.deleteFavorite(ViewModelExtensions.getApplicationContext(), mutableListOf(pageBean))
    }

    /**
     * 删除指定内容的收藏记录
     * @param content 要删除的内容
     */
    fun deleteFavorites(content: Content){
        // Passes the Content itself instead of a list, so it uses a different deleteFavorite
        // overload of the sender.
        vendorIntegration.deleteFavorite(ViewModelExtensions.getApplicationContext(), content)
    }

    /**
     * 删除多页的收藏记录
     * @param beanList 要删除的页信息列表
     */
    fun deleteFavorites(beanList: List<UserCenterPageBean.Bean>?) {
        // toMutableList copies the caller's list, and a null beanList is forwarded as null.
        vendorIntegration.deleteFavorite(ViewModelExtensions.getApplicationContext(), beanList?.toMutableList())
    }

    /**
     * 删除多页的历史记录
     * @param beanList 要删除的页信息列表
     */
    fun deleteHistory(beanList: List<UserCenterPageBean.Bean>?) {
        vendorIntegration.deleteHistory(ViewModelExtensions.getApplicationContext(), beanList?.toMutableList())
    }

    /**
     * Only broadcasts carrying one of these four actions pass the filter built in
     * registerReceiver.
     */
    private const val ACTION_DEL_HISTORY_TO_APP =
            "com.tv.history.del.toapp" // 删除历史记录
    private const val ACTION_DEL_HISTORY_TO_APP_SECRET =
            "com.tv.history.secret.del.toapp" // 删除私密历史记录
    private const val ACTION_DEL_FAVORITE_TO_APP =
            "com.tv.favorite.del.toapp" // 删除收藏记录
    private const val ACTION_DEL_FAVORITE_TO_APP_SECRET =
            "com.tv.favorite.secret.del.toapp" // 删除私密收藏记录

    /**
     * Non-null only while a receiver registered by this object is active, which guards against
     * registering or unregistering twice.
     */
    private var deletionReceiver: LauncherDeletionReceiver? = null

    /**
     * 注册删除事件接收器，用于监听外部应用发出的删除历史记录和收藏记录的广播。
     */
    fun registerReceiver() {
        if (deletionReceiver == null) {
            deletionReceiver = LauncherDeletionReceiver(null)
            val filter = IntentFilter()
            filter.addAction(ACTION_DEL_HISTORY_TO_APP)
            filter.addAction(ACTION_DEL_FAVORITE_TO_APP)
            filter.addAction(ACTION_DEL_HISTORY_TO_APP_SECRET)
            filter.addAction(ACTION_DEL_FAVORITE_TO_APP_SECRET)

            // Registered on the application context, which is the same context unregisterReceiver
            // later uses.
            ViewModelExtensions.getApplicationContext().registerReceiver(deletionReceiver, filter)
            TvLogHelper.debug("HistorySyncManager", "删除事件接收器已注册。")
        }
    }

    /**
     * 注销删除事件接收器。
     */
    fun unregisterReceiver() {
        deletionReceiver?.let {
            ViewModelExtensions.getApplicationContext().unregisterReceiver(it)
            // Clearing the field lets a later registerReceiver register a fresh instance, and it
            // makes a repeated unregister call do nothing instead of unregistering an unknown
            // receiver.
            deletionReceiver = null
            TvLogHelper.debug("HistorySyncManager", "删除事件接收器已注销。")
        }
    }
}
