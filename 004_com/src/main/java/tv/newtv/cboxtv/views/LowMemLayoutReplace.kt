/*
 * Rewrites page layouts per Long key while the device runs in memory-limited mode. start either
 * hands the result straight to the callback or builds a ReplaceRunnable, which gives each page
 * whose layout code has a rule a new layout code, marks its block id as pending and passes the
 * page to that rule's delegate. Delegates answer through onShortRecommend, which stores
 * recommendations in this instance, and onPageSelected, which splices in added pages and clears
 * the pending id. The callback fires once dispatch has ended and no id is pending. Instances live
 * in a companion map until remove or release.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.views.replace.ImmersiveListBlockReplace
import tv.newtv.cboxtv.views.replace.RecommendCenter
import tv.newtv.cboxtv.views.replace.ReplacePageSplitter
import tv.newtv.cboxtv.views.replace.SpecialDataDelegate
import java.util.Vector

class LowMemLayoutReplace(
    val key: Long
) {

    companion object {
        /**
         * Registry shared by all callers: getOrPut returns the same instance for the same key, and
         * an entry stays until remove or release drops it.
         */
        private val instances = mutableMapOf<Long, LowMemLayoutReplace>()

        @JvmStatic
        fun getOrCreate(key: Long): LowMemLayoutReplace {
            return instances.getOrPut(key) {
                LowMemLayoutReplace(key)
            }
        }

        fun remove(key: Long) {
            instances.remove(key)
        }

        @JvmStatic
        fun find(key: Long): LowMemLayoutReplace? {
            return instances[key]
        }
    }

    private val recommendSlots = mutableMapOf<String, ShortRecommend>()

    /**
     * Maps a source layout code to its target layout, cell prefix, column count and delegate, with
     * this instance's key passed on; for example a layout_285 page becomes layout_025 with six
     * columns and its data goes to SpecialDataDelegate.
     */
    private val replaceRules = hashMapOf<String, ReplaceData>().apply {
        // 245
        put("layout_245", ReplaceData("layout_004", "cell_004_", 4, key, ImmersiveListBlockReplace()))
        // 095
        put("layout_095", ReplaceData("layout_004", "cell_004_", 4, key, ReplacePageSplitter(), true, true, true))
        // 246
        put("layout_246", ReplaceData("layout_002", "cell_002_", 2, key, ReplacePageSplitter(), true, true, true))
        // 253
        put("layout_253", ReplaceData("layout_002", "cell_002_", 2, key, ReplacePageSplitter(), true, true, true))
        // 284
        put("layout_284", ReplaceData("layout_004", "cell_004_", 4, key, ReplacePageSplitter(), true, true, true))
        // 285
        put("layout_285", ReplaceData("layout_025", "cell_025_", 6, key, SpecialDataDelegate(), true, true, true))
    }

    fun putRecommend(slotId: String?, center: RecommendCenter, result: List<ShortData>?) {
        // A null slot or a null or empty result is ignored, so any earlier entry for that slot is
        // kept; a non-empty result replaces it with a copied list.
        if (slotId == null || result.isNullOrEmpty()) {
            return
        }
        recommendSlots[slotId] = ShortRecommend(result.toMutableList(), center)
    }

    /**
     * Drops the instance from the registry, then resets the runnable so no pending callback fires,
     * and only then clears the stored recommendations.
     */
    fun release() {
        remove(key)
        runnable?.reset()
        runnable = null
        recommendSlots.values.forEach {
            it.clearAll()
        }
        recommendSlots.clear()
    }

    fun getRecommend(slotId: String?): ShortRecommend? {
        return if (slotId != null) {
            recommendSlots[slotId]
        } else {
            null
        }
    }

    private var runnable: ReplaceRunnable? = null
    fun start(modelResult: ModelResult<out List<Page>>, callback: PageResultListener?) {
        // Outside memory-limited mode the result is delivered unchanged and at once.
        if (!SystemUtils.isMemoryLimitedMode()) {
            callback?.onPageResult(modelResult)
            return
        }
        // Resetting the previous runnable drops its callback, so a stale result is never delivered
        // after a new start.
        runnable?.reset()
        runnable = null
        runnable = ReplaceRunnable(modelResult as ModelResult<List<Page>>, this, callback)
        runnable?.start(replaceRules)
    }

    class ReplaceRunnable(
        modelResult: ModelResult<List<Page>>,
        private val owner: LowMemLayoutReplace,
        callback: PageResultListener?
    ) : ShortRecommendListener {

        private var modelResult: ModelResult<List<Page>>? = modelResult
        /**
         * Working copy that onPageSelected edits; it is written back into modelResult.data when
         * everything has finished.
         */
        private val pages = ArrayList<Page>()

        private var callback: PageResultListener? = callback
        /**
         * Block ids handed to a delegate and not yet answered; pages with a null block id are
         * never added.
         */
        private val pendingBlockIds = Vector<String>()
        /**
         * Keeps finishIfDone from completing while the loop runs, in case a delegate answers
         * synchronously inside onPageLoaded.
         */
        private var dispatching = false

        fun start(replaceMap: HashMap<String, ReplaceData>) {
            val pageList = modelResult?.data ?: arrayListOf()

            pages.addAll(pageList)

            dispatching = true
            // Iterates the original data list while onPageSelected edits the separate pages copy,
            // so splicing does not disturb the loop.
            modelResult?.data?.listIterator()?.apply {
                while (hasNext()) {
                    val page = next()
                    dispatchPage(modelResult, replaceMap, page) { pend, id ->
                        if (pend && id != null) {
                            pendingBlockIds.add(id)
                        }
                    }
                }
            }
            dispatching = false
            // Covers the case where no page matched a rule or every delegate already answered
            // during dispatch.
            finishIfDone()
        }

        private fun finishIfDone() {
            if (!dispatching && pendingBlockIds.isEmpty()) {
                modelResult?.data = pages
                callback?.onPageResult(modelResult)
                // Clearing callback and result means a later onPageSelected cannot deliver a
                // second time.
                callback = null
                modelResult = null
            }
        }

        private fun dispatchPage(
            modelResult: ModelResult<List<Page>>?,
            replaceMap: HashMap<String, ReplaceData>,
            page: Page?,
            function: (Boolean, String?) -> Unit
        ) {
            val layoutCode = page?.layoutCode
            if (page != null && layoutCode != null) {
                if (replaceMap.containsKey(layoutCode)) {
                    val replaceData = replaceMap[layoutCode]
                    if (replaceData != null) {
                        page.layoutCode = replaceData.layoutCode
                        // The id is recorded before the delegate runs, so a synchronous answer
                        // finds it and removes it.
                        function(true, page.blockId)
                        invokeDelegate(modelResult, page, replaceData, replaceData.dataDelegate)
                    } else {
                        function(false, page.blockId)
                    }
                } else {
                    function(false, page.blockId)
                }
            } else {
                function(false, page?.blockId)
            }
        }

        private fun invokeDelegate(
            modelResult: ModelResult<List<Page>>?,
            page: Page,
            replaceData: ReplaceData,
            delegate: PageLoadCallback?
        ) {
            delegate?.onPageLoaded(modelResult, page, replaceData, this)
        }

        override fun onShortRecommend(blockId: String?, center: RecommendCenter, result: List<ShortData>?) {
            owner.putRecommend(blockId, center, result)
        }

        /**
         * A non-null addition replaces the page in place: pages [A, B, C] with page B and addition
         * [B1, B2] becomes [A, B1, B2, C].
         */
        override fun onPageSelected(page: Page?, addition: List<Page>?) {
            addition?.apply {
                val index = pages.indexOf(page)
                pages.removeAt(index)
                pages.addAll(index, this)
            }

            val blockId = page?.blockId
            // Only a non-null block id clears a pending entry and can trigger completion.
            if (blockId != null) {
                pendingBlockIds.remove(blockId)
                finishIfDone()
            }
        }

        /**
         * Drops the callback, the result and the pending ids; the pages copy is kept.
         */
        fun reset() {
            this.callback = null
            this.modelResult = null
            this.pendingBlockIds.clear()
        }
    }

    data class ReplaceData(
        val layoutCode: String,
        val cellHead: String, // cell_***_
        val column: Int, // 列数
        val key: Long, // Page Key
        val dataDelegate: PageLoadCallback,
        val allowBlockTitle: Boolean = false,
        val subDataToColumnCount: Boolean = false, // 子集数据截取到列数
        val clearSpecialParam: Boolean = false // 清除子集中与本页不同的参数
    )
}
