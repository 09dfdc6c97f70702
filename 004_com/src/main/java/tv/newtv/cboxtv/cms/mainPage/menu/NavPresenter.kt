/*
 * Loads the navigation tab list from the CMS, optionally reorders it by the signed-in user's saved
 * navigation while keeping locked tabs at their server positions, and hands the result to a
 * NavResultListener on the main thread. Work runs in coroutines on Dispatchers.IO under one
 * SupervisorJob, and results are delivered with withContext(Dispatchers.Main). If LoadingSwitch is
 * not yet loaded, requestNav registers a GlobalObservable observer and retries once loading
 * finishes. The last server list and its md5 are kept so that getNavAt can look up tabs and
 * repeated auto-refresh or commit requests can be skipped. Once cancelNavRequests cancels the
 * shared job, coroutines in this scope are cancelled.
 */
package tv.newtv.cboxtv.cms.mainPage.menu

import android.os.Handler
import android.os.Looper
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.log.TvLogHelper
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.libs.Libs
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.GlobalObservable
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.SystemUtils
import java.io.File
import java.io.FileInputStream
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

class NavPresenter(val callback: NavResultListener? = null) {

    /**
     * In memory-limited mode, every nav whose pageType is in this array is dropped. Otherwise only
     * pageType "4" is dropped.
     */
    private val hiddenPageTypes = arrayOf("4", "67", "56", "AI电视", "49")
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. Cancelling it through
     * cancelNavRequests stops all of them.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Holds the raw server list from the last accepted response, in server order, before user
     * reordering and filtering. getNavAt reads it.
     */
    private var navList: List<Nav>? = null
    private var navMd5: String = ""
    /**
     * At most one deferred-retry observer is kept. A new deferred requestNav replaces the old one.
     */
    private var loginObserver: Observer? = null

    interface NavResultListener {
        fun onNavResult(result: List<Nav>?, refresh: Boolean, title: String?, autoRefresh: Boolean, commitFragment: Boolean)
        fun onCachedNavResult(result: List<Nav>?)
        fun onNavFailed(code: String?, desc: String?)
    }

    /**
     * A null list returns null. For example, pageTypes ["4","1","49"] become ["1","49"] normally
     * and ["1"] in memory-limited mode.
     */
    private fun filterNavList(list: List<Nav>?): List<Nav>? {
        if (list == null) return null
        return list.filterNot {
            when {
                SystemUtils.isMemoryLimitedMode() -> it.pageType in hiddenPageTypes
                else -> it.pageType == "4"
            }
        }
    }

    /**
     * Exceptions are only printed by LoggingExceptionHandler, so the listener gets no callback
     * when the cache is missing, unreadable or fails to parse.
     */
    private fun getCachedNavInfos() {
        TvLogHelper.info(TAG, "getCachedNavInfos: ")
        scope.launch(LoggingExceptionHandler(CoroutineExceptionHandler.Key)) {
            getCachedNavInfosAsync()?.let {
                withContext(Dispatchers.Main) {
                    callback?.onCachedNavResult(filterNavList(it))
                    TvLogHelper.info(TAG, "getCachedNavInfos: 1")
                }
            }
        }
    }

    /**
     * Returns null if the file does not exist or on any read or parse exception. Lines are joined
     * without separators before JSON parsing.
     */
    private suspend fun getCachedNavInfosAsync(): ArrayList<Nav>? {
        TvLogHelper.info(TAG, "getCachedNavInfosAsync: ")
        var navInfos: ArrayList<Nav>? = null
        withContext(Dispatchers.IO) {
            try {
                val file = File(Libs.get().context.filesDir.absolutePath + "/nav_info.json")
                if (!file.exists()) {
                    return@withContext
                }

                val fis = FileInputStream(file)
                val bis = fis.bufferedReader()
                val str = StringBuffer()
                for (line in bis.readLines()) {
                    str.append(line)
                }
                bis.close()

                val data = str.toString()
                navInfos = JsonUtil.fromJsonType(data, object : TypeToken<List<Nav>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return navInfos
    }

    private suspend fun requestNavSync(): ModelResult<List<Nav>>? {
        return CmsRequests.getNavSync()
    }

    /**
     * Returns null without a network call when there is no bearer authorization.
     */
    private suspend fun requestUserNav(): ModelResult<List<String>>? {
        val netAuthorization = UserCenterManager.getInstance().configuration?.getNetAuthorizationWithBear()
        return netAuthorization?.let {
            CmsRequests.getUserNav(it)
        }
    }

    private fun addCustomNav(list: ArrayList<Nav>?) {
        // The sortId is Int.MAX_VALUE as a string. A null list is left unchanged.
        list?.add(Nav(id = "9999", sortId = "${Int.MAX_VALUE}", title = "自定义导航"))
    }

    /**
     * Set before the nav request, so it reflects the latest user-nav fetch even if the nav request
     * later fails.
     */
    private var hasLocalNav = false

    fun isLocalNavAvailable() = hasLocalNav

    fun requestNav(refresh: Boolean, title: String?, autoRefresh: Boolean = false, commitFragment: Boolean = false) {
        TvLogHelper.info(TAG, "requestNav refresh $refresh title $title autoRefresh $autoRefresh, commitFragment = $commitFragment")
        val enableCustomNavigation = BootGuide.getBaseUrl("CUSTOM_LOCK_NAVIGATION_6_02") == "1"
        // Until loading completes, the request is deferred. The retry always passes autoRefresh =
        // false and commitFragment = false, whatever this call passed.
        if (!LoadingSwitch.getInstance().isLoaded()) {
            loginObserver?.let { GlobalObservable.removeObserver(it) }
            loginObserver = Observer { _: Observable?, _: Any? ->
                if (LoadingSwitch.getInstance().isLoaded()) {
                    // 已加载, 重新请求并移除监听
                    requestNav(refresh, title, autoRefresh = false, commitFragment = false)
                    // Removed after the retry starts, so later GlobalObservable notifications do
                    // not trigger another request.
                    loginObserver?.let {
                        GlobalObservable.removeObserver(it)
                        loginObserver = null
                    }
                }
            }
            GlobalObservable.addObserver(loginObserver!!)
            return
        }
        // Any exception escaping this coroutine reaches NavFailureExceptionHandler, which reports
        // code "2008".
        scope.launch(NavFailureExceptionHandler(CoroutineExceptionHandler.Key, this)) {
            var userNav: List<String>? = null
            // User navigation is fetched only when the user is logged in and the
            // CUSTOM_LOCK_NAVIGATION_6_02 flag is "1". A failed or non-ok fetch falls back to
            // plain server order.
            if (UserCenterService.isLogin2() && enableCustomNavigation) {
                try {
                    val userNavResult = requestUserNav()
                    if (userNavResult != null) {
                        TvLogHelper.debug("DefineActivity", "UserNav:${userNavResult}")
                        if (userNavResult.isOk) {
                            userNav = userNavResult.data
                        } else {
                            userNav = null
                            TvLogHelper.error(TAG, "获取用户自定义导航失败（code=${userNavResult.errorCode} message=${userNavResult.errorMessage}）")
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    userNav = null
                    TvLogHelper.error(TAG, "获取用户自定义导航失败（exception=${e.message}）")
                }
            }

            hasLocalNav = !userNav.isNullOrEmpty()

            // A null result ends the coroutine with no listener callback.
            requestNavSync()?.let { modelResult ->
                if (job.isCancelled) {
                    //协程已经取消
                    return@launch
                }

                if (modelResult.isOk) {
                    val resultData = ArrayList<Nav>()
                    val lockNavList = mutableListOf<Nav>()
                    modelResult.data?.let { list ->
                        TvLogHelper.info(TAG, "local md5 = $navMd5, remote md5 = ${modelResult.md5}")

                        // navMd5与modelResult.md5相同，且为commitFragment或autoRefresh时，不回调
                        if (navMd5 == modelResult.md5 && commitFragment) return@launch
                        // These md5 checks run only when data is non-null. The stored md5 and list
                        // are updated only after they pass.
                        if (navMd5 == modelResult.md5 && autoRefresh) {
                            TvLogHelper.info(TAG, "autoRefresh navMd5 == modelResult.md5 $navMd5")
                            return@launch
                        }

                        navMd5 = modelResult.md5 ?: ""
                        navList = list
                        if (!userNav.isNullOrEmpty()) {
                            // Maps the user's id order onto server entries. Unknown ids are
                            // dropped, and a repeated id adds the same entry twice.
                            userNav?.forEach {
                                val element = list.find { nav ->
                                    nav.id == it
                                }
                                if (element != null) {
                                    lockNavList.add(element)
                                }
                            }
                            val lockItems = mutableListOf<Nav>()
                            // Locked tabs record their server index, which mutates the Nav objects
                            // also held in navList. They are removed once from the user list so
                            // they appear only at their locked position.
                            list.forEachIndexed { index, nav ->
                                if (nav.isLock == "1") {
                                    nav.locationIndex = index
                                    if (lockNavList.contains(nav)) {
                                        lockNavList.remove(nav)
                                    }
                                    lockItems.add(nav)
                                }
                            }
                            // 锁定项放回原位置，其余位置按用户自定义顺序填充
                            val navListSize = lockItems.size + lockNavList.size
                            // Example: server [A(lock), B, C(lock), D] and user [D, B] give index
                            // 0 → A, index 1 → D, index 2 → C, index 3 → B. Unlocked server tabs
                            // the user did not pick are left out.
                            for (index in 0 until navListSize) {
                                if (lockItems.size > 0) {
                                    if (lockItems[0].locationIndex == index) {
                                        resultData.add(index, lockItems.removeAt(0))
                                        continue
                                    } else if (lockNavList.size == 0) {
                                        resultData.add(index, lockItems.removeAt(0))
                                    }
                                }
                                if (lockNavList.size > 0) {
                                    resultData.add(index, lockNavList.removeAt(0))
                                }
                            }
                        } else {
                            resultData.addAll(list)
                        }
                    }
                    // The custom entry is appended before filtering, so it passes through
                    // filterNavList like the server tabs.
                    if (enableCustomNavigation) {
                        addCustomNav(resultData)
                    }
                    withContext(Dispatchers.Main) {
                        callback?.onNavResult(filterNavList(resultData), refresh, title, autoRefresh, commitFragment)
                    }
                } else {
                    // A non-ok result forwards the server's error code and message unchanged.
                    withContext(Dispatchers.Main) {
                        callback?.onNavFailed(modelResult.errorCode, modelResult.errorMessage)
                    }
                }
            }
        }
    }

    fun cancelNavRequests() {
        job.cancel()
    }

    /**
     * An index at or past the end returns the first tab, and an empty or unset list returns null.
     * The lookup uses the raw server order, not the reordered list.
     */
    fun getNavAt(index: Int): Nav? {
        return if (navList != null) {
            if (navList!!.size > index) {
                navList!![index]
            } else {
                navList!!.firstOrNull()
            }
        } else {
            null
        }
    }

    /**
     * Any uncaught exception in requestNav is reported as code "2008". The callback is posted to
     * the main thread.
     */
    private class NavFailureExceptionHandler(handler: CoroutineExceptionHandler.Key, val presenter: NavPresenter) : AbstractCoroutineContextElement(handler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")
            // handleException may run on an IO thread, so the callback is posted to the main
            // looper to match the other listener calls.
            Handler(Looper.getMainLooper()).post {
                presenter.callback?.onNavFailed("2008", "请求出现异常错误")
            }
        }
    }

    companion object {
        const val TAG = "NavPresenter"
    }

    /**
     * Only prints the exception. No listener method is called.
     */
    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")
        }
    }
}
