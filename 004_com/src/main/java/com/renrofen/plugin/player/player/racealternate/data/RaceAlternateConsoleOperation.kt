package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

/**
 * 控制台按钮的操作事件
 */
@Keep
data class RaceAlternateConsoleOperation(val pageId: String?)
