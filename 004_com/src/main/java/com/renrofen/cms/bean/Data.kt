/*
 * An immutable data class holding two integer flags, with generated equality and copy.
 */
package com.renrofen.cms.bean

data class Data(
        val aiKeyboardRefreshFlag: Int,
        val uuidFlag: Int
)
