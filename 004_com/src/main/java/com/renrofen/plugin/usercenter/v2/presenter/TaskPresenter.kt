package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Requests of the points home screen; results go to RefreshListener.
 */
interface TaskPresenter {

    /**
     * Loads the points rule (its image is shown in the header).
     */
    fun reset()

    /**
     * Loads the task list shown to signed-out users.
     */
    fun showLogin()

    /**
     * Loads the task list of the signed-in user.
     */
    fun showContent()
}
