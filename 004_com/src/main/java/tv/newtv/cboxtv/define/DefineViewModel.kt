/*
 * Loads the navigation list and the user's saved navigation ids, marks which entries count as
 * custom, and reports the result to a NavListCallback; it can also save the current selection back
 * to the user account. requestUserNav fetches the user ids on the IO dispatcher (unless
 * resetting), then the full nav list, sets each entry's custom flag and index, and drops entries
 * with pageType "4" before calling onSuccess. saveNavToUser sends the ids of the list last passed
 * to setNavList. Coroutines run on the Main dispatcher in a scope cancelled by onCleared, and
 * results reach only the callback set through setCallback.
 */
package tv.newtv.cboxtv.define

import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.UserCenterManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DefineViewModel : ViewModel() {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later requests can
     * still run until onCleared cancels it.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Main + job)

    private var callback: NavListCallback? = null

    private var navList: List<Nav>? = null

    /**
     * Set true when the user has no saved ids or on reset; setNavList clears it only for a null or
     * empty list.
     */
    private var navChanged: Boolean = false

    private suspend fun loadNav(): ModelResult<List<Nav>>? {
        return CmsRequests.getNavSync()
    }

    private suspend fun loadUserNav(): ModelResult<List<String>>? {
        val configuration = UserCenterManager.getInstance().configuration
        // Without an authorization this returns null, so requestUserNav skips the user step
        // without calling the callback.
        val authorization = configuration?.getNetAuthorizationWithBear()

        if (authorization != null) {
            return CmsRequests.getUserNav(authorization)
        }

        return null
    }

    private suspend fun saveUserNav(navIds: List<String>): ModelResult<String>? {
        val configuration = UserCenterManager.getInstance().configuration
        val authorization = configuration?.getNetAuthorizationWithBear()

        if (authorization != null) {
            // As with loading, no authorization yields null and saveNavToUser then reports
            // nothing.
            return CmsRequests.saveUserNav(authorization, navIds)
        }

        return null

    }

    fun isNavChanged(): Boolean {
        return navChanged
    }

    fun setNavList(list: List<Nav>?) {
        this.navList = list
        if (list == null || list.isEmpty()) {
            navChanged = false
        }
        TvLogHelper.debug("DefineViewModel", "save=${list}" + "111" + navChanged)
    }

    /**
     * @param isReset 是否在重置之后调此方法，重置完成后不再去用户nav
     */
    fun requestUserNav(isReset: Boolean = false) {
        val model = this
        val exceptionHandler = RequestExceptionHandler(CoroutineExceptionHandler, model)
        scope.launch(exceptionHandler) {
            var userNav: List<String>? = null

            if (!isReset) {
                val userNavRequest = withContext(Dispatchers.IO) {
                    loadUserNav()
                }
                userNavRequest?.let {
                    TvLogHelper.debug("DefineActivity", "UserNav:${it}")
                    try {
                        if (it.isOk()) {
                            userNav = it.data
                        } else {
                            callback?.onFailed(it.errorCode, it.errorMessage)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            // With isReset true, userNav stays null, so a reset always counts as a change.
            if(userNav == null || userNav?.isEmpty() == true){
                navChanged = true
            }

            val navRequest = withContext(Dispatchers.IO) {
                loadNav()
            }

            navRequest?.let {

                // Checked after the IO call returns, so no callback runs once onCleared has
                // cancelled the job.
                if (job.isCancelled) {
                    return@launch
                }

                if (it.isOk()) {
                    if (userNav == null || userNav?.isEmpty() == true) {
                        // Default selection: every entry whose isLock is not "1" is marked custom.
                        it.data?.forEach {
                            it.custom = it.isLock != "1"
                        }
                    } else {
                        // For each saved id at index i, every entry not yet custom gets
                        // customIndex i and becomes custom if its id matches, so a matched entry
                        // keeps its index. With ids ["b","a"] and entries a, b, c: b gets 0, a
                        // gets 1, and c ends with index 1 and custom false.
                        userNav?.forEachIndexed { index, nav ->
                            it.data?.forEach {
                                if (!it.custom) {
                                    it.customIndex = index
                                    it.custom = it.id == nav
                                }
                            }
                        }
                    }
                    // Filtering happens after marking, so the pageType "4" entries are still
                    // marked but never reach the callback.
                    callback?.onSuccess(filterNavs(it.data))
                } else {
                    callback?.onFailed(it.errorCode, it.errorMessage)
                }
            }
        }
    }

    private fun filterNavs(list: List<Nav>?): List<Nav>? {
        return list?.filter {
            "4" != it.pageType
        }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    fun resetNav() {
        navChanged = true
        // Passing true skips the saved user ids, so the callback receives the default selection.
        requestUserNav(true)

        DefineObserver.getLazyInstance().markChanged()
    }

    fun saveNavToUser() {

        val model = this
        val exceptionHandler = SaveExceptionHandler(CoroutineExceptionHandler, model)

        TvLogHelper.debug("DefineViewModel", "save=${navList}")

        scope.launch(exceptionHandler) {

            val list = mutableListOf<String>()

            navList?.forEach {
                val id = it.id

                id?.let {
                    list.add(id)
                }
            }

            // An empty list is sent as a single "0" id; a null navList sends an empty list.
            if(navList?.isEmpty() == true){
                list.add("0")
            }

            val navRequest = saveUserNav(list)

            navRequest?.let {
                try {
                    if (it.isOk()) {
                        callback?.onStart2()
                    } else {
                        callback?.onFailed(it.errorCode, it.errorMessage)
                    }
                } catch (ex : Exception){
                    ex.printStackTrace()
                }
            }
        }
    }

    fun setCallback(callback: NavListCallback?) {
        this.callback = callback
    }


    /**
     * Built with the CoroutineExceptionHandler key so launch uses it for uncaught errors,
     * reporting code "2008" to the callback.
     */
    class RequestExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        model: DefineViewModel
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        private val model: DefineViewModel = model
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")

            model.callback?.onFailed("2008", "请求出现异常错误")
        }
    }

    /**
     * Same pattern as the request handler, with a message for save failures.
     */
    class SaveExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        model: DefineViewModel
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        private val model: DefineViewModel = model
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")

            model.callback?.onFailed("2008", "保存数据出现异常错误")
        }
    }
}
