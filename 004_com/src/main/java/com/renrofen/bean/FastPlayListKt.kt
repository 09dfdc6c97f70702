/*
 * Turns a FastData list into a chain of FastPlay nodes in list order and returns the head.
 */
@file:JvmName("FastPlayListKt")

package com.renrofen.bean

fun List<FastData>?.toLinkedList(): FastPlay? {
    // Null and empty lists both give null.
    this ?: return null
    if (isEmpty()) {
        return null
    }
    var start: FastPlay? = null
    var pre: FastPlay? = null
    forEach {
        val play = FastPlay(it)
        // Links the previous node both ways before pre advances.
        pre?.apply {
            nextFastData = play
            play.preFastData = this
        }
        pre = play
        if (start == null) {
            start = play
        }
    }
    return start
}
