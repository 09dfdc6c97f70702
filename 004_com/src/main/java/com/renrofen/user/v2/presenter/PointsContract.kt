/*
 * Contract for loading the points rule and the points task list, with separate calls for
 * signed-out and signed-in users.
 */
package com.renrofen.user.v2.presenter

interface PointsContract {
    fun loadPointsRule()
    fun loadListNoUser()
    fun loadListUser()
}
