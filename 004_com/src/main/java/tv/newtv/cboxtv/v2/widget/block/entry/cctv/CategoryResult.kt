/*
 * Callbacks for request start, success with refresh flag, and failure.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

interface CategoryResult {
    fun onCategoryResult(refresh: Boolean, result: CategoryProgram?)
    fun onCategoryFailed(code: String?, desc: String?);
    fun onStartRequest()
}
