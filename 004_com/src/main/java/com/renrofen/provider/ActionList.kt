/*
 * Holds a mutable list of action strings seeded from the constructor arguments; duplicates are
 * kept and lookups use equals.
 */
package com.renrofen.provider

class ActionList(vararg actionArgs: String) {

    val actions = arrayListOf(*actionArgs)

    fun addAction(action: String) {
        actions.add(action)
    }

    fun containsAction(action: String) :Boolean {
        return actions.contains(action)

    }
}
