/*
 * Contract that every jump parser fulfils. ExternalJump calls parse once, then reads the action,
 * panels, params and flags from it, and calls clear on reset.
 */
package com.renrofen.external

import android.os.Bundle

interface ExternalParser2
{
    fun getActionType(): String?
    fun getBundle(): Bundle?
    fun getContentType(): String?
    fun parse()
    fun getVersion(): String?

    fun isInnerJump(): Boolean

    fun isOuterResult(): Boolean

    fun isOuterEntry(): Boolean

    fun getPanel(): String?

    fun getSubPanel(): String?

    fun isPendingJump(): Boolean

    fun getParam(key: String): String?

    fun clear()

}
