/*
 * Receives recommendation results or failure, plus item selection and focus events.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.SensorAutoData

interface RecommendListener {

    fun onRecommendResult(data: SensorAutoData)

    fun onRecommendError()

    fun onItemSelected(data : Any?, index : Int, focus: Boolean)

    fun onItemFocused(data : Any?, index: Int)
}
