/*
 * Web page fragment for the match center that records load outcome in two flags and reports it
 * through MatchCenterCallback. Its caller can ask isPageReady before moving focus into the web
 * view. When the page signals focus leaving to the left, focus goes back to the grid view.
 */
package com.renrofen.plugin.details.matchcenter.fragment

import android.view.View
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.matchcenter.listener.MatchCenterCallback
import com.renrofen.plugin.special.fragment.WebViewFragment

class MCWebViewFragment constructor(private val gridView: LeanVerticalGridView? = null,
                                    private val listener: MatchCenterCallback? = null) : WebViewFragment() {
    companion object {
        private const val TAG = "MCWebViewFragment"
    }

    private var isPageError = false
    private var isPageFinished = false

    init {
        TvLogHelper.i(TAG, "init")
    }

    override fun dealErrorCode() {
        TvLogHelper.i(TAG, "dealErrorCode")
        // An error reported after the fragment is finishing is dropped, so neither the flag nor
        // the callback is triggered.
        if (isFinish) {
            return
        }
        isPageError = true
        listener?.onLoadError()
    }

    fun isPageReady(): Boolean {
        TvLogHelper.d(TAG, "isRequestFocus pageFinished=$isPageFinished,isPageError=$isPageError")
        // True only after pageFinished has run with no error recorded. Because the flags are only
        // ever set to true here, one earlier error keeps this false.
        return isPageFinished && !isPageError
    }

    override fun onFocusOut(direction: String?, param: String?) {
        TvLogHelper.i(TAG, "onFocusOut param:${direction},jsCallback:${param}")
        if (direction == "left") {
            // The focus change is posted to the UI thread, where view focus requests run. Nothing
            // happens if the fragment has no activity.
            activity?.runOnUiThread {
                gridView?.requestFocus()
            }
        }
    }

    fun hasFocus(): Boolean {
        return webView?.hasFocus()?:false
    }

    fun requestWebViewFocus() {
        TvLogHelper.i(TAG, "requestDefaultRequestFocus")
        webView?.requestFocus()
    }

    override fun pageFinished() {
        super.pageFinished()
        isPageFinished = true
        TvLogHelper.i(TAG, "pageFinished isPageError=$isPageError")
        // A finished load that followed an error is not reported as success.
        if (!isPageError) {
            listener?.onLoadFinished()
        }
    }

    /**
     * 忽略 super.setUpUI 对焦点的请求。
     */
    override fun setUpUI(view: View?) {
        TvLogHelper.i(TAG, "setUpUI")
        setIsAutoRequestFocus(false)
        super.setUpUI(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.i(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
