/*
 * Callback contract for page results; onPageResult alone must be implemented, and the other hooks
 * default to doing nothing.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

interface ViewModelCallback<T> {
    fun onDoubleColumnResult(result: T?) {}
    fun onFeedColumnResult(newResult: T, callback: ViewModelCallback<ModelResult<List<Page>>>?, page: Page?) {}
    fun onPageResult(result: T, source: String?)
    fun onSmartThemePageResult(result: T) {}
    fun onError(code: String?, desc: String?) {}
}
