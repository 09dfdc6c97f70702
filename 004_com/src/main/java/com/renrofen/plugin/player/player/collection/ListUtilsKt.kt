/*
 * Scans a nullable list backwards for the last element matching the predicate, then returns the
 * index that indexOf reports for that element.
 */
package com.renrofen.plugin.player.player.collection

inline fun <T> List<T>?.findLastIndex(predicate: (T) -> Boolean): Int {
    this?.listIterator(this.size)?.let {
        var last: T? = null
        while (it.hasPrevious()) {
            val previous = it.previous()
            if (predicate(previous)) {
                last = previous
                break
            }
        }
        last?.run {
            return this@findLastIndex.indexOf(this)
        }
    }
    // A null list and a list with no match both return 0, the same value as a match at index 0.
    return 0
}
