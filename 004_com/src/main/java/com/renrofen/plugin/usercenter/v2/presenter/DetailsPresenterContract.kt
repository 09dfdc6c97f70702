package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Requests of the points history page; results go to PointsDetailsView.
 */
interface DetailsPresenterContract {

    /**
     * @param queryId cursor of the page to load (the nextId of the last page), null for the first
     */
    fun loadDetails(token: String, prev: Boolean, count: Int, queryId: String?)

    fun loadUserPoints(token: String)
}
