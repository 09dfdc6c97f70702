/*
 * Process-wide cache of page-list model results keyed by string.
 */
package tv.newtv.cboxtv.cms.mainPage

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

object PageResultCache {
    val cache = SmallLinkedHashMap<String, ModelResult<List<Page>>>()
}
