/*
 * Callbacks fired when a player is created and when it is released.
 */
package com.renrofen

/**
 * 播放器生命周期监听器：创建/释放播放器时触发回调。
 */
interface PlayerLifecycleListener {
    fun onPlayerCreated()
    fun onPlayerReleased()
}
