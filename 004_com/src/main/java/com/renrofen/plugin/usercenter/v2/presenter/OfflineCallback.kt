/*
 * Shared base of GradeCallback and PointsView; both are handed to INetObserve.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface OfflineCallback {
    /**
     * 用户下线
     */
    fun userOffline(message: String)
}
