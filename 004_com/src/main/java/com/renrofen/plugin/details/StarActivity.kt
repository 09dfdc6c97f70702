/*
 * Shows a person's detail page on a TV: it lays out a header, a horizontal grid of works and a
 * remote background, then fetches the person record in a main-thread coroutine. When that request
 * returns code 1, the header and presenter get the data, a detail-view log is sent, and a second
 * search fetches up to 20 works sorted by year, which parseWorks puts into the grid adapter. Focus
 * moves between header and grid through dispatchKeyEvent, the works result and a 3-second fallback
 * timer. personScope is cancelled in onDestroy, which stops a pending person request.
 */
package com.renrofen.plugin.details

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.MainThreadPoster
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.QueryPerson
import com.renrofen.cms.bean.SubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.conn.ad.ADConfig
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.view.StarHeadView
import com.renrofen.plugin.details.views.adapter.StarPresenter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.DeviceUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

@NBSInstrumented
class StarActivity : AbstractDetailPageActivity() {
    companion object {
        const val LOG_TAG = "StarActivity"
        const val SIGN_KEY = "YOUR_PERSON_DETAIL_SIGN_KEY"

        /**
         * Builds a signed query: the token is the md5 of the id, the query's own ts and SIGN_KEY
         * concatenated in that order, so id 42 hashes "42" + ts + key; changing the order or any
         * part changes the token.
         */
        fun personQuery(id: Int): QueryPerson {
            val requestBody = QueryPerson(SIGN_KEY)
            requestBody.id = id
            requestBody.token = DeviceUtils.md5(requestBody.id.toString() + requestBody.ts + SIGN_KEY)
            return requestBody
        }
    }

    private var rootView: LinearLayout? = null
    var headView: StarHeadView? = null
    var starGrid: HorizontalGridView? = null
    private var worksText: TextView? = null
    /**
     * Nullable, but the fallback timer only counts exactly true as a result, so null and false
     * both let it send focus to the header.
     */
    private var hasResult: Boolean? = false
    /**
     * Becomes true only after a successful person request; until then onResume sends no
     * detail-view log.
     */
    var personReady = false

    private var presenter: StarPresenter? = null

    private val personScope = MainScope()

    var adapter: ArrayObjectAdapter? = null

    private var subContents: ArrayList<SubContent>? = null

    var modelResult: ModelResult<ArrayList<SubContent>>? = null
    var personData: PersonResponse.PersonData? = null

    // the page's content id and type, as the base class reads them from the intent
    private val contentUUID: String get() = videoId ?: ""
    private val contentType: String get() = cmdInfo ?: ""

    override fun isFullScreen(): Boolean = false

    override fun handleKeyEvent(event: KeyEvent?): Boolean = false

    override fun handleDpadDown(event: KeyEvent?): Boolean = false

    /**
     * The layout must be set before initView looks up views, and initView must run before initData
     * because the request callback writes to headView and presenter.
     */
    override fun initDetailData(bundle: Bundle?, pageType: String?) {
        KeepFocusUtil.keepActivityFocus(this)
        setContentView(R.layout.activity_star)
        initView()
        initData()
    }

    private fun initData() {
        requestPersonDetail()
        ADConfig.getInstance().seriesID = "person_$contentUUID"
        showEpisodeInfo("", "", "", "")
    }

    @SuppressLint("RestrictedApi")
    private fun initView() {
        headView = findViewById(R.id.star_head_view)
        headView?.initView(contentUUID, contentType)
        worksText = findViewById(R.id.tv_works)
        starGrid = findViewById(R.id.hg_star_recycler)
        presenter = StarPresenter(this)
        adapter = ArrayObjectAdapter(presenter)
        starGrid?.adapter = ItemBridgeAdapter(adapter)
        starGrid?.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ALIGNED)
        rootView = findViewById(R.id.star_root_view)
        // On success the image replaces the root view's background; on failure nothing changes, so
        // the layout's background stays.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this,
                BootGuide.getBaseUrl("CMS_IMG_STAR_BG"))
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(data: Drawable?) {
                        rootView?.setBackgroundDrawable(data)
                    }

                    override fun onFailed(error: Drawable?) {
                    }
                }))
        starGrid?.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?,
                                                   position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Tells the presenter which works item is selected.
                presenter?.setIndex(position)
                TvLogHelper.error(LOG_TAG, "onChildViewHolderSelected: parent = $parent ,child = $child ," +
                        "position = $position ," + "subposition = $subposition")
            }
        })
    }

    private fun requestPersonDetail() {
        personScope.launch(PersonDetailErrorHandler(this)) {
            // A content id that is not an integer becomes 0, so the request is still sent, asking
            // for id 0.
            val requestBody = personQuery(contentUUID.parseIntOrDefault(0))
            val personResponse = CmsRequests.getPersonDetail(requestBody)
            // Any code other than 1 closes the page with a toast; exceptions thrown inside the
            // coroutine go to PersonDetailErrorHandler instead.
            if (personResponse.code == 1) {
                personData = personResponse.result
                personData?.contentType = contentType
                headView?.setPersonView(personData)
                presenter?.setPersonData(personData)
                TvLogHelper.error(LOG_TAG, "initData = $personData")
                // If the page is already resumed, onResume ran while personReady was still false,
                // so the log is sent here; otherwise the next onResume sends it.
                if (isResumed) {
                    SensorDetailViewLog.uploadDetailPageView(this@StarActivity,
                            personData?.id.toString(), personData?.name, personData?.contentType,
                            "", "", "", "3", "", "")
                }
                personReady = true
                searchWorks()
            } else {
                finish()
                ToastUtil.showToastText(this@StarActivity, "未找到内容")
            }
            TvLogHelper.debug(LOG_TAG, "initData = $personResponse")
        }
    }

    private fun searchWorks() {
        val params = HashMap<String, String>()
        // A null id returns from searchWorks before any request or timer is set up; otherwise the
        // id goes through toInt so the parameter is a whole number.
        params["personIds"] = personData?.id.let {
            if (it == null) return
            it.toInt().toString()
        }
        params["searchType"] = "5"
        params["size"] = 20.toString()
        params["sortName"] = "year"
        // 3秒内仍无搜索结果时，焦点交给头部
        MainThreadPoster.getInstance().postDelayed(Runnable {
            if (hasResult != true) {
                headView?.requestDefaultFocus()
            }
        }, 3000)
        CmsRequests.search2(params, object : CmsResultCallback {
            override fun onCmsError(errorCode: Long, what: String?, error: String?) {
                TvLogHelper.debug(LOG_TAG, "onCmsError: $what")
                // Keeping hasResult false lets the pending timer move focus to the header.
                hasResult = false
                worksText?.visibility = View.INVISIBLE
            }

            override fun onCmsResult(result: String?, timestamp: Long) {
                // Set before parsing, so even an empty list stops the timer; parseWorks then moves
                // focus to the header itself.
                hasResult = true
                TvLogHelper.debug(LOG_TAG, "onCmsResult: $result")
                parseWorks(result)
            }
        })
    }

    private fun parseWorks(result: String?) {
        // The TypeToken subclass keeps the generic list type, so the JSON is read as ModelResult
        // of an ArrayList of SubContent.
        modelResult = JsonUtil.fromJsonType(result, SubContentListType().type)
        subContents = modelResult?.data
        if (subContents != null && subContents!!.size > 0) {
            worksText?.visibility = View.VISIBLE
            starGrid?.requestFocus()
            starGrid?.selectedPosition = 0
            starGrid?.isFocusable = true
            TvLogHelper.debug(LOG_TAG, "parseData: modelResult =" + modelResult?.data)
            val size = modelResult?.data?.size ?: 0
            // Each item from index 1 on gets the previous item's year as lastYear, so years 2020,
            // 2020, 2018 give lastYear 2020 and 2020 for the second and third items; item 0 is
            // left unchanged.
            for (i in 0 until size) {
                if (i > 0) {
                    modelResult?.data?.get(i)?.lastYear = modelResult?.data?.get(i-1)?.year
                }
            }
            // With one work only, the presenter is told to hide its image.
            if (modelResult?.data?.size == 1) {
                presenter?.setImageVisible(false)
            }

            // Inserts at index 0, so the works go in front of any items already in the adapter.
            adapter?.addAll(0, modelResult?.data)
        } else {
            starGrid?.isFocusable = false
            headView?.requestDefaultFocus()
            worksText?.visibility = View.INVISIBLE
            TvLogHelper.error(LOG_TAG, "parseData: modelResult.error =" + modelResult?.errorMessage)
        }
    }
    /**
     * Catches exceptions from the person coroutine: it logs them, shows a toast through the
     * application context and closes the page.
     */
    private class PersonDetailErrorHandler(private val activity: StarActivity): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error(LOG_TAG, "exception->$exception")
            ToastUtil.showToastText(activity.applicationContext, "人物获取失败")
            activity.finish()
        }

    }

    /**
     * Key codes first go through the system key mapper, and every event is passed to the
     * edge-shake helper for the grid. Up pressed in the grid moves focus to the description only
     * when the introduction is not blank. Down pressed in the header container is consumed when
     * there are no works, so focus stays in the header.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getKeyMapper().getKeyMapper(event)
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(starGrid,
            starGrid, event, false, true, true, true)
        if ((event?.action == KeyEvent.ACTION_DOWN) and (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            if ((starGrid?.hasFocus() == true)
                && (personData?.introduction?.trim().isNullOrEmpty() == false)
            ) {
                headView?.requestTvDesFocus()
                return true
            }
        } else if ((event?.action == KeyEvent.ACTION_DOWN) and
            (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) and
            (headView?.mLvContainer?.hasFocus() == true)) {
            if ((worksText?.visibility == View.GONE) or (subContents == null) or
                (subContents?.isEmpty() == true)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs a detail view on each resume once the person data has loaded, so coming back to the
     * page counts again.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StarActivity::class.java.name)
        super.onResume()
        if(personReady){
            SensorDetailViewLog.uploadDetailPageView(this,
                personData?.id.toString(), personData?.name, personData?.contentType,
                "", "", "", "3", "", "")
        }

        NBSAppInstrumentation.activityResumeEndIns()
    }

    lateinit var traceUnit: NBSTraceUnit
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(StarActivity::class.java.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StarActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StarActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StarActivity::class.java.name)
        super.onStop()
    }

    override fun onDestroy() {
        personScope.cancel()
        super.onDestroy()
    }

    /**
     * 字符串转Int，解析失败时返回默认值
     */
    private fun String.parseIntOrDefault(default: Int): Int = try {
        this.toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        default
    }
}
