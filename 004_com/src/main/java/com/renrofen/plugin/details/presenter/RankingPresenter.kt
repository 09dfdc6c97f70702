/*
 * Contract for requesting a ranking load by content type and id.
 */
package com.renrofen.plugin.details.presenter

interface RankingPresenter {
    fun loadRanking(contentType: String?, contentId: String?)
}
