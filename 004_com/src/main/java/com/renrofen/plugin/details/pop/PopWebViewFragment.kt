/*
 * Web page fragment for popups. It calls onPageReady once the base class finishes a page. On a
 * load error it shows a toast and calls onError, unless the fragment is already finishing.
 */
package com.renrofen.plugin.details.pop

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.fragment.WebViewFragment
import com.renrofen.utils.ToastUtil

class PopWebViewFragment constructor(private val onPageReady: (() -> Unit)? = null,
                                     val onError: () -> Unit = {}) : WebViewFragment() {
    companion object {
        const val TAG = "PopWebViewFragment"
    }

    init {
        TvLogHelper.i(TAG, "init")
    }

    override fun dealErrorCode() {
        // Errors arriving while finishing are ignored, so no toast is shown and the popup is not
        // closed.
        if (isFinish) {
            return
        }
        ToastUtil.makeText(context, "加载页面失败", 1).show()
        onError()
    }

    override fun pageFinished() {
        super.pageFinished()
        onPageReady?.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.i(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
