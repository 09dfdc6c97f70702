package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/**
 * The points history page. Also gets offline notices, because it is passed to INetObserve.
 */
interface PointsDetailsView : OfflineCallback {

    fun onUserPointsLoaded(t: UserPoints)

    /**
     * One page of the history; its nextId is the cursor of the following page.
     */
    fun onPointsDetailsLoaded(pointsDetails: PointsDetails)

    /**
     * The history request failed.
     */
    fun showDetailsError(code: String, msg: String)

    /**
     * The points request failed.
     */
    fun showError(code: String, msg: String)
}
