/*
 * Shows search results as a paged grid and reports item clicks to two loggers. The overridden
 * getVideoType, getPage, getRows and getKeywordType supply the request parameters, loadContents
 * receives each batch of results, and a ScrollPagingListener on the grid is handed this fragment
 * for paging. Results pile up in items, a list shared with the adapter, so every change to it is
 * followed by notifyDataSetChanged. createContentView must run before any method that touches
 * adapter or layoutManager, because both are lateinit.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrofen.TencentLog
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.view.SafeGridLayoutManager
import com.renrofen.cms.bean.SubContent
import com.renrofen.logger.LoggerManager
import com.qihoo360.replugin.a_2
import org.json.JSONObject

class SearchResultFragment :
    AbstractBaseFragment() {
    @JvmField
    var panelName: String = ""
    @JvmField
    var query: String = ""

    /**
     * Only records the program type for later requests; nothing is fetched here.
     */
    fun doSearch(programType: String) {
        this.programType = programType
    }

    @JvmField
    public var recyclerFocus: RecyclerFocus? = null

    private lateinit var recyclerView2: SearchRecyclerView
    private lateinit var layoutManager: SafeGridLayoutManager
    private val items = ArrayList<SubContent>()
    private lateinit var adapter: SearchResultAdapter
    private var total: Int? = null
    private var hasData: Boolean = false
    private var keyWord: String? = null
    private var page: Int = 1
    private var programType: String = ""
    private var subType: String = ""

    override fun onResume() {
        super.onResume()
        // Each resume runs search again with the current query.
        search(query)
    }

    /**
     * Sets grid spans by content type: "TX-PG" items take 3 spans, "SPLIT" items take 12, and any
     * other or missing item takes 2.
     */
    private class SearchSpanSizeLookup(private val fragment: SearchResultFragment) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val item = fragment.adapter.getItem(position)
            if (null != item) {
                if (("TX-PG" == item.contentType)) {
                    return 3
                } else if (("SPLIT" == item.contentType)) {
                    return 12
                }
                return 2
            }
            return 2
        }
    }

    override fun getVideoType(): String {
        return programType
    }

    override fun getKeywordType(): String {
        return "name"
    }

    override fun getPage(): String {
        return page.toString()
    }

    /**
     * Every request asks for 48 rows.
     */
    override fun getRows(): String {
        return "48"
    }

    override fun onPageChanged() {
        // Moves forward one page per change; resetList and refresh set it back to 1.
        page++
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the context from a_2.b() rather than the inflater passed in.
        val root = LayoutInflater
            .from(a_2.b())
            .inflate(
                R.layout.newtv_search_result_fragment_person,
                container,
                false
            )
        recyclerView2 =
            root.findViewById<SearchRecyclerView>(R.id.id_search_result_person_recyclerView)
        layoutManager = SafeGridLayoutManager(context!!)
        recyclerView2.layoutManager = layoutManager
        recyclerView2.addOnScrollListener(
            ScrollPagingListener(
                this,
                layoutManager
            )
        )

        // The grid is also stored in the inherited recyclerView field.
        recyclerView = recyclerView2
        adapter = SearchResultAdapter(context!!, items, recyclerView2, this)
        adapter.setListener(this)
        recyclerView2.adapter = adapter
        // Set after the adapter exists, since getSpanSize reads fragment.adapter.
        layoutManager.spanSizeLookup = SearchSpanSizeLookup(this)
        return root
    }

    override fun getCurrentPage(): Int {
        return page
    }

    override fun resetList() {
        page = 1
    }

    override fun getListView(): View? {
        return adapter.focusedView
    }

    override fun loadContents(list: ArrayList<SubContent>?, total: Int?, keyWord: String?) {
        this.total = total
        this.keyWord = keyWord
        Log.d("SearchResultFragment", "setData: data : " + list)
        // A non-empty batch is added only if some of its elements are not already in items, so an
        // exact repeat is skipped; a partial overlap adds the whole batch, duplicates included. A
        // null or empty batch clears hasData only when the grid is already empty.
        if (null != list && list.size > 0) {
            hasData = true
            if (!items.containsAll(list)) {
                items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (items.size == 0) {
                hasData = false
            }
        }
    }

    override fun clearData() {
        items.clear()
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("DefaultLocale")
    override fun onItemClick(
        position: Int,
        content: SubContent
    ) {
        super.onItemClick(position, content)
        // loadingTime uses Long division, so a lastLoadTime of 2500 is reported as 2.
        val map = JSONObject()
        map.put("keyWord", keyWord)
        map.put("loadingTime", lastLoadTime / 1000L)
        map.put("substanceid", content.contentID)
        map.put("substancename", content.title)
        map.put("firstLevelProgramType", programType)
        map.put("firstLevelPanelID1", "")
        map.put("firstLevelPanelName1", "搜索")
        map.put("secondLevelPanelID1", "")
        map.put("secondLevelPanelName1", panelName)
        map.put("secondLevelProgramType", if (null == content.subType) "" else content.subType)
        map.put("contentType", if (null == content.contentType) "" else content.contentType)
        LoggerManager.get().searchResultClick(map)

        //先判断一遍详情页供应商
        val contentType = content.contentType
        // The Tencent report covers only types starting with "tx" in any case. Exact "TX-PG"
        // passes contentUUID as the third argument, exact "TX-PS" passes it as the second, and any
        // other tx type sends nothing.
        if (!TextUtils.isEmpty(contentType)) {
            val contentType1 = contentType!!.toLowerCase()
            if (contentType1.startsWith("tx")) {
                //腾讯上报点击事件
                if ("TX-PG" == contentType) {
                    TencentLog.get().searchClickResultItem(query, null, content.contentUUID, null)
                } else if ("TX-PS" == contentType) {
                    TencentLog.get()
                        .searchClickResultItem(query, content.contentUUID, null, null)
                }
            }
        }
    }

    override fun onBackOrUp() {
        // Hands focus back through recyclerFocus when one is set.
        if (recyclerFocus != null) recyclerFocus!!.setRecyclerFocus()
    }

    // 销毁Fragment时，删除引用对象
    override fun onDestroy() {
        super.onDestroy()
        // Destroys the loader and nulls it so it is not destroyed twice.
        if (null != dataLoader) {
            dataLoader!!.destroy()
            dataLoader = null
        }
    }

    /**
     * Resets to the first page and empties the grid without starting a new search.
     */
    fun refresh() {
        page = 1
        items.clear()
        adapter.notifyDataSetChanged()
    }

    companion object
}
