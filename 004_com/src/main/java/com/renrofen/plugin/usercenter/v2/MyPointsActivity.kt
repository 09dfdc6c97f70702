/*
 * Shows a TV points page whose task cards are built from page content plus the user's task list,
 * and keeps those cards current. Resuming or a refresh calls loadData, which requests page
 * content. onPageResult stores the pages and switches the task area between login and content
 * according to the stored token. onPointsTaskLoaded matches the stored pages with tasks by action
 * type. The first time, it builds the grid rows; after that, it pushes each card's new state
 * through the shared PointsObservable by a running card index, so both paths must number cards in
 * the same page and program order.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.os.Bundle

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointTaskBean
import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.listener.PointsChangeListener
import com.renrofen.plugin.usercenter.v2.listener.RuleListener
import com.renrofen.plugin.usercenter.v2.presenter.PointsTaskPresenter
import com.renrofen.plugin.usercenter.v2.presenter.RefreshListener
import com.renrofen.plugin.usercenter.v2.presenter.TaskPresenter
import com.renrofen.plugin.usercenter.v2.view.ContentPresenterSelector
import com.renrofen.plugin.usercenter.v2.view.PointProgramTaskPresenter
import com.renrofen.plugin.usercenter.v2.view.PointsObservable
import com.renrofen.plugin.usercenter.view.PointsHeadlayout
import com.renrofen.plugin.usercenter.view.PointsTaskLayout
import com.renrofen.user.view.TabVerticalGridView

import tv.newtv.plugin.mainpage.R

class MyPointsActivity : BaseActivity(), PageContract.View, RefreshListener, RuleListener,
                PointsChangeListener {

    /**
     * Created in onCreateComplete and, if still null, again in loadData; page results come back to
     * this activity through PageContract.View.
     */
    private var presenter: PageContract.ContentPresenter? = null
    private var taskPresenter: TaskPresenter? = null

    /**
     * Pages from the latest onPageResult; onPointsTaskLoaded does nothing until this is set.
     */
    private var pages: List<Page>? = null
    private var pageUrl: String? = null

    /**
     * Grid row adapter; each item is a ListRow of up to three cards. Its size tells
     * onPointsTaskLoaded whether rows still need building.
     */
    private var rowAdapter: ArrayObjectAdapter? = null

    override fun onPointsExchangeFailed(code: String, msg: String) {
    }

    override fun onTaskReset() {
        taskPresenter?.reset()
    }

    override fun onRefresh() {
        // Refreshes the points total in the header before reloading page content.
        findViewById<PointsHeadlayout>(R.id.head)?.getPoint()
        //更新任务列表
        loadData()
    }

    fun loadData() {
        Logger.debug("UserCenterSPUtils", "initData: ")

        // The page address is looked up again on every load rather than kept.
        pageUrl = BootGuide.getBaseUrl("PAGE_POINT_5.0")
        if (presenter == null) {
            presenter = PageContract.ContentPresenter(this, this)
        }
        presenter?.getPageContent(pageUrl)
    }

    override fun onPointsRequestFailed(code: String, msg: String) {
        // ignore
    }

    // Splits source into consecutive sublists of at most chunkSize elements
    fun splitIntoChunks(source: List<Any>, chunkSize: Int): List<List<Any>> {
        val totalElements = source.size
        // Ceiling division: 7 elements in chunks of 3 gives (7+3-1)/3 = 3 chunks, covering [0,3),
        // [3,6) and [6,7). An empty source gives 0 chunks and an empty result; a chunkSize of 0
        // throws ArithmeticException here.
        val numberOfChunks = (totalElements + chunkSize - 1) / chunkSize

        val chunks = ArrayList<List<Any>>(numberOfChunks)

        var startIndex = 0
        for (i in 0 until numberOfChunks) {
            val endIndex = startIndex + chunkSize
            // Clamps the last chunk to the list end so subList stays in range.
            val adjustEndIndex = if (endIndex > totalElements) totalElements else endIndex

            // subList returns a view backed by source, not a copy.
            chunks.add(source.subList(startIndex, adjustEndIndex))

            startIndex += chunkSize
        }

        return chunks
    }

    override fun onPointsTaskLoaded(pointsTask: PointsTask) {
        val pointsTaskList = pointsTask.data
        // Keys tasks by typeKey; if two tasks share a key, the later one wins. A card whose
        // pointActionType has no match gets a null task.
        val taskMap = HashMap<String, PointTaskBean>()
        for (index in 0 until pointsTaskList.size) {
            val item: PointTaskBean = pointsTaskList[index]
            taskMap[item.typeKey] = item
        }
        val myPages = pages

        val adapter = rowAdapter
        if (adapter != null && myPages != null) {
            // An empty grid means rows were never built, so they are built now. Otherwise the
            // layout is kept and only card contents change, so a change in the number of pages or
            // programs adds or removes no rows.
            if (adapter.size() <= 0) {
                buildRows(myPages, taskMap)
            } else {
                // 找到对应数据更新
                var programIndex = -1 // 位置

                // Same running index as buildRows: it starts at -1, so the first program of the
                // first page is 0 and numbering continues across pages; observers match updates by
                // this index.
                for (index in myPages.indices) {
                    val page = myPages[index]
                    val pagePrograms = page.programs

                    if (!pagePrograms.isNullOrEmpty()) {
                        for (i in pagePrograms.indices) {
                            programIndex++
                            val program = pagePrograms[i]

                            val pointType = taskMap[program.pointActionType]
                            val pointsProgramTask =
                                PointsProgramTask(pointType, program, programIndex)
                            val pointItem =
                                PointsObservable.PointItem(programIndex, pointsProgramTask)
                            // One notification per card, each carrying the newly matched task.
                            PointsObservable.get().notifyChange(pointItem)
                        }
                    }
                }
            }
        }
    }

    override fun onPageResult(page: List<Page>?) {
        // Each page result resets the task presenter, then shows the login prompt or the content
        // depending on whether a token is stored.
        taskPresenter?.reset()
        // 更新登录状态
        if (AccountManager.getInstance().getToken().isNullOrEmpty()) {
            taskPresenter?.showLogin()
        } else {
            taskPresenter?.showContent()
        }
        // Pages are only stored here; rows are built later, in onPointsTaskLoaded.
        pages = page
    }

    /**
     * Turns each page's programs into rows of three cards. Example: a titled page with 7 programs
     * yields rows of 3, 3 and 1 cards, with the title header only on the first row; a page with no
     * programs yields no row, so its title is not shown.
     */
    private fun buildRows(pages: List<Page>, taskMap: HashMap<String, PointTaskBean>) {
        var programIndex = -1 // 位置
        for (index in pages.indices) {
            val page = pages[index]
            // 3 ==> 3个一组
            val allProgram = ArrayList<Any>()
            val pagePrograms = page.programs

            val blockTitle = page.blockTitle

            if (!pagePrograms.isNullOrEmpty()) {
                for (i in pagePrograms.indices) {
                    programIndex++
                    val program = pagePrograms[i]

                    val pointType = taskMap[program.pointActionType]
                    allProgram.add(PointsProgramTask(pointType, program, programIndex))
                }
            }
            val programs = splitIntoChunks(allProgram, 3)

            for (itemIndex in programs.indices) {
                val rowAdapter = ArrayObjectAdapter(PointProgramTaskPresenter())
                rowAdapter.addAll(0, programs[itemIndex])

                val headerItem: HeaderItem? = if (itemIndex == 0 && !blockTitle.isNullOrEmpty()) {
                    HeaderItem(blockTitle)
                } else {
                    null
                }

                val row = ListRow(headerItem, rowAdapter)

                this.rowAdapter?.add(row)
            }
        }
    }

    override fun startLoading() {}

    override fun loadingComplete() {}

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_points)

        // The header, both task layouts and the row presenters report back to this activity
        // through its listener interfaces.
        findViewById<PointsHeadlayout>(R.id.head).setListener(this)
        presenter = PageContract.ContentPresenter(this, this)
        taskPresenter = PointsTaskPresenter(this)

        val st = SensorDataSdk.getSensorTarget(this)
        st?.putValue("pagename", "积分主页")
        st?.trackEvent("pageExposure")

        findViewById<PointsTaskLayout>(R.id.task)?.setUpdate(this)
        findViewById<PointsTaskLayout>(R.id.exchange)?.setUpdate(this)

        findViewById<TabVerticalGridView>(R.id.hg_content)?.setVerticalSpacing(48)
        findViewById<TabVerticalGridView>(R.id.hg_content)?.setHorizontalSpacing(48)

        findViewById<TabVerticalGridView>(R.id.hg_content)?.setTabView(findViewById<PointsHeadlayout>(R.id.head))

        val rowCardPresenterSelector = ContentPresenterSelector()
        rowCardPresenterSelector.setPointChangeListerer(this)
        // The grid adapter starts empty so that the first onPointsTaskLoaded builds the rows;
        // ItemBridgeAdapter connects it to the grid view.
        rowAdapter = ArrayObjectAdapter(rowCardPresenterSelector)
        val bridgeAdapter = ItemBridgeAdapter(rowAdapter)

        findViewById<TabVerticalGridView>(R.id.hg_content).adapter = bridgeAdapter

        // Loads now only if onResume has already run; otherwise onResume does the load.
        if (resumed) {
            loadData()
        }
    }

    override fun showHeadImage(t: String) {
        findViewById<PointsHeadlayout>(R.id.head).setImage(t)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes all observers from the shared PointsObservable, so no card stays registered
        // after this screen is destroyed.
        PointsObservable.get().deleteObservers()
    }

    /**
     * True between onResume and onPause; onCreateComplete reads it to decide whether to load.
     */
    private var resumed: Boolean = false
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        loadData()
    }

    override fun onError(context: Context, code: String?, desc: String?) {}

    override fun userOffline(message: String) {}


}
