/*
 * Callback that receives a loaded ranking, which may be null.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.RankingInfo

interface RankingView {
    fun getRanKingSuccess(ranking: RankingInfo?)
}
