/*
 * Declares what the match screen exposes to the code driving it. This covers category and
 * match-time lists, the selected time index, button states, title, the match list with its
 * position, loading state, focus handling with a FocusKeeper, category node selection and ranking
 * display.
 */
package com.renrofen.plugin.details.presenter

import android.content.Context
import com.renrofen.cms.bean.MatchBean

interface MatchView {
    fun setCategoryData(data: List<MatchBean.CateNode>?)
    fun setMatchTimeData(data: List<MatchBean.MatchTime>?)
    fun setMatchTimeIndex(index: Int)
    fun setButtonsEnabled(leftBtn: Boolean, rightBtn: Boolean)
    fun setTitle(title: String?)
    fun clearMatches()
    fun showMatches(data: List<MatchBean.Match>?, position: Int)
    fun showLoading()
    fun hideLoading()
    fun hasFocus(): Boolean
    fun requestFirstFocus()
    fun getMyContext(): Context
    fun getFocusKeeper(): FocusKeeper?
    fun setFocusKeeper(keeper: FocusKeeper?)
    fun setCategoryNode(position: Int, note: MatchBean.CateNode?)
    fun showRanking(contractType: String?, contentId: String?)
}
