/*
 * Shows a match-center race schedule as two linked vertical grids, a column of days and a column
 * of races, plus a one-click reservation button for the whole category. The DetailsViewContract
 * overrides receive the day groups and the flat race list. setMatchData rebuilds the race adapter,
 * adds the recommendation program as a trailing item when enabled, and then moves the day column
 * to the day of the focused race by comparing formatted start-time strings. Day clicks and D-pad
 * keys go the other way, from a day index to its first race by summing the earlier groups' match
 * counts. onResume requests data and reservation status and registers one login observer, which
 * onDestroyView removes.
 */
package com.renrofen.plugin.details.matchcenter.fragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.DiffCallback
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.matchcenter.listener.MatchCenterCallback
import com.renrofen.plugin.details.view.RaceScheduleLayoutPresenterK
import com.renrofen.plugin.details.view.RaceScheduleAdapter
import com.renrofen.plugin.details.view.FocusKeeper
import com.renrofen.plugin.details.view.DetailsViewContract
import com.renrofen.plugin.details.views.adapter.StartTimeAdapter
import com.renrofen.plugin.usercenter.view.LoginObserver
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UpdateRemindSucData
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.DateUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.RecyclerViewUtils
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.MainThreadPoster
import org.json.JSONObject
import tv.newtv.sport.R

/**
 * Fragment holding the day grid, the race grid and the reservation button for one category node;
 * mLeftListView is the column outside this fragment that focus returns to when moving left, and
 * mCallBack is told when loading finishes or fails.
 */
class MCRaceScheduleFragment(
    private val mProgram: Program,
    private val mCategoryData: MatchBean.CateNode,
    private val mLeftListView: LeanVerticalGridView?,
    private val mCallBack: MatchCenterCallback?
) : Fragment(), DetailsViewContract {
    /**
     * When true, the next race-grid child selection uses mFocusIndex instead of the reported
     * position, and the flag is cleared in onRaceChildSelected.
     */
    private var keepSelectionOnNextSelect = false
    /**
     * Set by a race item click so that the next non-empty setMatchData keeps the clicked
     * mFocusIndex instead of taking the incoming focusIndex; it is cleared on that call.
     */
    private var resumeKeepFocus = false
    /**
     * Position in the flat race list (the recommendation slot included) that setMatchData selects
     * and applyFocusKeeper restores.
     */
    private var mFocusIndex: Int = 0

    // 按照天分组的赛事数据
    private var mMatchTimeData: MutableList<MatchBean.MatchTime>? = null

    // 所有赛程数据
    private var mMatchDataList: List<MatchBean.Match>? = null

    //根布局
    private var rootView: View? = null

    //比赛日期列表
    private var timeGridView: LeanVerticalGridView? = null

    //赛事列表
    private var raceGridView: LeanVerticalGridView? = null

    // Loading Container
    private var loadingContainer: ViewGroup? = null

    /**
     * Tappable one-click reservation area; its TextView's text doubles as the reservation state
     * that the click handler reads.
     */
    private var reservationContainer: LinearLayout? = null

    /**
     * Adapter of the day column; its selectedPosition is the day index that the right key and
     * requestDefaultRequestFocus read.
     */
    private var startTimeAdapter: StartTimeAdapter? = null

    private var mAdapter: RaceScheduleAdapter? = null

    /**
     * Activity-scoped ViewModel obtained in onCreateView; this fragment is attached to it as the
     * view, and data requests go through it.
     */
    private var mRaceScheduleLayoutPresenter: RaceScheduleLayoutPresenterK? = null

    //推荐赛事数据
    private var recommendProgram: Program? = null
    /**
     * Created once in onResume and removed in onDestroyView, so a later onResume registers a fresh
     * observer and never a second one.
     */
    private var mObserver: LoginObserver? = null

    /**
     * Moves focus from the left column into the day column at the selected day, but only when the
     * left column currently holds focus and the day adapter has items; otherwise it only logs.
     */
    fun requestDefaultRequestFocus() {
        if (mLeftListView == null || !mLeftListView!!.hasFocus()) {
            TvLogHelper.i(TAG, "requestDefaultRequestFocus tabRecyclerView hasFocus is false")
            return
        }
        if ((startTimeAdapter?.getItemCount() ?: 0) > 0) {
            RecyclerViewUtils.scrollToAndFocus(
                timeGridView,
                startTimeAdapter?.selectedPosition ?: 0
            )
        }
    }

    override fun focusFirstItem() {
        // Empties the race list: with null data mFocusIndex and resumeKeepFocus stay as they are,
        // no recommendation is added, and the visibility and onLoadFinished step is skipped.
        setMatchData(null, 0, null)
    }

    override fun showLoading() {
        // Clears the day column by passing null data, which also nulls mMatchTimeData.
        setMatchTimeData(null)
    }

    override fun setMatchTimeData(data: MutableList<MatchBean.MatchTime>?) {
        // mMatchTimeData is replaced with the same list as the adapter, so day indices used by the
        // index helpers match the rows shown.
        startTimeAdapter?.setData(data)
        startTimeAdapter?.notifyDataSetChanged()
        mMatchTimeData = data
    }

    /**
     * Rebuilds the race list, then keeps the race selection, the day column and exposure reporting
     * in step with it; null or empty data leaves mFocusIndex and resumeKeepFocus untouched.
     */
    override fun setMatchData(data: List<MatchBean.Match>?, focusIndex: Int, node: MatchBean.CateNode?) {
        TvLogHelper.i(TAG, "setMatchData resumeKeepFocus = $resumeKeepFocus focusIndex=$focusIndex data.size=${data?.size}")
        // Only a non-empty list consumes resumeKeepFocus, so an empty refresh after a click still
        // preserves the clicked position for the next real data.
        data?.takeIf { it.isNotEmpty() }?.let {
            if (!resumeKeepFocus) {
                mFocusIndex = focusIndex
            }
            resumeKeepFocus = false
        }
        mMatchDataList = data
        // Untyped list because it can mix MatchBean.Match items with one trailing Program.
        val allDatas = arrayListOf<Any>().apply { addAll(data ?: emptyList()) }
        // 推荐开关为1时，在赛程数据后追加推荐位
        if(mCategoryData.recommendSwitch == "1"){
            // The recommendation is appended only after at least one race, so it always sits at
            // index data.size, the position that getTimeIndexWithRacePosition and the right-key
            // handler treat specially.
            recommendProgram?.let {
                if (allDatas.isNotEmpty())
                    allDatas.add(it)
            }
        }
        mAdapter?.setRaceData(allDatas, mCategoryData)

        // diffCallback marks every item as changed, so each row is rebound.
        mAdapter?.notifyDataSetChanged(diffCallback)
        TvLogHelper.d(TAG, "setMatchData mFocusIndex = $mFocusIndex")
        // mFocusIndex is applied to the adapter and grid without a bounds check against allDatas.
        mAdapter?.selectedPosition = mFocusIndex
        raceGridView?.setSelectedPosition(mFocusIndex)

        // The day column is synced only when there is something listed; it is done 100 ms later so
        // the grids have applied the new data first.
        if (allDatas.isNotEmpty()) {
            val focusTimeIndex = getTimeIndexWithRacePosition(mFocusIndex)
            TvLogHelper.i(TAG, "setMatchTimeIndex mFocusIndex = $mFocusIndex timeIndex=$focusTimeIndex timeRecyclerView?.hasFocus()=${timeGridView?.hasFocus()}")
            // If the day column had focus it is re-focused on the new day; otherwise only its
            // selection moves, smoothly, so focus stays where it is.
            if (timeGridView != null && timeGridView!!.hasFocus()) {
                timeGridView?.postDelayed({
                    timeGridView?.setSelectedPosition(focusTimeIndex)
                    timeGridView?.requestFocus()
                }, 100)
            } else {
                timeGridView?.postDelayed({
                    timeGridView?.setSelectedPosition(focusTimeIndex)
                    timeGridView?.setSelectedPositionSmooth(focusTimeIndex)
                }, 100)
            }

        }

        // Exposure reporting waits 500 ms so the race grid has laid out the rows whose view
        // holders decide visibility.
        raceGridView?.postDelayed(Runnable {
            uploadSensorRightListItemShow(allDatas)
        }, 500)

        // Uses mMatchDataList rather than allDatas, so a list holding only a recommendation could
        // not reach here anyway, since the recommendation needs at least one race.
        if(!mMatchDataList.isNullOrEmpty()){
            mCallBack?.onLoadFinished()
            raceGridView?.visibility=View.VISIBLE
            timeGridView?.visibility=View.VISIBLE
        }
    }

    override fun refreshView() {
        LoadingGenerator.finishLoading(loadingContainer)
    }

    /**
     * Shows the loading indicator in loadingContainer; refreshView above is its counterpart that
     * hides it.
     */
    override fun resetState() {
        LoadingGenerator.showLoading(loadingContainer, null)
    }

    /**
     * isShow true is the empty or error state: both grids are hidden, the reservation area becomes
     * invisible, the presenter's interval is cancelled, focus goes back to the left column if this
     * fragment held it, and onLoadError is reported. With isShow false the race grid shows and the
     * day grid shows only when hasTime is true.
     */
    override fun setButtonVisibility(isShow: Boolean, hasTime: Boolean, hasRecommend: Boolean, isError: Boolean) {
        TvLogHelper.d(TAG, "showEmptyView isShow:$isShow,hasTime:$hasTime hasFocus():${hasFocus()}")
        raceGridView?.visibility = if (isShow) View.GONE else View.VISIBLE
        timeGridView?.visibility = if (!isShow && hasTime) View.VISIBLE else View.GONE
        if (isShow) {
            reservationContainer?.visibility = View.INVISIBLE
            mRaceScheduleLayoutPresenter?.cancelInterval()
            if (hasFocus()) {
                mLeftListView?.requestFocus()
            }
            mCallBack?.onLoadError()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TvLogHelper.d(TAG, "onCreateView")
        // Views are looked up from the inflated layout; every later access uses safe calls, so a
        // missing id only disables that part.
        val view = inflater.inflate(R.layout.layout_match_center_race_schedule_view, container, false)
        rootView = view.findViewById(R.id.root_view)
        timeGridView = view.findViewById(R.id.recycler_view_time)
        raceGridView = view.findViewById(R.id.recycler_view_race)
        loadingContainer = view.findViewById(R.id.loading_container)
        reservationContainer = view.findViewById(R.id.reservation_container)

        startTimeAdapter = StartTimeAdapter()
        startTimeAdapter?.setLayoutStyle(1)
        timeGridView?.setGridAdapter(startTimeAdapter)

        mAdapter = RaceScheduleAdapter(context)
        mAdapter?.setMode(1)
        mAdapter?.setTabTitle(mProgram.title?:"")
        // A click records the position and sets resumeKeepFocus, so a reload triggered afterwards
        // restores the clicked race instead of the presenter's index.
        mAdapter?.setItemClickListener { position, obj ->
            TvLogHelper.i(TAG, "race content click position=$position")
            resumeKeepFocus = true
            mFocusIndex = position
        }
        raceGridView?.setGridAdapter(mAdapter)


        //一键预约部分
        reservationContainer?.setOnClickListener {
            // Reports the button click before the login check, so it is reported even when the
            // login popup is shown instead.
            val requireActivity = activity!!
            val tvReservation = view.findViewById<TextView>(R.id.reservation_text)
            val buttonName: String = tvReservation?.getText()?.toString() ?: ""
            reportReserveButtonClick(requireActivity, 0, buttonName)

            //未登录时点击弹出登录弹窗
            if (reservationContainer != null && reservationContainer!!.context != null && !UCUtils.isLogined()) {
                val loginMsg = LoginMsg(2, 1, "raceCenter_oneReserve");
                val loginObj = LoginExtension(0, null, null, loginMsg.toLoginString());
                LoginUtil.showLoginPopupWithExtension(reservationContainer!!.context, reservationContainer!!, MineHeadPlaceholder(), loginObj);
                LoginUtil.performingClick = false;
                return@setOnClickListener
            }

            // The current label decides the action: the "not reserved" text means add a
            // reservation for the whole category, any other text means cancel it. Nothing is sent
            // when the category id is null.
            if (tvReservation?.getText() == tvReservation?.resources?.getString(R.string.one_reservation_not_text)) {
                mCategoryData.id?.let { id ->
                    UserCenterService.addReservationOneClick(
                        context,
                        UpdateRemindSucData(
                            "一键预约全部",
                            id,
                            mCategoryData.title,
                            "",
                            "",
                            "CATEGORY_TREE"
                        ),
                        object : UCCallback {
                            override fun onSuccess(result: String?) {
                                TvLogHelper.d(
                                    TAG,
                                    "setOnClickListener addReservationOneClick onSuccess result: $result"
                                )
                                // Callbacks are moved to the UI thread through the activity; if
                                // the fragment is no longer attached, activity is null and the
                                // result is dropped.
                                activity?.runOnUiThread {
                                    onAddReservationSuccess()
                                }
                            }

                            override fun onFailed(resultBean: ResultBean) {
                                TvLogHelper.d(
                                    TAG,
                                    "setOnClickListener addReservationOneClick onFailed resultBean: $resultBean"
                                )
                                activity?.runOnUiThread { onAddReservationFailed() }
                            }
                        })
                }


            } else {
                mCategoryData.id?.let { id ->
                    UserCenterService.cancelReservation(
                        context,
                        UpdateRemindSucData(
                            "取消预约",
                            id,
                            mCategoryData.title,
                            "",
                            "",
                            "CATEGORY_TREE"
                        ),
                        object : UCCallback {
                            override fun onSuccess(result: String?) {
                                TvLogHelper.d(
                                    TAG,
                                    "setOnClickListener deleteReservationOneClick onSuccess result: $result"
                                )
                                activity?.runOnUiThread {
                                    onDeleteReservationSuccess()
                                }
                            }

                            override fun onFailed(resultBean: ResultBean) {
                                TvLogHelper.d(
                                    TAG,
                                    "setOnClickListener onFailed onSuccess resultBean: $resultBean"
                                )
                                activity?.runOnUiThread { onDeleteReservationFailed() }
                            }
                        })
                }

            }


        }

        // Day-column clicks scroll the race grid to the first race of the clicked day and pass the
        // day index to the presenter.
        startTimeAdapter?.setGridActionHandle(object : GridActionHandle<StartTimeAdapter.Holder, MatchBean.MatchTime> {
            override fun onItemClick(holder: StartTimeAdapter.Holder, item: MatchBean.MatchTime?) {
                // The adapter position of a day row is its day index; for example match counts [3,
                // 2, 4] and a click on row 2 give race position 5.
                val selectedIndex = getMatchTimeIndexWithRacePosition(holder.getAdapterPosition())
                TvLogHelper.d(TAG, "selectIndex = $selectedIndex")
                val index = selectedIndex//获取新的位置
                raceGridView?.scrollToPosition(index)
                mRaceScheduleLayoutPresenter?.updateMatchTimeIndex(holder.getAdapterPosition())

                // 神策预埋:公共属性
                var sensorTarget = SensorDataSdk.getSensorTarget(this@MCRaceScheduleFragment.context)
                // The clicked day's startTime is stored as tabTitle, both as a public property and
                // as a plain value, on the sensor target.
                sensorTarget?.setPubValue(SensorDataSdk.PubData("tabTitle", mMatchTimeData?.get(holder.getAdapterPosition())?.startTime ?: ""))
                sensorTarget?.putValue("tabTitle", mMatchTimeData?.get(holder.getAdapterPosition())?.startTime ?: "")
            }

            override fun onItemFocusChange(holder: StartTimeAdapter.Holder, hasFocus: Boolean, item: MatchBean.MatchTime?) {

            }
        })


        raceGridView?.setOnChildSelectedListener { parent, view, position, id ->
            onRaceChildSelected(parent, view, position, id)
        }

        // Scoped to the hosting activity, so the same presenter instance is returned for every
        // fragment of that activity; the context must be a FragmentActivity or the cast throws.
        mRaceScheduleLayoutPresenter= ViewModelProviders.of((context as FragmentActivity)).get(RaceScheduleLayoutPresenterK::class.java)
        mRaceScheduleLayoutPresenter?.attachView(this)

        return view
    }

    /**
     * Reports every pair as the same item with different contents, so each position is treated as
     * an in-place update rather than an insert, remove or move.
     */
    private val diffCallback = object : DiffCallback<Any>() {
        override fun areItemsTheSame(p0: Any, p1: Any): Boolean {
            return true
        }

        override fun areContentsTheSame(p0: Any, p1: Any): Boolean {
            return false
        }
    }

    //获取日期
    private fun formatDate(time: Long?): String? {
        // A null time is passed on as 0; the result is the relative day label that is compared
        // with MatchTime.startTime.
        return DateUtils.formatRelativeDay(time ?: 0)
    }

    // 一键预约按钮点击上报神策
    private fun reportReserveButtonClick(context: Context, position: Int, buttonName: String) {
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", mCategoryData.id ?: "")
                sensorTarget.putValue("substancename", mCategoryData.title ?: "")
                sensorTarget.putValue("contentType", "CATEGORY_TREE")
                sensorTarget.putValue("ClickType", "按钮")
                sensorTarget.putValue("buttonName", buttonName)
                sensorTarget.putValue("actiontype", "")
                sensorTarget.putValue("resultIdStorey", "")
                sensorTarget.putValue("scene", "raceCenterPage_buttonArea_one-reserve")
                sensorTarget.putValue("tabTitle", mProgram.title ?: "")
                val jsonObject = JSONObject()
                jsonObject.put("playSource", "赛事中心")
                // tabTitle is read back from the sensor target after being set two lines above.
                jsonObject.put("tabTitle", sensorTarget.getValue("tabTitle", ""))
                jsonObject.put("log_id", "")
                val recommendPosition = position + 1
                jsonObject.put("recommendPosition", recommendPosition.toString())
                // The same JSON is also handed over as the next sensor parameter before being
                // tracked.
                sensorTarget.setNextSensorParam(jsonObject)
                sensorTarget.putValue("recommendPosition", recommendPosition.toString())
                sensorTarget.trackEvent("racePageClick", jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 设置一键预约状态
    private fun requestOneReservationStatus() {
        TvLogHelper.i(TAG, "requestOneReservationStatus reservationSwitch: ${mCategoryData.reservationSwitch}")
        if ("1" == mCategoryData.reservationSwitch) {
            reservationContainer?.visibility = View.VISIBLE
            TvLogHelper.d(TAG, "requestOneReservationStatus isLogin:" + UCUtils.isLogined())
            // A logged-out user always sees the "not reserved" label, with no request sent.
            if (!(UCUtils.isLogined())) {
                val reservationText = view?.findViewById<TextView>(R.id.reservation_text)
                reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_not_text)
                return
            }
            mCategoryData.id?.let { id ->
                UserCenterService.getReservationByColumn(id, "CATEGORY_TREE", object : UCCallback {
                    override fun onSuccess(result: String?) {
                        TvLogHelper.d(
                            TAG,
                            "requestOneReservationStatus getReservationOneClickState onSuccess result: $result"
                        )

                        activity?.runOnUiThread {
                            onReservationStateResult(result)
                        }
                    }

                    override fun onFailed(resultBean: ResultBean) {
                        TvLogHelper.d(
                            TAG,
                            "requestOneReservationStatus getReservationOneClickState onFailed resultBean: $resultBean"
                        )
                        //查询失败时按未设置一键预约展示
                        activity?.runOnUiThread { onReservationStateFailed() }
                    }
                })
            }
        } else {
            // INVISIBLE rather than GONE, so the area keeps its space in the layout.
            reservationContainer?.visibility = View.INVISIBLE
        }
    }

    private fun onReservationStateResult(result: String?) {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text)
        // Only the exact result "exist" counts as reserved; any other success result, null
        // included, shows "not reserved".
        if ("exist" == result) {
            reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_sure_text)
        } else {

            //接口返回成功，没有设置一键预约
            reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_not_text)

        }
    }

    /**
     * A failed query is shown the same way as "not reserved".
     */
    private fun onReservationStateFailed() {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text)
        reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_not_text)
    }

    /**
     * After a failed add the label is reset to "not reserved", so the next click tries to add
     * again; returns quietly if the view is already gone.
     */
    private fun onAddReservationFailed() {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text) ?: return
        ToastUtil.showToast(reservationText?.context!!, resources.getString(R.string.reservation_fail_tip))

        reservationText.text = reservationText.resources?.getString(R.string.one_reservation_not_text)

    }

    /**
     * A successful add switches the label to the reserved text, so the next click cancels.
     */
    private fun onAddReservationSuccess() {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text) ?: return
        ToastUtil.showToast(reservationText?.context!!, resources.getString(R.string.reservation_success_tip))

        reservationText.text = reservationText.resources?.getString(R.string.one_reservation_sure_text)
    }

    /**
     * A failed cancel keeps the reserved label, so the next click retries the cancel.
     */
    private fun onDeleteReservationFailed() {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text) ?: return
        reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_sure_text)
        ToastUtil.showToast(reservationText?.context!!, resources.getString(R.string.one_reservation_cancel_all_fail_text))
    }

    private fun onDeleteReservationSuccess() {
        val reservationText = view?.findViewById<TextView>(R.id.reservation_text) ?: return
        reservationText?.text = reservationText?.resources?.getString(R.string.one_reservation_not_text)
        ToastUtil.showToast(reservationText?.context!!, resources.getString(R.string.one_reservation_cancel_all_success_text))
    }


    /**
     * Data and reservation status are requested on every resume, not only the first, so returning
     * to the page reloads both.
     */
    override fun onResume() {
        super.onResume()
        TvLogHelper.i(TAG, "onResume")
        requestData()
        requestOneReservationStatus()

        if (mObserver == null) {
            mObserver = object : LoginObserver(this) {
                override fun loginSuccess() {
                    TvLogHelper.i(TAG, "loginSuccess")
                    // Login success reposts requestData to the main thread; the reservation label
                    // is not refreshed by this observer.
                    MainThreadPoster.getInstance().post { requestData() }
                }

                override fun checkSuccess() {
                    TvLogHelper.i(TAG, "checkSuccess")
                }
            }
            LoginUtil.addLoginObserver(mObserver!!)
        }

    }

    override fun onStop() {
        super.onStop()
        TvLogHelper.i(TAG, "onStop")
        // The presenter's interval is cancelled whenever the fragment stops; nothing in this
        // fragment restarts it, only the next data load through the presenter could.
        mRaceScheduleLayoutPresenter?.cancelInterval()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TvLogHelper.i(TAG, "onDestroyView")
        // Releases the presenter and unregisters the login observer together with the view.
        mRaceScheduleLayoutPresenter?.release()

        if (mObserver != null) {
            LoginUtil.removeLoginObserver(mObserver!!)
            mObserver = null
        }
    }

    /**
     * 获取当前赛事列表对应的时间索引位置
     * 即当前赛事焦点对应时间列表中的时间位置
     *
     */
    private fun getTimeIndexWithRacePosition(position: Int): Int {
        // Maps a flat race position to the day index that holds it; returns 0 when either list is
        // empty, when the position is outside the races and is not the recommendation slot, or
        // when anything throws.
        var timeIndex = 0
        try {
            if (!mMatchDataList.isNullOrEmpty() && !mMatchTimeData.isNullOrEmpty()) {
                //from 最后一天+1 才显示到底部
                val lastDayTime = mMatchTimeData!!.size - 1
                // The recommendation slot (position equal to the race count, recommendation held)
                // maps to the last day; for example 10 races over 4 days and position 10 give day
                // 3.
                val match = mMatchDataList?.getOrNull(position) ?: return if (recommendProgram == null || position != mMatchDataList?.size) {
                    0
                } else {
                    lastDayTime
                }

                val time = formatDate(match.gameStartTime?.toLongOrNull()) ?: return 0
                // Every group is checked and the last one whose startTime equals the race's
                // formatted day wins; with no match the result stays 0.
                mMatchTimeData?.forEachIndexed { index, matchTime ->
                    if (time == matchTime.startTime) {
                        timeIndex = index
                    }
                }
                TvLogHelper.i(TAG, "getTimeIndexWithRacePosition timeIndex = $timeIndex")
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
            TvLogHelper.e(TAG,"getTimeIndexWithRacePosition Exception :$e2")
        }


        return timeIndex
    }

    /**
     * index 表示当前时间所在的 matchTime 位置,
     * 通过该方法获取到时间对应的第一个赛事所在的位置
     * @param timeInedx
     */
    private fun getMatchTimeIndexWithRacePosition(timeInedx: Int): Int {
        // Sums the match counts of all groups before timeInedx, which gives a flat race position
        // only when the race list holds the days' matches in the same order as the groups. A null
        // mMatchTimeData counts as 0, but an index past its end throws.
        var racePosition = 0
        for (i in 0 until timeInedx) {
            racePosition += mMatchTimeData?.get(i)?.matchList?.size ?: 0
        }
        return racePosition
    }

    /**
     * 判断两个位置的赛事是否在同一天、如果是返回 true 否则返回 false
     */
    private fun isSameDay(curFocusIndex: Int?, otherFocusIndex: Int?): Boolean {
        // Null indices fall back to position 0; an out-of-range position or a missing or
        // non-numeric start time gives false.
        if (mMatchDataList == null) {
            return false
        }
        val curMatch = mMatchDataList?.getOrNull(curFocusIndex?:0)
        val otherOne =  mMatchDataList?.getOrNull(otherFocusIndex?:0)

        if (curMatch?.gameStartTime != null && otherOne?.gameStartTime != null) {
            val curMatchTime = curMatch.gameStartTime!!.toLongOrNull()
            val otherOneTime = otherOne.gameStartTime!!.toLongOrNull()
            formatDate(otherOneTime)

            // Two races are on the same day when their formatted relative day labels are equal,
            // the same rule used to match day groups.
            return formatDate(curMatchTime) == formatDate(otherOneTime)
        }

        return false
    }

    override fun setTableTitle(tableTitle: String) {
    }

    override fun setCategoryData(data: MatchBean.CateNode?) {
    }

    override fun setMatchTimeIndex(index: Int) {
    }

    override fun setTitles(code: String?, message: String?) {
    }

    override fun selectCategory(index: Int, node: MatchBean.CateNode?) {
    }

    override fun setSelectedTab(message: String?) {
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MCRaceScheduleFragment::class.java.name, this);
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, MCRaceScheduleFragment::class.java.name);
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Stores the recommendation (possibly null) and asks the presenter to load the category again,
     * so a following setMatchData can append it.
     */
    override fun setProgram(program: Program?) {
        TvLogHelper.i(TAG, "setProgram program==null: ${program == null}")
        recommendProgram = program
        mRaceScheduleLayoutPresenter?.onCategoryClicked(mCategoryData)
    }

    /**
     * Only the tags "race" and "date" are handled; any other tag or a null keeper does nothing.
     */
    override fun restoreFocus(focusKeeper: FocusKeeper?) {
        focusKeeper?.also {
            when (it.tag) {
                "race" -> {
                    // Race focus is restored to mFocusIndex, not to the keeper's position.
                    raceGridView?.post { applyFocusKeeper(it) }
                }
                "date" -> {
                    // Date focus is restored only while this fragment's root already holds focus,
                    // using the keeper's position.
                    if (rootView?.hasFocus() == true) {
                        timeGridView?.post(Runnable { setMatchTimeIndex(it) })
                    } else
                        return
                }
            }
        }
    }

    override fun getMyContext(): Context {
        // Throws when the fragment is not attached to a context.
        return requireContext()
    }

    /**
     * 恢复赛事列表焦点位置
     */
    private fun applyFocusKeeper(focusKeeper: FocusKeeper) {
        TvLogHelper.e("MCRaceScheduleFragment","applyFocusKeeper position = ${focusKeeper.position}  mFocusIndex=$mFocusIndex")
        raceGridView?.setSelectedPosition(mFocusIndex)
        raceGridView?.requestFocus()
    }

    /**
     * 恢复日期列表焦点
     */
    private fun setMatchTimeIndex(focusKeeper: FocusKeeper) {
        timeGridView?.setSelectedPosition(focusKeeper.position)
        timeGridView?.requestFocus()
    }

    /**
     * 判断焦点是否在当期布局上
     */
    override fun hasFocus(): Boolean {
        // False while there is no root view, that is before onCreateView or after its view is
        // gone.
        return rootView?.hasFocus() ?: false
    }

    /**
     * 获取赛事列表当前焦点
     */
    override fun getFocusKeeper(): FocusKeeper? {
        // Only race-grid focus is captured; with focus anywhere else null is returned and no focus
        // state is saved.
        if (raceGridView != null && raceGridView!!.hasFocus()){
            val focusIndex = raceGridView?.selectedPosition ?: 0
            KeepFocusUtil.keepActivityFocus(context)
            return FocusKeeper("race",focusIndex)
        }
        return null
    }

    /**
     * Keeps the adapter's selected race and the day column's highlighted day in step with the race
     * grid's selection.
     */
    private fun onRaceChildSelected(
        parent: ViewGroup?,
        view: View?,
        position: Int,
        id: Long
    ) {
        var position = position
        if(keepSelectionOnNextSelect) {
            position = mFocusIndex
            keepSelectionOnNextSelect = false
        }
        TvLogHelper.d(TAG,"setOnChildSelectedListener position=$position  mMatchDataList?.size=${mMatchDataList?.size}")
        // The bounds check excludes the recommendation slot at index size, so selecting it changes
        // neither highlight.
        if((mMatchDataList?.size?:0)>position&&position>=0){
            val time= formatDate(mMatchDataList?.get(position)?.gameStartTime?.toLongOrNull())
            mAdapter?.selectedPosition = position
            TvLogHelper.d(TAG,"devselectedPosition = $position")
            mMatchTimeData?.forEachIndexed { index, matchTime ->
                if(time==matchTime.startTime){
                    TvLogHelper.d(TAG, "index = $index ,time = $time")
                    startTimeAdapter?.selectedPosition = index
                    // return@forEachIndexed only ends the current lambda call, so the loop
                    // continues and a later group with the same day label would take the
                    // highlight.
                    return@forEachIndexed
                }
            }
        }
    }

    /**
     * Returns true when the event is consumed. Held keys are thinned out: repeats 1 and 2 are
     * swallowed, 3 is handled, 4 and 5 are swallowed, 6 is handled, and so on.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN){
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // On the race the adapter reports as the last, Down shakes the focused row
                    // instead of moving on.
                    if (raceGridView?.hasFocus() == true && mAdapter?.isLastFocus(raceGridView?.selectedPosition ?: 0) == true) {
                        //赛事列表处于底部边界位置
                        handleFocusAtBorder(true, event)
                        return true
                    }
                    if(reservationContainer?.hasFocus() == true) {
                        // The reservation area has nowhere to go vertically, so Up and Down shake
                        // it and consume the key.
                        ShakeUtil.getInstance().startVerticalShake(reservationContainer!!)
                        return true
                    }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if(reservationContainer?.hasFocus() == true) {
                        ShakeUtil.getInstance().startVerticalShake(reservationContainer!!)
                        return true
                    }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right from the day column: keep the current race if it is on the selected
                    // day, else jump to that day's first race; for example races [a, b | c, d],
                    // day 1 selected and race 0 selected go to position 2.
                    if (timeGridView?.hasFocus() == true) {
                        val selectedPosition = raceGridView?.selectedPosition ?: 0
                        val startPos = getMatchTimeIndexWithRacePosition(startTimeAdapter?.selectedPosition ?: 0)
                        TvLogHelper.d(TAG, "KeyEvent right selectedPosition = $selectedPosition firstPosition = $startPos")
                        //根据日期列表选中的日期判断是否同一天
                        var isOneDay = isSameDay(selectedPosition, startPos)
                        // The recommendation slot is kept as the target as if it were on the same
                        // day.
                        if(selectedPosition==mMatchDataList!!.size&&recommendProgram!=null)isOneDay=true
                        TvLogHelper.d(TAG,"devselectedPosition = $selectedPosition ,firstPosition = $startPos ,isOneDay = $isOneDay")
                        RecyclerViewUtils.scrollToAndFocus(
                            raceGridView,
                            if (isOneDay) selectedPosition else startPos
                        )
                        return true
                    }else{
                        if(reservationContainer?.hasFocus()==true){
                            //一键预约 向右抖动
                            ShakeUtil.getInstance().startHorizontalShake(reservationContainer!!)
                            return true
                        }
                    }

                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if(raceGridView?.hasFocus()==true){
                        //赛事列表 向左-->当前日期
                        //如果一键预约处于获取焦点状态，直接返回false
                        val reservation = (raceGridView?.layoutManager?.findViewByPosition(raceGridView?.selectedPosition ?: -1))?.findViewById<TextView>(R.id.reservation)
                        if(reservation!=null&&reservation.hasFocus())return false

                        // Left from a race moves focus to the day of the selected race.
                        if((startTimeAdapter?.getItemCount() ?: 0)>0) {
                            RecyclerViewUtils.scrollToAndFocus(
                                timeGridView,
                                getTimeIndexWithRacePosition(raceGridView?.selectedPosition ?: 0)
                            )
                        }
                        return true
                    }else{
                        if(timeGridView?.hasFocus()==true){
                            //中间列表 向左-->左边列表
                            mLeftListView?.requestFocus()
                            return true
                        }else{
                            if(reservationContainer?.hasFocus()==true){
                                //一键预约 向左-->赛事列表
                                raceGridView?.requestFocus()
                                return true
                            }
                        }
                    }

                }
            }

        }

        return false
    }
    /**
     * Shakes the focused view's parent within the root layout; it does nothing when moveFocusBack
     * is false or nothing inside the root is focused.
     */
    private fun handleFocusAtBorder(moveFocusBack: Boolean, event: KeyEvent?) {
        if (moveFocusBack && rootView != null) {
            val focusedView = rootView!!.findFocus()
            if (focusedView != null) {
                val parent = focusedView.parent
                if (parent != null) {
                    ShakeUtil.getInstance().shakeOnFocusEdge(
                        parent as ViewGroup,
                        rootView as ViewGroup, event
                    )
                }
            }
        }
    }

    /**
     * Visibility and reported flags for one list position, used by exposure reporting.
     */
    class ItemState {
        /**
         * 当前 item position
         */
        internal var curPos: Int = 0
        /**
         * 是否可见
         */
        internal var visible: Boolean = false
        /**
         * 上报是否上报过神策
         */
        internal var reported: Boolean = false

    }
    /**
     * With the recommendation switch on and no recommendation held yet, only loadProgram is
     * called; otherwise the category data is requested directly, and setProgram then calls
     * onCategoryClicked itself.
     */
    private fun requestData() {
        TvLogHelper.i(TAG, "requestData mProgram==null:" + (recommendProgram == null) + " recommendSwitch=${mCategoryData.recommendSwitch}");
        if (recommendProgram == null && mCategoryData.recommendSwitch == "1") {//加载本科目数据后需要加载推荐位数据
            mRaceScheduleLayoutPresenter?.loadProgram()
        } else {
            //如果当前节点没有推荐位 走这里
            mRaceScheduleLayoutPresenter?.onCategoryClicked(mCategoryData)
        }
    }

    /**
     * Reports each list position once when it first becomes visible, counting a bound view holder
     * as visible: first for the rows already laid out, then on every scroll of the race grid.
     */
    private fun uploadSensorRightListItemShow(data: List<Any>?) {
        try {
            if (data == null || data.isEmpty()) {
                TvLogHelper.i(TAG, "uploadSensorRightListItemShow dataList is null")
                return
            }
            // Removes all scroll listeners, including the one added by an earlier call, so only
            // the latest data set is tracked and nothing is reported twice from stacked listeners.
            raceGridView?.clearOnScrollListeners()
            // The count is fixed here, so the listener keeps checking these positions even if the
            // adapter later holds more or fewer items.
            val totalCount = data.size

            val scrollList = ArrayList<ItemState>()
            var itemState: ItemState
            for (i in 0 until totalCount) {
                itemState = ItemState()
                itemState.curPos = i//记录当前item索引
                if (raceGridView?.findViewHolderForAdapterPosition(i) != null) {//该视图已可见
                    itemState.visible = true
                } else {
                    itemState.visible = false
                }

                if (itemState.visible && !itemState.reported && itemState.curPos >= 0) {//当前可见 且未上报过神策，可以直接上报
                    itemState.reported = true
                    uploadRightListItemShow(data, itemState.curPos)
                }

                scrollList.add(itemState)
            }

            raceGridView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Visibility is recomputed for every tracked position on each scroll, and
                    // reported stays true for good, so scrolling back never reports a row twice.
                    for (i in 0 until totalCount) {
                        if (recyclerView.findViewHolderForAdapterPosition(i) != null) {//该视图已可见
                            scrollList[i].visible = true;
                        } else {
                            scrollList[i].visible = false;
                        }
                    }

                    for (targetItemState in scrollList) {
                        if (targetItemState.visible && !targetItemState.reported && targetItemState.curPos >= 0) {//当前可见 且未上报过神策
                            targetItemState.reported = true
                            uploadRightListItemShow(data, targetItemState.curPos)
                        }
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the exposure event for one item: the one-based position, "0", and an id made as
     * "topicID&topicName", for example "12&Final"; if the sensor target is null both parts are
     * rendered as "null" by the string template.
     */
    private fun uploadRightListItemShow(data: List<Any>?, curPos: Int) {
        //处理神策上报需要的 recommendPosition
        val any = data?.getOrNull(curPos) ?: return
        // 神策上报逻辑
        val context = raceGridView?.context ?: return
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val topicID = sensorTarget?.findValue("topicID", "")
        val topicName = sensorTarget?.findValue("topicName", "")
        val id = "$topicID&$topicName"
        // 对数据上报
        val valueData = SensorDetailSuggest.AutoValueData(
            Triple("${curPos + 1}", "0", id)
        ).convertValueData(any)
        // The recommendation Program and the race items are reported under different scene names.
        if (any is Program) {
            valueData.scene = ("raceCenterPage_bottomCon_content")
        } else {
            valueData.scene = ("raceCenterPage_content_content")

        }
        SensorDetailSuggest.trackContentView(context, valueData)

    }

    companion object {
        /**
         * Tag used for every log line in this fragment.
         */
        private const val TAG = "MCRaceScheduleFragment"
    }
}
