/*
 * Turns a JSON nav tree (a ModelResult holding a list of Nav) into a doubly linked chain of
 * NavClass nodes in depth-first order, then caches each node's page by walking outward from a
 * start node in both directions. run() parses navInfo, builds the chain, caches the start node and
 * fires two getItemComplete reports, one backward and one forward. The walk only advances when the
 * callback routes each getItemComplete back into checkCacheNext, which caches the next neighbour
 * in the same direction. onComplete fires once both directions have reached a chain end. Fetched
 * content leaves through onPageResult, and saveValue stores it.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.utils.CacheUtil
import com.renrofen.log.TvLogHelper
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil
import java.util.concurrent.atomic.AtomicInteger

class CacheNavPageService {

    companion object {
        const val TAG: String = "CacheNavPageService"
    }

    /**
     * Nothing in this class calls checkCacheNext, so the walk stalls unless getItemComplete leads
     * back to it.
     */
    interface CacheResult {
        fun getItemComplete(navClass: NavClass?, doNext: Boolean)

        fun onPageResult(id: String?, title: String?, content: String?)

        fun onComplete()

        fun onStart()
    }

    /**
     * index is the position within the node's own sibling list, not within the chain; nextNav and
     * preNav link across tree levels.
     */
    class NavClass {
        var nav: Nav? = null
        var index: Int = 0
        var nextNav: NavClass? = null
        var preNav: NavClass? = null

        override fun toString(): String {
            return "[NavClass id=${nav?.id} title=${nav?.title} pre=${preNav?.nav?.title} next=${nextNav?.nav?.title}]"
        }
    }

    private var startNavClass: NavClass? = null
    private var lastNavClass: NavClass? = null

    private var isRunning = false
    /**
     * Counts the directions not yet at a chain end; run sets it to 2 and checkCacheNext decrements
     * it.
     */
    private val pendingWalks = AtomicInteger(0)
    private val navInfo: String?
    val callback: CacheResult?

    constructor(name: String?, navInfo: String?, callback: CacheResult?) : super() {
        this.navInfo = navInfo
        this.callback = callback
    }

    /**
     * A page already held by CacheUtil is reported as done without a request. A failed request is
     * reported like a success, so one bad page does not stop the walk. autoNext false means no
     * report at all, used for the start and focused nodes.
     */
    private fun cachePageContent(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        val nav = navClass?.nav
        if (nav != null && CacheUtil.isExits(nav.id)) {
            TvLogHelper.debug(TAG, "cache content [${nav?.id}] is not null")
            if (autoNext) {
                callback?.getItemComplete(navClass, doNext)
            }
            return
        }

        CmsRequests.getPage(nav?.id, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (autoNext) {
                    callback?.getItemComplete(navClass, doNext)
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                callback?.onPageResult(nav?.id, nav?.title, result)
                if (autoNext) {
                    callback?.getItemComplete(navClass, doNext)
                }
            }
        })
    }

    /**
     * An exception thrown here means no getItemComplete for this step, so that direction stops
     * advancing and onComplete is not reached.
     */
    private fun doCache(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        navClass?.let {
            try {
                cachePageContent(it, doNext, autoNext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Links the children into the chain after navClass and returns the last linked node.
    private fun formatChildNavListItem(navList: List<Nav>?, navClass: NavClass? = null): NavClass? {
        var preNavClass: NavClass? = navClass
        var retI: NavClass? = null
        navList?.forEach {
            val navClass = formatNavItem(it)
            retI = navClass
            // indexOf gives the first equal element, so equal Navs in one list share an index.
            navClass.index = navList.indexOf(it)

            preNavClass?.nextNav = navClass
            navClass.preNav = preNavClass

            if (it.child != null) {
                // The recursion returns the last node of the child subtree, so the next sibling
                // links after that descendant. For example, A with children B and C, followed by
                // D, gives A→B→C→D. An empty child list falls back to the node itself.
                retI = formatChildNavListItem(it?.child, navClass) ?: navClass
            }

            TvLogHelper.debug(TAG, "formatChildNavListItem：${preNavClass?.toString()}")
            preNavClass = retI
        }

        return retI
    }

    private fun formatNavItem(nav: Nav): NavClass {
        var navClass = NavClass()
        navClass.nav = nav
        return navClass
    }

    /**
     * Returns the first top-level node, or the last top-level node whose isFocus() is "1". Focus
     * is checked only at the top level, and each focused node is cached at once without a walk
     * report.
     */
    private fun formatNavListItem(navList: List<Nav>?): NavClass? {
        var preNavClass: NavClass? = null
        var retI: NavClass? = null
        var startNav: NavClass? = null

        if (navList != null) {
            navList.forEach {
                val navClass = formatNavItem(it)
                retI = navClass
                navClass.index = navList.indexOf(it)

                preNavClass?.nextNav = navClass
                navClass.preNav = preNavClass


                if (preNavClass == null) {
                    startNav = navClass
                }

                if (TextUtils.equals(it.isFocus(), "1")) {
                    doCache(navClass, false, false)
                    startNav = navClass
                }
                if (it.child != null) {
                    retI = formatChildNavListItem(it.child, navClass) ?: navClass
                }

                TvLogHelper.debug(TAG, "formatNavListItem：${preNavClass?.toString()}")
                preNavClass = retI
            }

            // An empty list leaves both retI and startNav null; a null list leaves lastNavClass
            // unchanged.
            lastNavClass = retI
        }
        return startNav
    }

    /**
     * Caches one neighbour forward or backward. onComplete fires once both walks have reached
     * the ends of the chain.
     */
    fun checkCacheNext(navClass: NavClass?, doNext: Boolean) {
        navClass?.let {
            if (doNext) {
                if (it.nextNav != null) {
                    doCache(it.nextNav, doNext)
                }
            } else {
                if (it.preNav != null) {
                    doCache(it.preNav, doNext)
                }
            }

            // Example with chain A→B→C and start B: the backward walk caches A, then A has no
            // preNav, so the count drops to 1. The forward walk caches C, then drops it to 0 and
            // onComplete fires.
            val walkEnded = if (doNext) it.nextNav == null else it.preNav == null
            if (walkEnded && pendingWalks.decrementAndGet() == 0) {
                callback?.onComplete()
            }
        }
    }

    fun run() {
        // isRunning is never reset, so each instance runs once.
        if (isRunning) {
            return
        }
        isRunning = true
        callback?.onStart()

        // If parsing fails or isOk is not true, nothing is cached and onComplete never fires.
        val data = JsonUtil.fromJsonType(navInfo, object : TypeToken<ModelResult<List<Nav>>>() {}.type) as ModelResult<List<Nav>>?

        if (data?.isOk == true) {
            TvLogHelper.debug(TAG, "start parse nav list")
            startNavClass = formatNavListItem(data.data)
            TvLogHelper.debug(TAG, "parse nav list complete , startNavClass=${startNavClass}")

            startNavClass?.let {
                // A focused start node was already cached in formatNavListItem, so the start node
                // is cached once either way.
                if (!TextUtils.equals(it.nav?.isFocus(), "1")) {
                    doCache(it, false, false)
                }
                // Set before the two reports so that both ends count down from 2.
                pendingWalks.set(2)
                callback?.getItemComplete(it, false)
                callback?.getItemComplete(startNavClass, true)
            }
        }
    }

    /**
     * The full content is also written to the debug log.
     */
    fun saveValue(id: String?, title: String?, content: String?) {
        CacheUtil.saveFile(CmsLibary.context, id, content)
        TvLogHelper.debug(TAG, "cache page id=${id} title=${title} content=${content}")
    }
}
