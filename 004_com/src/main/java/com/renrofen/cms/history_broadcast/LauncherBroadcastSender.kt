package com.renrofen.cms.history_broadcast

internal fun Int.toMinutes(): String {
    return (this /1000 /60).toString()
}
