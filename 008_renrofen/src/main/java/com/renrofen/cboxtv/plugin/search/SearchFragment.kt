/*
 * Hosts the search page on top of HotSearchFragment. When arguments arrive, it records the content
 * id as a nav id and builds the page name and SPM used for page logging. Once the view exists, it
 * switches the inherited recycler view into main-page mode and registers itself as the scroll-end
 * listener. Every page result gets a search block put first before the parent handles it. Resume
 * and pause open and close each visit with paired YswUmLog calls.
 */
package com.renrofen.cboxtv.plugin.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.renrofen.cboxtv.plugin.search.d.AiyaRecyclerViewLoader
import com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.invoker.YswUmLog
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.pub.uplog.util.YmUtil
import com.qihoo360.replugin.a_2
import kotlin.jvm.JvmStatic

class SearchFragment : HotSearchFragment() {
    private var umengSpm: String? = null
    private var pageName: String? = null
    private var cache: HashMap<Any, Any>? = null
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Context can still be null when arguments are set before attach, so the nav id is saved
        // again in onAttach. Either way the saved value is the content id with ".0" appended.
        context?.let { SharePreferenceUtils.saveNavIds(it, "${contentId}.0") }
        umengSpm = YmUtil.getUmengSPM(contentId, "0", "0", "0")
        pageName = YmUtil.getUmengPageName("page", contentId, "0")
        if (TextUtils.isEmpty(contentId)) {
            val pages = arrayListOf<Page>()
            pages.add(Page(blockType = "search", layoutCode = "search"))
        }
    }

    companion object Factory {
        private val TAG2: String = SearchFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(bundle: Bundle): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SharePreferenceUtils.saveNavIds(context, "${contentId}.0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = this.recyclerView
        if (recyclerView != null) {
            // Switch the recycler view into main-page mode via reflection
            val c = recyclerView::class.java
            // getDeclaredMethod only finds methods declared on the runtime class itself. If
            // setMainPage is inherited or absent, this throws NoSuchMethodException.
            c.getDeclaredMethod("setMainPage", Boolean::class.javaPrimitiveType).invoke(recyclerView, true)
            AiyaRecyclerViewLoader.setOnScrollEndListener(recyclerView, this)
        }
    }

    override fun onPageResult(result: ModelResult<ArrayList<Page>>) {
        // Prepend the search page to the result list
        val page = Page(blockType = "search", layoutCode = "search")
        // A null list is replaced with an empty one, so the search block always ends up at index
        // 0, even when no pages came back.
        if (result.data == null)
            result.data = arrayListOf()
        result.data!!.add(0, page)
        super.onPageResult(result)
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG2, "onResume : strPageName=$pageName;contentId=$contentId;strSPM=$umengSpm")
        // pageBegin and onPageStart here are matched by pageEnd and onPageEnd in onPause, using
        // the same page name.
        YswUmLog.getInstance().pageBegin(a_2.a(), pageName, umengSpm, null)
        YswUmLog.getInstance().onPageStart(pageName, null)
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG2, "onPause : strPageName=$pageName;contentId=$contentId")
        YswUmLog.getInstance().pageEnd(activity, null)
        YswUmLog.getInstance().onPageEnd(pageName, null)
    }

    fun clearCache() {
        // If cache was never assigned, the safe call makes this do nothing.
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
