/*
 * Keeps an ordered list of action strings, seeded from the constructor and extendable by
 * addAction, and tells whether a given action is listed.
 */
package com.renrofen.provider

class SProviderFilter(vararg actionArgs: String) {

    val actionList = ArrayList<String>()

    init {
        for (actionArg in actionArgs) {
            actionList.add(actionArg)
        }
    }


    fun addAction(action: String) {
        actionList.add(action)
    }

    fun isAccept(action: String): Boolean {
        // Matching is exact and case-sensitive; duplicates are allowed, and an empty list accepts
        // nothing.
        if (actionList.contains(action)) {
            return true
        }
        return false
    }
}
