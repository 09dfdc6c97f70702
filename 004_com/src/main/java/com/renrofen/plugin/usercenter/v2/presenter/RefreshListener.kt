package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.listener.PointsChangeListener
import com.renrofen.plugin.usercenter.v2.listener.RuleListener

/**
 * The points home screen as PointsTaskPresenter and its task layouts see it: the results of the
 * rule and task-list requests, and the two refreshes. A change of the user's points (from the task
 * and exchange layouts) refreshes the whole screen; a rule popup opened before the rule image is
 * known asks for the rule again.
 */
interface RefreshListener : OfflineCallback, PointsChangeListener, RuleListener {

    /**
     * Refreshes the points in the header and reloads the page with its tasks.
     */
    fun onRefresh()

    /**
     * Loads the rule again; the image arrives in showHeadImage.
     */
    fun onTaskReset()

    override fun undapterPoints() {
        onRefresh()
    }

    override fun onRuleEmpty() {
        onTaskReset()
    }

    /**
     * The task list, for the signed-in user or for signed-out users.
     */
    fun onPointsTaskLoaded(pointsTask: PointsTask)

    /**
     * The task-list request failed.
     */
    fun onPointsExchangeFailed(code: String, msg: String)

    /**
     * The rule image url.
     */
    fun showHeadImage(t: String)

    /**
     * The rule request failed.
     */
    fun onPointsRequestFailed(code: String, msg: String)
}
