/*
 * Callback that receives a nullable result wrapping a nullable page list.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

fun interface PageResultListener {
    fun onPageResult(result: ModelResult<out List<Page>?>?)
}
