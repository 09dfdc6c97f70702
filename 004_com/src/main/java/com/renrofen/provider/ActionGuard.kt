/*
 * Contract: decides whether an action may be assembled, names itself, reacts to key changes.
 */
package com.renrofen.provider

interface ActionGuard {


    /**
     * 检测Action 是否允许装配
     */
    fun isActionAllowed(action: String): Boolean

    fun getName(): String

    fun onChange(key: String)
}
