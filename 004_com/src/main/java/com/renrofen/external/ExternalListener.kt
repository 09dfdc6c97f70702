/*
 * Callbacks passed to ExternalConfig through ExternalJump.registerListener.
 */
package com.renrofen.external

// 处理外部任务
interface ExternalListener
{
    fun onJumpParsed(version: String?, panel: String?, subPanel: String?, launchType: String?, type: String?)

    fun shouldHandle(version: String?, panel: String?, subPanel: String?, launchType: String?): Boolean
}
