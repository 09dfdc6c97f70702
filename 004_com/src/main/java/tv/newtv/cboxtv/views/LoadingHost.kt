/*
 * Lets a child view find a loading view and request default focus.
 */
package tv.newtv.cboxtv.views

import android.view.View

interface LoadingHost {
    val loadingView: View?
    fun requestDefaultFocus()
}
