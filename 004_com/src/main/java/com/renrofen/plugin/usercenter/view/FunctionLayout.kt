/*
 * Header row of function entries whose items are the programs of a Page, with subtitles showing
 * the user's points and growth level. setData stores the page, records its block id and title on
 * the sensor target, reapplies any loaded subtitles and pushes the programs into the grid adapter.
 * getPoint runs during construction and on every ON_RESUME, loading points with the stored token;
 * onPointsSuccess fills in the subtitles and refreshes the adapter. Lifecycle callbacks arrive
 * only after setAppLifeCycle registers this observer, and ON_DESTROY unregisters it.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.plugin.mainpage.R

/**
 * 功能按钮
 */

@NBSInstrumented
class FunctionLayout : BaseHeadView, MainPageView, PointsView, LifecycleObserver {

    private var page: Page? = null
    private var presenter: FunctionPresenter? = null

    constructor(context: Context?) : super(context)

    /**
     * Separate cache used by the two overrides below in place of the base viewCache.
     */
    private val viewCache11 = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache11.clear()
    }

    override fun findCachedViewById(id: Int): View? {
        var view = viewCache11[id]
        if (view != null) {
            return view
        } else {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache11[id] = view
            }
        }
        return view
    }

    override fun getFirstFocusView(): View? {
        TvLogHelper.debug(TAG, "user center head view requestFocus......")
        // The grid itself is the first focus target.
        return mGridView
    }

    override fun getTopMarginSpace(): Int {
        return if (context is MainActivity) {
            // Reserves the height_80px dimension as top margin only when hosted in MainActivity;
            // any other host gets 0.
            context.resources.getDimensionPixelSize(R.dimen.height_80px)
        } else {
            0
        }
    }

    override fun getLayoutId() = R.layout.function_layout

    override fun getPresenter(): Presenter? = presenter

    override fun initViews() {
        mLayoutView?.apply {
            mGridView = findViewById(R.id.hg_function)
            // Created here because this runs from the base constructor just before getPresenter
            // reads it; getPoint also starts the first points load.
            presenter = FunctionPresenter()
            getPoint()
        }
    }

    private  var lifecycleOwner: LifecycleOwner? = null
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        // Registers for ON_RESUME and ON_DESTROY; with a null holder no lifecycle callbacks
        // arrive.
        lifecycleOwner = holder?.lifecycleOwner
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    private var userPoints: UserPoints? = null

    /**
     * Null until a points load succeeds; setData reapplies the cached subtitles only when this is
     * true.
     */
    private var hasLoadedPoints: Boolean? = null

    /**
     * This initializer runs after the base constructor has already called getPoint, so reading the
     * field back keeps the presenter created there.
     */
    private  var pointsPresenter: PointsPresenterImpl? = currentPointsPresenter()

    private fun currentPointsPresenter(): PointsPresenterImpl? = pointsPresenter

    fun getPoint() {
        // The previous presenter gets clearView before it is replaced, on the first call and on
        // every resume.
        pointsPresenter?.clearView()
        pointsPresenter = PointsPresenterImpl(this).apply {
        }

        // Without a token no request is made; both subtitles are cleared and the adapter is
        // refreshed with the current page.
        val token: String = StorageManager.getEditor().getToken()
        if (token.isNotEmpty()) {
            pointsPresenter?.loadPoints(token)
        } else {
            integralUsable = -1
            updateSubTitles()
            setPageData(page)
        }

    }

    private var integralUsable: Int? = -1
    private var vipGrade: String? = ""
    private var pointsText: String? = ""
    override fun onPointsSuccess(t: UserPoints) {
        hasLoadedPoints = true
        // The grade comes from the sensor target's vip_grade value, or is empty when there is
        // none; a missing points value counts as 0.
        vipGrade = (SensorDataSdk.getSensorTarget(this.context)?.getValue("vip_grade") ?: "") as String
        pointsText = (t.data?.integralUsable?:0).toString()
        TvLogHelper.debug(TAG, "getUserPointsSuccess: grade = $vipGrade ,points = ${t}")
        val token: String = StorageManager.getEditor().getToken()
        // The token is checked again, so a logout during the request clears the subtitles instead
        // of showing the loaded values.
        if (!TextUtils.isEmpty(token)) {
            integralUsable = t.data?.integralUsable
            updateSubTitles(pointsText, vipGrade)
        } else {
            integralUsable = -1
            updateSubTitles()
        }

        setPageData(page)
    }

    override fun userOffline(message: String) {
    }

    override fun onPointsError(code: String, msg: String) {}

    /**
     * 更新二级标题
     */
    private fun updateSubTitles(points: String? = "", grade: String? = "") {
            // Only OPEN_MY_POINT and OPEN_GROW_LEVEL programs change. For example, points "120"
            // gives "120分", while "-5" or "" clears it; grade "3" gives "LEVEL 3", while "" or 无等级
            // clears it. Called with no arguments, it clears both.
            page?.programs?.forEach {
                if(it.l_actionType == "OPEN_MY_POINT" && !points.isNullOrEmpty() && (points?.toInt()?:-1) >= 0){
                    it.subTitle = "${points}分"
                }else if(it.l_actionType == "OPEN_MY_POINT"){
                    it.subTitle = ""
                }else if(it.l_actionType == "OPEN_GROW_LEVEL" && (grade?.isNotEmpty()?:false) && grade != "无等级"){
                    it.subTitle = "LEVEL ${grade}"
                }else if(it.l_actionType == "OPEN_GROW_LEVEL"){
                    it.subTitle = ""
                }
            }
    }

    private fun setPageData(page: Page?) {
        presenter?.page = page
        // A null or empty program list leaves the adapter's current items untouched.
        if (page?.programs != null && (page?.programs?.size ?: 0 > 0)) {
            mArrayObjectAdapter?.setItems(page?.programs, object : DiffCallback<Program>() {
                override fun areItemsTheSame(oldItems: Program, newItems: Program): Boolean {
                    return oldItems == newItems
                }

                override fun areContentsTheSame(oldItems: Program, newItems: Program): Boolean {
                    // Items match by equality but their contents never do, so every matched item
                    // is rebound and subtitles set in place on the same Program objects appear.
                    return false
                }
            })
        }
    }

    override fun onChildViewHolderSelected2( parent: RecyclerView?,  child: RecyclerView.ViewHolder?, position:  Int, subposition: Int) {
        // Keeps the selected index on the presenter.
        presenter?.position = position
    }

    override fun setData(page: Page?) {
        this.page = page
        // Records the block id and title on the sensor target before the page is shown.
        SensorDataSdk.getSensorTarget(context)?.putValue("topicID", this.page?.blockId)
        SensorDataSdk.getSensorTarget(context)?.putValue("topicName", this.page?.blockTitle)
        // Reuses the last loaded points and grade, so a newly set page gets its subtitles without
        // waiting for another load.
        if(hasLoadedPoints == true)
            updateSubTitles(pointsText, vipGrade)
        setPageData(page)
    }

    /**
     * 请求当前状态的默认 Focus
     */
    override fun requestDefaultFocus() = mGridView?.requestFocus()?:false

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregisters this observer, then detaches and drops the points presenter so no later load
        // result reaches this view.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        pointsPresenter?.clearView()
        pointsPresenter = null
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Reloads points on every resume, creating a new presenter each time.
        getPoint()
    }
}
