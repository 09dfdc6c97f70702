/*
 * Loads the sub-navigation list from the CMS on an IO coroutine, keeps the last successful list,
 * and reports success or failure to an optional callback on the main thread. If the global loading
 * switch is not ready, one observer is registered on the global observable and the request is
 * repeated once readiness is seen. Exceptions thrown by the request go to a handler that reports a
 * fixed failure code. cancel() cancels the shared job behind every launch.
 */
package tv.newtv.cboxtv.cms.mainPage.menu

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.utils.GlobalObservable
import com.renrofen.utils.LoadingSwitch
import java.util.Observable
import java.util.Observer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubNavPresenter(private val listener: NavCallback? = null) {

    /**
     * A supervisor job, so one failed request does not cancel the scope for later requests.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Set on the main thread by each successful request and read by getNavAt.
     */
    private var navs: List<Nav>? = null
    private var observer: Observer? = null

    interface NavCallback {
        fun onNavLoaded(navs: List<Nav>?, refresh: Boolean, title: String?)
        fun onNavFailed(code: String?, desc: String?)
    }

    private fun filterNavs(all: ArrayList<Nav>?): List<Nav>? {
        if (all == null) {
            return null
        }
        val retList = ArrayList<Nav>()
        for (nav in all) {
            // Keeps every entry whose pageType is not "4", in order; null input gives null.
            if (nav.pageType != "4") {
                retList.add(nav)
            }
        }
        return retList
    }

    fun cancel() {
        job.cancel()
    }

    fun getListener(): NavCallback? = listener

    fun requestNav(refresh: Boolean, title: String?) {
        if (!LoadingSwitch.getInstance().isReady()) { // not ready yet: retry once the global observable notifies
            // Drops any earlier pending observer, so repeated calls while not ready leave one
            // registered, holding the latest refresh and title.
            observer?.let { GlobalObservable.removeObserver(it) }
            observer = Observer { _, _ ->
                onLoginStateChanged(refresh, title)
            }
            GlobalObservable.addObserver(observer!!)
            return
        }
        scope.launch(NavExceptionHandler(CoroutineExceptionHandler, this)) {
            val result = fetchSubNav()
            // A null result reports nothing to the listener.
            if (result != null) {
                // Checked after the fetch returns, so a presenter cancelled mid-request delivers
                // nothing.
                if (job.isCancelled) {
                    return@launch
                }
                if (result.isOk()) {
                    withContext(Dispatchers.Main) {
                        navs = result.data
                        listener?.onNavLoaded(result.data, refresh, title)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        listener?.onNavFailed(result.errorCode, result.errorMessage)
                    }
                }
            }
        }
    }

    private suspend fun fetchSubNav(): ModelResult<List<Nav>>? {
        return CmsRequests.getSubNavSync()
    }

    fun getNavAt(i: Int): Nav? {
        navs?.let {
            // An index past the end falls back to the first item: with 3 items, i = 5 returns item
            // 0. It returns null before any load or when the list is empty.
            if (it.size > i) {
                return it[i]
            } else {
                return it.firstOrNull()
            }
        }
        return null
    }

    private fun onLoginStateChanged(refresh: Boolean, title: String?) {
        // Notifications are ignored until the switch is ready; then it re-requests and unregisters
        // itself.
        if (LoadingSwitch.getInstance().isReady()) {
            requestNav(refresh, title)
            observer?.let {
                GlobalObservable.removeObserver(it)
                observer = null
            }
        }
    }

    /**
     * Registered under CoroutineExceptionHandler.Key, so the launched coroutine uses it as its
     * exception handler.
     */
    private class NavExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val presenter: SubNavPresenter
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")
            // The failure is reported on the main thread through the presenter's own scope, with
            // code "2008".
            presenter.scope.launch(Dispatchers.Main) {
                presenter.getListener()?.onNavFailed(
                    "2008",
                    "\u8bf7\u6c42\u51fa\u73b0\u5f02\u5e38\u9519\u8bef"
                )
            }
        }
    }
}
