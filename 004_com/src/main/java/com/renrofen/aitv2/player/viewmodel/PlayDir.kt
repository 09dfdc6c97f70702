/*
 * Direction used when switching the playing video: PRE or NEXT.
 */
package com.renrofen.aitv2.player.viewmodel

/**
 * 切换上/下一个视频
 */
enum class PlayDir {
    PRE, NEXT
}
