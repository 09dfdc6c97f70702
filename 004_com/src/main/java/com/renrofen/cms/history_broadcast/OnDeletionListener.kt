package com.renrofen.cms.history_broadcast

/**
 * 用于获取来自外部应用的删除事件的接口。
 */
interface OnDeletionListener {
    /**
     * 当一个或多个历史记录应该被删除时调用。
     *
     * @param videoIds 需要从历史记录中移除的视频ID列表。
     */
    fun onDeleteHistory(videoIds: List<String>?)

    /**
     * 当一个或多个收藏项应该被删除时调用。
     *
     * @param videoIds 需要从收藏中移除的视频ID列表。
     */
    fun onDeleteFavorites(videoIds: List<String>?)
}
