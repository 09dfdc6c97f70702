/*
 * Pairs a mutable short-video list with its recommend center, so both can be reset together.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.ShortData
import tv.newtv.cboxtv.views.replace.RecommendCenter

data class ShortRecommend(val shortList: MutableList<ShortData>, val recommend: RecommendCenter) {
    fun clearAll(){
        recommend.reset()
        shortList.clear()
    }
}
