/*
 * Carries an optional category id together with an optional page.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.Page

class MatchMore(val categoryId: String?, val page: Page?) {

}
