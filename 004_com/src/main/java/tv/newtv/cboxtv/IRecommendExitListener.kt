/*
 * Callbacks reporting a recommendation result or failure, plus item clicks and focus changes by
 * position.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.SensorAutoData

interface IRecommendExitListener {
    fun onRecommendSuccess(modelResult: SensorAutoData)
    fun onRecommendFailed()
    fun onRecommendItemClick(program: Any, position: Int)
    fun onRecommendItemFocus(program: Any, position: Int, hasFocus: Boolean)
}
