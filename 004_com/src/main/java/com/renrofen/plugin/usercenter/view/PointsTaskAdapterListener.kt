/*
 * Click callback from an adapter, with a nullable item, JSON and position.
 */
package com.renrofen.plugin.usercenter.view

import org.json.JSONObject

interface PointsTaskAdapterListener<T> {
    fun onItemClick(data: T?, jsonObject: JSONObject?, position: Int)
}
