/*
 * Wraps one match with an optional category id; its presenter displays only the match.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

data class MatchEnd(val categoryId: String?, val data: MatchBean.Match) {

}
