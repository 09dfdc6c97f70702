/*
 * Starts a points load for a token; the results reach PointsView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface PointsPresenter {

    fun loadPoints(token: String)
}
