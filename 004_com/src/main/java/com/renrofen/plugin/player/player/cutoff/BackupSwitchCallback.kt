/*
 * Callback invoked when a live stream is switched over to its backup source.
 */
package com.renrofen.plugin.player.player.cutoff

/**
 * 直播源切换成备用流回调
 */
interface BackupSwitchCallback {
    fun onBackupSwitch()
}
