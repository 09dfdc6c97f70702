/*
 * Points-change callback; by default onPointsChanged() just calls undapterPoints(), which
 * implementers must supply.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface PointsChangeListener {
    fun undapterPoints()

    fun onPointsChanged() = undapterPoints()

}
