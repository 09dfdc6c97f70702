/*
 * Callback a player notifies about time ticks, preparation, completion, kernel and status changes,
 * live end, release and float ads. interruptPlayerClick returns a Boolean to the player.
 */
package com.renrofen.libs.callback

/**
 * 超级播放器状态变化接口
 */
interface PlayerStateListener {
    fun dismissChildView(mShowingChildView: Int)//隐藏View

    fun onPlayTimeChange(position: Int, duration: Int)//超级播放器播放时间变化

    fun onPrepared()//准备完毕变为准备状态

    fun onCompletion(type: Int)//播放结束

    fun updatePlayerType(playerType: Int)//更新当前播放器内核
    fun updatePlayStatus(type: Int)
    fun liveEnd()//直播视频重播
    fun release()
    fun displayFloatAd()
    fun showFloatAd()
    fun interruptPlayerClick(): Boolean//视频暂停的时候，在点击播放器到详情页
}
