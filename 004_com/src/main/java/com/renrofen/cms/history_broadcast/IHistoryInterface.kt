/*
 * Declares how watch history and favorites are synced outward. Adds take a Content and the
 * selected sub-item index, and deletes take either one Content or a list of user-center beans.
 */
package com.renrofen.cms.history_broadcast

import android.content.Context

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean

/**
 * LauncherBroadcastSender, shown here, implements this by sending broadcasts.
 */
interface IHistoryInterface {

    /**
     * 删除历史记录
     * @param videoIds
     */
    fun deleteHistory(context: Context, videoIds: List<UserCenterPageBean.Bean?>?)


    /**
     * 添加收藏
     */
    fun addFavorite(context: Context,item: Content?,index:Int)

    /**
     * 删除收藏
     * @param videoIds
     */
    fun deleteFavorite(context: Context,videoIds: Content?)

    /**
     * 删除收藏
     * @param videoIds
     */
    fun deleteFavorite(context: Context,videoIds: List<UserCenterPageBean.Bean?>?)

    /**
     * 添加播放记录
     */

    fun addHistory(context: Context,item: Content?,index:Int,
                            position: Int,
                            duration: Int,
                            playState: Int)

}
