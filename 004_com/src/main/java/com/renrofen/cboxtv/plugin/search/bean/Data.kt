/*
 * Holds the two integer flags carried inside a search keyboard response.
 */
package com.renrofen.cboxtv.plugin.search.bean

data class Data(
    val aiKeyboardRefreshFlag: Int,
    val uuidFlag: Int
)
