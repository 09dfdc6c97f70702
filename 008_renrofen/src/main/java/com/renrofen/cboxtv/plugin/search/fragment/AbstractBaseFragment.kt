/*
 * Base for search-result fragments: it builds search requests from the values each subclass
 * supplies, sends them through a SearchContract.SearchPresenter and merges the replies into the
 * list that the subclass shows through loadContents. search decides whether a shorter keyword can
 * be served from pageCache or must go through doSearch. doSearch and requestNextPage build a
 * SearchCondition and store the returned id in requestId2, and searchResult drops any reply whose
 * id differs. The first complete reply while status is STATUS_IDLE is held in contents and
 * followed at once by another request; the next reply is appended after padding and a SPLIT
 * marker. ScrollPagingListener calls requestNextPage as the user scrolls, and the loading flag and
 * spinner follow onLoading, loadingFinish, searchResult and onError.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.SearchPlugin
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.contract.SearchContract
import com.renrofen.libs.router.ActionLauncher
import com.renrofen.pub.utils.LogUtils
import com.renrofen.plugin.cms.bean.SearchCondition
import com.qihoo360.replugin.RePlugin

@NBSInstrumented
internal abstract class AbstractBaseFragment : Fragment(), SearchResultAdapter.OnItemActionListener, SearchContract.LoadingView {

  private var rootView: View? = null
  var recyclerView: SearchRecyclerView? = null

  private var pageCache: HashMap<String, PageContent>? = null

  /**
   * Returns the RePlugin plugin context when there is one, and otherwise the host application.
   */
  override fun getContext(): Context? {
    return if (RePlugin.getPluginContext() != null) RePlugin.getPluginContext() else SearchPlugin.getAppInfo().application
  }

  private var contents: ArrayList<SubContent>? = null
  private var keyword: String? = null
  private var viewCache: HashMap<*, *>? = null

  /**
   * Chooses the content type sent with each request ("TX-PG" once loaded, "filter_TX-PG" before
   * that) and whether a reply starts the merged list or extends it.
   */
  private var status = STATUS_IDLE

  // Total record count of the search, used to decide whether to request the next page
  private var totalCount: Int = -1

  /**
   * The first fully visible position that last triggered paging; it is reset to -1 whenever the
   * keyword changes, so the next scroll can page again.
   */
  var currentPosition = -1

  override fun onItemClick(position: Int, subContent: SubContent) {
    ActionLauncher.openDetails(subContent.contentType, subContent.contentID)
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
  }

  override fun onBackOrUp() {
  }

  protected abstract val currentPage: Int
  internal var dataLoader: SearchContract.SearchPresenter? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
    // The view is inflated once and reused each time the view is created again.
    if (rootView == null) {
      rootView = createContentView(inflater, container)
    }

    // A reused root may still be attached to its old container, and it has to be detached before
    // it can be returned again.
    if (rootView!!.parent != null && rootView!!.parent != null) {
      (rootView!!.parent as ViewGroup).removeView(rootView)
    }

    // A new presenter bound to the host context is made on each view creation; the cast needs the
    // subclass to also implement SearchContract.View.
    dataLoader = SearchContract.SearchPresenter(RePlugin.getHostContext(), this as SearchContract.View)
    NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,container,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
    return rootView
  }

  protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

  // dx>0右滑；dy>0应该是下滑;dx<0：左滑；dy<0上滑
  // Requests the next page when the first visible item is near the start of a new 48-item page
  inner class ScrollPagingListener(private val manager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      Log.d(TAG, "onScrolled: requestNextPageData............")
      val position = manager!!.findFirstCompletelyVisibleItemPosition()
      Log.d(TAG, "position=$position cur=$currentPosition total=$totalCount")
      // The offset inside a 48-item page: position 97 gives 1, which is below 5, so paging fires
      // if 97 is past currentPosition and below totalCount.
      val pageSubPosition = position % 48
      // Because position must be >= currentPosition, scrolling back never requests. The equal
      // position is excluded, so repeated onScrolled calls at one spot fire only once.
      if (pageSubPosition < 5 && position != currentPosition && position < totalCount && position >= currentPosition) {
        currentPosition = position
        onPageChanged()
        requestNextPage()
      }
    }

  }

  protected abstract fun onPageChanged()

  fun search(key: String) {
    if (!TextUtils.isEmpty(keyword) && pageCache != null) {
      // The cache is used only when the new key is shorter than the stored keyword, the stored
      // keyword does not end with a space, and removing every space from it leaves an empty
      // string.
      if (key.length < keyword!!.length && !keyword!!.endsWith(" ") && "" == keyword!!.replace(
              Regex(" "),
              "")) {
        if (pageCache!!.containsKey(key)) {
          val pageContent = pageCache!![key]
          setEmptyVisible(pageContent == null || pageContent.contents.size <= 0)
          // The old keyword is passed here, because keyword is replaced only after this call.
          loadContents(pageContent?.contents,pageContent?.total,keyword)
          keyword = key
          return
        }
        doSearch(key)
        return
      } else {
        // On a page past the first, the cached entry for the old keyword is dropped before
        // searching; a page value that is not numeric makes parseInt throw.
        if (Integer.parseInt(page) > 1) {
          pageCache!!.remove(keyword!!)
        }
      }
    }
    doSearch(key)
  }

  /**
   * emptyView becomes GONE when empty is true and VISIBLE otherwise; resultDataInfo must be set
   * before this runs, or the !! throws.
   */
  private fun setEmptyVisible(empty: Boolean) {
    if (emptyView != null){
      emptyView!!.visibility = if (empty) View.GONE else View.VISIBLE
    }
    resultDataInfo!!.updateFragmentList(this, empty)
  }

  private fun doSearch(key: String) {
    // A blank or all-space key resets everything: cache, keyword, paging position, loading flag,
    // presenter, data and list. Then it reports the list as empty.
    if (TextUtils.isEmpty(key) || "" == key.replace(" ", "")) {
      if (pageCache != null) {
        pageCache!!.clear()
      }
      keyword = ""
      currentPosition = -1
      loading = false
      if (dataLoader != null) {
        dataLoader!!.stop()
      }
      clearData()
      resetList()
      setEmptyVisible(true)
      return
    }
    // A different keyword restarts paging and clears the list, while the same keyword keeps what
    // is shown.
    if (!TextUtils.equals(keyword, key)) {
      currentPosition = -1
      clearData()
      resetList()
    }
    Log.i(TAG, "keyType=$keywordType")
    // Only the keyword comes from the argument, trimmed at both ends; keywordType, page, rows and
    // videoType come from the subclass.
    val searchCondition = SearchCondition.Builder()
      .setIsLight("1")
      .setVideoType(videoType!!)
      .setKeyword(key.trim { it <= ' ' })
      .setContentType(if (status == STATUS_LOADED) "TX-PG" else "filter_TX-PG")
      .setKeywordType(keywordType!!)
      .setPage(page!!)
      .setRows(rows!!)
    // The earlier request is cancelled unless requestId2 still holds its initial 0.
    if (requestId2 == null || requestId2 != 0L) {
      dataLoader!!.cancel(requestId2!!)
    }
    keyword = key
    loading = true
    setEmptyVisible(true)
    // This id is the only one searchResult accepts; replies to earlier requests are ignored.
    requestId2 = dataLoader!!.search(searchCondition)
  }

  /**
   * Repeats the current search for the page the subclass reports in page; the value is sent
   * unchanged, and a value that is not numeric makes valueOf throw.
   */
  fun requestNextPage() {
    val pageInt = Integer.valueOf(page)!!
    Log.d(TAG, "requestNextPageData: ====================$pageInt")
    val searchCondition = SearchCondition.Builder()
      .setIsLight("1")
      .setVideoType(videoType!!)
      .setContentType(if (status == STATUS_LOADED) "TX-PG" else "filter_TX-PG")
      .setKeyword(keyword!!.trim { it <= ' ' })
      .setKeywordType(keywordType!!)
      .setPage(pageInt.toString())
      .setRows(rows!!)
    loading = true
    // Replacing requestId2 means only this request's reply will be accepted.
    requestId2 = dataLoader!!.search(searchCondition)
  }

  abstract val listView: View?

  override fun onLoading() {
    setLoadingVisibility(View.VISIBLE)
  }

  override fun loadingFinish() {
    loading = false
    setLoadingVisibility(View.GONE)
  }

  private var lastResponseTime: Long = 0

  /**
   * Handles a presenter reply: it drops stale or null replies, caches the page, and either holds
   * the first complete result and asks again, or merges and shows it.
   */
  override fun searchResult(requestId: Long, pageItems: ArrayList<SubContent>?, total: Int?) {

    val totalSize = total ?: 0
    loading = false
    // The time is recorded even for stale replies, and set to -1 when pageItems is null.
    lastResponseTime = System.currentTimeMillis()
    if (pageItems == null) {
      lastResponseTime = -1
    }

    // This uses totalCount from before this reply is applied; for example, totalCount 100 gives
    // ceil(2.08) = 3 pages.
    var totalPage = Math.ceil(totalCount / 48.0).toInt()

    if (requestId2 == null || requestId2 != requestId) {
      return
    }
    if (pageItems == null) {
      return
    }
    // Only a reply received while idle sets totalCount directly; merged replies add to it further
    // down.
    if (status == STATUS_IDLE) {
      totalCount = totalSize
    }
    if (pageCache == null) {
      pageCache = HashMap()
    }
    // Each accepted reply overwrites the cache entry for the current keyword.
    pageCache!![keyword!!] = PageContent(pageItems!!,totalSize)

    if ("1" == page) {
      setEmptyVisible(pageItems!!.size <= 0)
    }

    // A reply is complete unless it holds a full 48 items and currentPage differs from totalPage;
    // 48 items on page 1 of 3 is incomplete.
    var isComplete = true
    if (pageItems!!.size >= 48 && currentPage != totalPage) {
      isComplete = false
    }
    Log.d(TAG, "isComplete = $isComplete ,totalSize ==$totalCount ,pageInt == $currentPage ,totalPage == $totalPage")

    // The first complete reply while idle is held back, and status becomes STATUS_LOADED, so the
    // follow-up request sends "TX-PG".
    if (isComplete && status == STATUS_IDLE) {
      this.status = STATUS_LOADED
      this.contents = pageItems
      resetList()
      requestNextPage()
    } else {
      if (contents != null && pageItems!!.size > 0) {
        totalCount += totalSize
        // Pads contents to a multiple of 6 with EMPTY items: a size of 14 gives 14 % 6 = 2, so 4
        // EMPTY items make 18, then SPLIT makes 19, and then the new items follow.
        val newSize = contents!!.size % 6
        val emptyCount = 6 - newSize
        // When the size is already a multiple of 6, emptyCount is 6, and this check adds no
        // padding.
        if (emptyCount < 6) {
          for (i in 0 until emptyCount) {
            val empty = SubContent()
            empty.contentType = "EMPTY"
            contents!!.add(empty)
          }
        }

        if (contents!!.size > 0) {
          val split = SubContent()
          split.contentType = "SPLIT"
          contents!!.add(split)
        }
        contents!!.addAll(pageItems!!)
      }

      // A copy of the merged list is shown when there is one, and otherwise the raw page; clearing
      // contents makes later replies show directly.
      val datas = if (contents != null) ArrayList(contents!!) else pageItems
      loadContents(datas, totalSize,keyword)
      contents = null
    }
  }

  protected abstract fun loadContents(pageItems: ArrayList<SubContent>?, total: Int?,keyword: String?)

  override fun tip(context: Context, message: String) {

  }

  /**
   * Errors clear the loading flag and report the list as empty.
   */
  override fun onError(context: Context, code: String?, desc: String?) {
    LogUtils.e(TAG, "onError:" + desc)
    loading = false
    setEmptyVisible(true)
  }

  override fun onStop() {
    super.onStop()
    // dataLoader is set only in onCreateView, so this needs the view to have been created.
    dataLoader!!.cancel(requestId2!!)
  }

  var loadingIcon: View? = null

  var loadingContainer: View? = null

  private var emptyView: View? = null

  fun setStatus(currentStatus: Int) {
    Log.d(TAG, "setCurrentStatus: " + currentStatus)
    this.status = currentStatus
  }


  internal var lastLoadTime: Long = 0
  var loading: Boolean = false
  private var requestId2: Long? = 0L

  private fun setLoadingVisibility(visibility: Int) {
    // A new 800 ms endless linear spin around the icon's centre starts on every call, even when
    // hiding; loadingIcon and loadingContainer must be assigned first.
    val rotate = RotateAnimation(0.0f, 360.0f,
      Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f)
    rotate.setDuration(800)
    rotate.setRepeatCount(-1)
    rotate.setInterpolator(LinearInterpolator())
    loadingIcon!!.startAnimation(rotate)
    loadingContainer!!.visibility = visibility
  }

  /**
   * The items and reported total cached for one keyword.
   */
  private class PageContent(val contents: ArrayList<SubContent>, val total: Int?) {

  }

  var resultDataInfo: SearchResultDataInfo? = null
  protected abstract fun resetList()
  protected abstract fun clearData()

  /**
   * Called from onDestroyView; it is open for subclasses to override.
   */
  open fun clearViewCache() {
    viewCache?.clear()
  }

  override fun onCreate(p0: Bundle?)
  {
    // The tracing session hooks wrap the lifecycle call; onResume, onStart and onPause follow the
    // same pattern.
    NBSTraceEngine.startTracingInFragment(this.javaClass.name)
    super.onCreate(p0)
    NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  override fun onPause()
  {
    NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name,this.isVisible())
    super.onPause()
  }

  override fun onResume()
  {
    NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
    super.onResume()
    NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
  }

  override fun onStart()
  {
    NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
    super.onStart()
    NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment")
  }

  abstract val keywordType: String

  abstract val page: String

  abstract val rows: String

  abstract val videoType: String

  companion object {

    private var TAG = AbstractBaseFragment::class.java.simpleName

    /**
     * The two values that status switches between; setStatus lets callers set it directly.
     */
    private val STATUS_IDLE = 0
    private var STATUS_LOADED = 1
  }

}
