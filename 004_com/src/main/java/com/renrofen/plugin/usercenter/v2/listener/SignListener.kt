package com.renrofen.plugin.usercenter.v2.listener

/**
 * Result of the daily sign-in (SignTaskManager.sign).
 */
interface SignListener {
    fun signListener(isSuccess: Boolean)
}
