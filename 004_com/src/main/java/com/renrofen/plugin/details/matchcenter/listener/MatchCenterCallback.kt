/*
 * Receives the outcome of a page load: either failure or successful finish.
 */
package com.renrofen.plugin.details.matchcenter.listener

interface MatchCenterCallback {
    fun onLoadError()
    fun onLoadFinished()
}
