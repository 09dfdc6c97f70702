/*
 * Pairs a match record with an optional category id for one list item.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

data class MatchSingle(val categoryId: String?, val data: MatchBean.Match)
