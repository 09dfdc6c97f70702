/*
 * Mutable holder that pairs a millisecond timestamp with a title.
 */
package com.renrofen.plugin.usercenter.v2.watchstate

class PlaybackInfo {
    var timestamp: Long = 0L
    var title: String = ""
}
