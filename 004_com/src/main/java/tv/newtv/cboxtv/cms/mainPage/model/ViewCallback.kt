/*
 * Extends ViewModelCallback with hooks for loading start and completion, the latter flagging
 * errors.
 */
package tv.newtv.cboxtv.cms.mainPage.model

interface ViewCallback<T> : ViewModelCallback<T> {
    fun startLoading()
    fun loadingComplete(isError: Boolean)
}
