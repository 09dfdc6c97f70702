/*
 * Base for keyed filter entries: matchesKey never matches a null or empty key, even against an
 * equal key, and subclasses react to value changes.
 */
package com.renrofen.filter.callbacks

abstract class KeyedFilterItem(val key: String?) {

    fun matchesKey(otherKey: String?): Boolean {
        return !(otherKey == null || otherKey.isEmpty()) && otherKey == key
    }

    abstract fun onKeyChanged(value: String?)
}
