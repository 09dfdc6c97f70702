/*
 * Listens for broadcasts that ask the app to delete history or favorites, and forwards each one to
 * UserCenterService. The action decides whether history or favorites are affected. The extras
 * decide whether one item is deleted or everything is cleared.
 */
package com.renrofen.cms.history_broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService

/**
 * 删除广播接收器
 * 职责：监听删除历史记录/收藏的广播，并删除对应的数据。
 *
 * @param listener 删除回调接口。
 */
class LauncherDeletionReceiver(private val listener: OnDeletionListener?) : BroadcastReceiver() {

    private companion object {
        const val TAG = "LauncherDeletionReceiver"

        /**
         * These "toapp" actions differ from the "tolauncher" actions that LauncherBroadcastSender
         * sends, so its own deletion broadcasts do not match here.
         */
        const val ACTION_RECV_DEL_HISTORY = "com.tv.history.del.toapp"
        const val ACTION_RECV_DEL_FAVORITE = "com.tv.favorite.del.toapp"
        const val ACTION_RECV_DEL_HISTORY_SECURE = "com.tv.history.secret.del.toapp"
        const val ACTION_RECV_DEL_FAVORITE_SECURE = "com.tv.favorite.secret.del.toapp"
    }

    /**
     * 解密逻辑占位符，当前直接返回原始数据。
     */
    private fun decrypt(data: String?): String? {
        if (data == null) return null
        TvLogHelper.warn(TAG, "解密逻辑未实现，正在使用原始数据。")
        return data
    }

    override fun onReceive(context: Context, intent: Intent) {
        TvLogHelper.debug(TAG, "接收到广播, action: ${intent.action}")

        // 明文数据提取
        val videoId = decrypt(intent.getStringExtra("videoId"))
        val srcApp = decrypt(intent.getStringExtra("srcApp"))
        // There are three outcomes. With neither videoId nor srcApp, everything is deleted. With a
        // videoId, that one item is deleted whatever srcApp holds. With only srcApp, the broadcast
        // is ignored by the return below.
        val isDeleteAll = videoId.isNullOrEmpty() && srcApp.isNullOrEmpty()
        if (!isDeleteAll && videoId.isNullOrEmpty()) return


        // Any other action matches no branch, and nothing is deleted.
        when (intent.action) {
            ACTION_RECV_DEL_HISTORY ,ACTION_RECV_DEL_HISTORY_SECURE->{
                TvLogHelper.debug(TAG, "收到删除历史记录请求, video IDs: $videoId ,isDeleteAll = $isDeleteAll")
                when (isDeleteAll) {
                    true -> {
                        UserCenterService.clearHistory(object :UCCallback {
                            override fun onSuccess(result: String?) {

                        }

                        override fun onFailed(resultBean: ResultBean) {
                        }})
                    }
                    false -> {
                        // The new bean carries only contentId, and the delete call receives it as
                        // a one-item list.
                        UserCenterService.deleteHistoryList(listOf(UserCenterPageBean.Bean().apply {
                            contentId = videoId
                        }),object :UCCallback {
                            override fun onSuccess(result: String?) {

                        }

                        override fun onFailed(resultBean: ResultBean) {
                        }})
                    }
                }
            }
            ACTION_RECV_DEL_FAVORITE ,ACTION_RECV_DEL_FAVORITE_SECURE->{
                TvLogHelper.debug(TAG, "收到删除收藏请求, video IDs: $videoId")
                when (isDeleteAll) {
                    true -> {
                        UserCenterService.clearCollection(object :UCCallback {
                            override fun onSuccess(result: String?) {

                        }
                        override fun onFailed(resultBean: ResultBean) {
                            }})
                    }
                    false -> {
                        // Favorites are deleted through a single bean rather than a list, again
                        // carrying only contentId.
                        UserCenterService.deleteCollectionBean(UserCenterPageBean.Bean().apply {
                            contentId = videoId
                        },object :UCCallback {
                            override fun onSuccess(result: String?) {

                        }

                        override fun onFailed(resultBean: ResultBean) {
                        }})
                    }
                }
            }
        }
    }
}
