/*
 * Contract for checking, applying and undoing lock-top, with the lock-top view supplied through a
 * setter.
 */
package com.renrofen.plugin.details.view.locktop

interface LockTopController {
    fun isCanLockTop(): Boolean
    fun lockTop()
    fun recover()
    fun setLockTopView(lockTopView: DetailBaseLockTopView)
}
