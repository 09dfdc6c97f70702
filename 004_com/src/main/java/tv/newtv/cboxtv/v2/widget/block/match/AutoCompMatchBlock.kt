/*
 * A TV home-page block that shows a horizontal row of match cards behind a leading "more" entry,
 * loads them through MatchModel, and reports exposure and click analytics. setAppLifeCycle
 * supplies the model and registers the lifecycle observer, setData(page) stores the page, and
 * tryToRequestData fetches matches either by category or by the page's program ids. onMatchResult
 * rebuilds the adapter with MatchMore at position 0 and one entry per match after it, so a match
 * at list index i sits at adapter position i + 1; the first non-empty result starts a periodic
 * refresh that calls tryToRequestData again. Focus entering and leaving the block controls when
 * each visible item's contentView event is sent, and onDestroy cancels the refresh and unregisters
 * the observer.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean.ItemBean
import com.renrofen.cms.bean.MatchBean.Match
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.model.MatchModel
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.details.viewmodel.getStoreViewModel
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UpdateRemindSucData
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ToastUtil
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDataBinder
import tv.newtv.plugin.mainpage.R

/**
 * Besides showing the row, the view acts as its own Runnable: run() is the delayed "focus has left
 * the block" check posted from addFocusables. It also receives card clicks and focus changes from
 * MatchPresenterSelector.
 */
class AutoCompMatchBlock
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : SwapRelativeLayout(context, attrs),
    MainPageView, CoroutineScope by MainScope(), DefaultLifecycleObserver,
    MatchPresenterSelector.OnMatchItemClickListener, Runnable {

    val TAG = "AutoCompMatchBlock"

    private var mGridView: HorizontalGridView? = null
    private var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private var mPage: Page? = null
    private var mMenuStyle: PageConfig? = null

    private var mMatchModel: MatchModel? = null
    private val mData = ArrayList<Any>()
    // The last match list passed to onMatchResult, indexed like visibilityPositions. A match at
    // index i is shown at adapter position i + 1.
    private var mResutlMatch: List<Match>? = null
    private val mMatchBinder = MatchDataBinder()

    private var mLifeCycleOwner: LifecycleOwner? = null
    private var mViewModeStore: ViewModelStore? = null
    // View id of the child last reported focused by a presenter. removePosterHolderFocus uses it
    // to put focus back on the same button inside the first card.
    private var mLastFocusedId: Int = 0
    // The setter fires onDataReady only on a false-to-true transition. The shown code never sets
    // the flag back to false, so the periodic refresh is started once per instance.
    private var mDataReady = false
        set(value) {
            // 首次数据就绪时启动定时刷新
            if (!field && value) {
                onDataReady()
            }
            field = value
        }
    // Guards against overlapping requests. Set just before a request is sent and cleared in both
    // onMatchResult and onGetMatchError, which also covers the empty-category early exit.
    private var mRequesting = false
    private var mRefreshJob: Job? = null

    // At this point mMatchModel and mPage are still null, so the tryToRequestData reached from
    // onInflateComplete logs and returns without fetching.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.match_comp_block_layout, this, true)
        onInflateComplete(this)
    }

    private fun onInflateComplete(itemView: View) {
        mGridView = itemView.findViewById<HorizontalGridView?>(R.id.list_view)?.apply {
            val margin = context?.resources?.getDimensionPixelSize(R.dimen.width_48px) ?: 0
            horizontalSpacing = margin
        }

        // mMenuStyle is still null here. setMenuStyle later pushes the real style into this
        // selector and refreshes the bound items.
        val ps = MatchPresenterSelector(mMenuStyle, this)
        mArrayObjectAdapter = ArrayObjectAdapter(ps)
        val mAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        mGridView?.adapter = mAdapter

        // currentPosition is an adapter position, so 0 means the MatchMore card and match k is at
        // k + 1. Click tracking and the reservation flow read it.
        mGridView?.setOnChildSelectedListener { parent, child, position, subPosition ->
            currentPosition = position
        }

        tryToRequestData()
    }

    private var currentPosition = 0

    // Runs only after both setAppLifeCycle (model) and setData (page) have supplied their values;
    // otherwise it returns before mRequesting is set, so a later call can still proceed.
    private fun tryToRequestData() {
        if (mRequesting) {
            TvLogHelper.info(TAG, "正在请求数据中...，请稍后")
            return
        }
        TvLogHelper.info(TAG, "尝试请求数据...，当前page=$mPage, mMatchModel=$mMatchModel")
        val model = mMatchModel ?: return
        val page = mPage ?: return
        mRequesting = true
        // blockType "16" selects the category-driven query. Any other type queries by the page's
        // program list.
        val isAutoCompComp = TextUtils.equals(page.blockType, "16")
        val categoryId = page.categoryId
        if (isAutoCompComp) {
            if (categoryId.isNullOrEmpty()) {
                onGetMatchError(null, "1005", "栏目ID为空", null)
                return
            }
            // The second comma-separated part of the category id is sent. For example, "a,b"
            // becomes "b", and an id with no comma is sent whole.
            model.getMatchAutoCompetitionsBlock(safeSplitGet(categoryId, ",", 1)) {
                success {
                    onMatchResult(categoryId, it?.data)
                }
                failure { code, desc, t ->
                    onGetMatchError(categoryId, code, desc, t)
                }
            }
        } else {
            // Entries whose l_contentType is not CT/TX-CT/TV/TX-TV are wrapped as synthetic Match
            // objects and reinserted at their original index, clamped to the list size. Example:
            // programs [P0(CT), P1(other), P2(CT)] with returned [M0, M2] gives [M0, P1', M2]. If
            // the response data is null, nothing is inserted and only MatchMore is shown.
            model.getMatchByMatchIdsBlock(page.programs) {
                success {
                    val data = it?.data?.toMutableList()
                    page.programs!!.forEachIndexed { index, program ->
                        if (program.l_contentType !in listOf("CT", "TX-CT", "TV", "TX-TV")) {
                            val match = Match()
                            match.program = program

                            match.substanceid = program.substanceid
                            match.substancename = program.substancename
                            match.contentType = program.contentType
                            match.l_actionType = program.l_actionType
                            data?.let { list ->
                                list.add(minOf(index, list.size), match)
                            }
                        }
                    }
                    onMatchResult(categoryId, data)
                }
                failure { code, desc, t ->
                    onGetMatchError(categoryId, code, desc, t)
                }
            }
        }
    }

    // Returns origin unchanged when it is empty or lacks the separator. When the separator is
    // present, split yields at least two parts, so index 1 exists; a higher index could exceed the
    // parts.
    private fun safeSplitGet(origin: String, chars: String, index: Int): String {
        return if (origin.isEmpty()) {
            origin
        } else if (origin.indexOf(chars) < 0) {
            origin
        } else {
            origin.split(chars)[index]
        }
    }

    // The grid's selected position is captured before resetDataList clears the adapter, because
    // clearing moves the selection. -1 means the grid did not hold focus.
    private fun onMatchResult(categoryId: String?, match: List<Match>?) {
        TvLogHelper.info(TAG, "onMatchResult categoryId=$categoryId matches=${match?.size}")
        val keep = if (mGridView?.hasFocus() == true) {
            mGridView?.selectedPosition ?: 0
        } else {
            -1
        }
        resetDataList(categoryId)
        mResutlMatch = match
        match?.forEach {
            // Binder type 1 becomes MatchSingle and 3 becomes MatchEnd. Every other value becomes
            // MatchNormal.
            val processAsType = mMatchBinder.getMatchItemType(it)
            val newData = when (processAsType) {
                1 -> {
                    MatchSingle(categoryId, it)
                }

                3 -> {
                    MatchEnd(categoryId, it)
                }

                else -> {
                    MatchNormal(categoryId, it)
                }
            }
            mArrayObjectAdapter?.add(newData)
            // Set inside the loop, so an empty or null result leaves the flag unchanged and does
            // not start the periodic refresh.
            mDataReady = true
        }
        removePosterHolder(keep)
        mRequesting = false

        // Delayed 500 ms so the grid has laid out its view holders before exposure visibility is
        // checked by adapter position.
        mGridView?.postDelayed(Runnable {
            uploadSensorRightListItemShow(match)
        }, 500)
    }

    // Leaves only the MatchMore card and removes the placeholder. With no keep value,
    // removePosterHolder works out the focus target from the current focus state.
    internal fun onGetMatchError(categoryId: String?, code: String?, desc: String?, throwable: Throwable?) {
        resetDataList(categoryId)
        TvLogHelper.exception(TAG, "code=$code desc=$desc", throwable)
        removePosterHolder()
        mRequesting = false
    }

    // Every rebuild, whether success or error, starts from a single MatchMore entry. The adapter
    // therefore never has fewer than one item afterwards.
    private fun resetDataList(categoryId: String?) {
        mArrayObjectAdapter?.clear()
        mArrayObjectAdapter?.add(MatchMore(categoryId, mPage))
    }

    // Removes the loading placeholder tagged "holder" and decides where focus should go. If the
    // placeholder held focus, the focused child's index inside it is used. If the block has no
    // focus, -1 skips restoring. If the grid has focus and no keep was passed, its selection is
    // used. The index is clamped to the last item; for example, keep 5 with 3 items gives 2. The
    // request is then posted so the grid has rebound.
    private fun removePosterHolder(keep: Int = -1) {
        var focusIndex = keep
        findViewWithTag<ViewGroup?>("holder")?.apply {
            if (hasFocus()) {
                focusIndex = indexOfChild(findFocus())
            }
            (parent as? ViewGroup)?.removeView(this)
        }

        if (!hasFocus()) {
            focusIndex = -1
        } else {
            if (mGridView?.hasFocus() == true && keep < 0) {
                focusIndex = mGridView?.selectedPosition ?: -1
            }
        }

        if (focusIndex >= 0) {
            // 恢复列表焦点前先保持Activity焦点
            KeepFocusUtil.keepActivityFocus(context)
            mArrayObjectAdapter?.apply {
                if (focusIndex >= size()) {
                    focusIndex = size() - 1
                }
            }
            mGridView?.post(
                Runnable {
                    removePosterHolderFocus(focusIndex)
                })
        }
    }

    // An index above 0 selects that grid position. Index 0 is the MatchMore card, so focus instead
    // goes to the child with mLastFocusedId inside the first grid child, returning the user to the
    // same button.
    private fun removePosterHolderFocus(focusIndex: Int) {
        if (focusIndex > 0) {
            mGridView?.setSelectedPosition(focusIndex)
            mGridView?.requestFocus()
        } else {
            val cardView = mGridView?.getChildAt(0)
            if (cardView != null) {
                cardView.findViewById<ScaleRelativeLayout?>(mLastFocusedId)?.requestFocus()
                TvLogHelper.info(TAG, "请求焦点 lastFocusView=$cardView")
            }
        }
    }

    override fun onClick(t: Any?, viewId: Int?) {
        TvLogHelper.info(
            TAG,
            "onClick: position =  $currentPosition  "  + "item = " + t + ", viewId = " + viewId
        )
        if (t is Match) {
            uploadSensorPageClick(t)
        } else if (t is MatchMore) {
            val match = Match()
            match.contentId = t.categoryId
            match.programId = t.categoryId
            match.title = "全部赛程"
            if (viewId != R.id.id_block_242_one_click_reservation) {
                uploadSensorPageClick(match, viewId)
            } else {
                processOpenOneClickReservationAction(match, t, viewId)
            }
        }
    }

    override fun onItemFocusChange(t: Any?, hasFocus: Boolean, viewId: Int?) {
        TvLogHelper.info(TAG, "onItemFocusChange, item = $t, hasFocus = $hasFocus, viewId = $viewId")
        mLastFocusedId = viewId ?: 0
    }

    // Executed 100 ms after addFocusables saw the block lose focus, unless a later addFocusables
    // call with focus back inside cancelled it. It marks the block unfocused and resets exposure
    // flags.
    override fun run() {
        mHasFocus = false
        onLostFocus()
    }

    private var mHasFocus = false

    // Only the first child focus after a loss triggers onFocusIn. Moving between cards inside the
    // block does not send exposures again.
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (!mHasFocus) {
            mHasFocus = true
            onFocusIn()
        }
    }

    // Focus searches call this method. While focus is still inside, any pending loss check is
    // cancelled; once focus is outside after having been inside, the loss check is scheduled.
    override fun addFocusables(views: ArrayList<View?>?, direction: Int, focusableMode: Int) {
        super.addFocusables(views, direction, focusableMode)
        if (hasFocus()) {
            removeCallbacks(this)
        } else if (mHasFocus) {
            postDelayed(this, 100)
        }
    }

    private fun onLostFocus() {
        resetUpload()
        TvLogHelper.error("AutoCompMatchBlock", "onLostFocus()")
    }

    // Re-checks which items are on screen, using position + 1 to skip MatchMore. It then sends
    // contentView only for visible items not yet uploaded since the last resetUpload.
    private fun onFocusIn() {
        visibilityPositions.forEachIndexed { position, itemBean ->
            itemBean.visibility = mGridView?.findViewHolderForAdapterPosition(position + 1) != null

            if (!itemBean.visibility || itemBean.uploaded) {
                return@forEachIndexed
            }
            itemBean.uploaded = true
            mResutlMatch?.let { match ->
                uploadSensorContentView(match, itemBean.positon)
            }
        }

        TvLogHelper.error("AutoCompMatchBlock", "onFocusIn()")
    }

    // A visible placeholder takes priority. Otherwise the grid is used, and if the grid is absent,
    // the block itself.
    override fun getFirstFocusView(): View {
        return findViewWithTag<ViewGroup?>("holder")?.let {
            if (it.visibility != View.VISIBLE) {
                return@let null
            }
            it
        } ?: mGridView ?: this
    }

    override fun requestDefaultFocus(): Boolean {
        findViewWithTag<ViewGroup?>("holder")?.let {
            if (it.visibility == View.VISIBLE) {
                return it.requestFocus()
            }
        }
        return mGridView?.requestFocus() ?: false
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    // Stops observing, cancels the refresh job, and drops the page. Any later tryToRequestData
    // then returns early on the null page.
    override fun onDestroy(owner: LifecycleOwner) {
        mLifeCycleOwner?.lifecycle?.removeObserver(this)
        mRefreshJob?.let {
            it.cancel()
        }
        mRefreshJob = null

        mPage = null
        mData.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetUpload()
    }

    // Cancels any existing job before starting a new one. Each refresh tick re-enters
    // tryToRequestData, where mRequesting skips a tick that overlaps a request in flight.
    private fun onDataReady() {
        mRefreshJob?.let {
            it.cancel()
            mRefreshJob = null
        }
        mRefreshJob = mMatchModel?.startPeriodicRefresh(from = MatchModel.MatchFrom.BLOCK, block = {
            tryToRequestData()
        })
    }

    // Storing the page and requesting immediately means a request is made here only if
    // setAppLifeCycle has already supplied the model.
    override fun setData(page: Page?) {
        TvLogHelper.info(TAG, "setData page=$page")
        mPage = page
        tryToRequestData()
    }

    override fun isPageReady(): Boolean {
        return super<MainPageView>.isPageReady()
    }

    // The range is mres.size + 1 so the leading MatchMore card is also rebound with the new style.
    // Errors are printed and otherwise ignored.
    override fun setMenuStyle(style: PageConfig?) {
        TvLogHelper.info(TAG, "setMenuStyle style=$style")
        mMenuStyle = style
        try {
            val ps = mArrayObjectAdapter?.presenterSelector
            if (ps is MatchPresenterSelector) {
                ps.updateMenuStyle(mMenuStyle)
                mResutlMatch?.let { mres ->
                    if (mres.isNotEmpty()) {
                        mArrayObjectAdapter?.notifyItemRangeChanged(0, mres.size + 1)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Obtains the shared MatchModel from the host's ViewModelStore and registers this view for
    // lifecycle callbacks. onDestroy then releases the refresh job.
    override fun setAppLifeCycle(lifecycle: LifecycleStoreHolder?) {
        TvLogHelper.info(TAG, "setAppLifeCycle lifecycle=$lifecycle")
        super<MainPageView>.setAppLifeCycle(lifecycle)
        mViewModeStore = lifecycle?.viewModelStore
        mMatchModel = mViewModeStore?.getStoreViewModel(MatchModel::class.java)

        mLifeCycleOwner = lifecycle?.lifecycleOwner
        mLifeCycleOwner?.lifecycle?.addObserver(this)
    }

    // These overrides forward to the MainPageView defaults without adding behaviour.
    // setBlockBuilder and setPageUUID ignore their arguments.
    override fun setPageData(page: Page?, data: MutableList<out Program>?) {
        super<MainPageView>.setPageData(page, data)
    }

    override fun setData(data: SensorAutoData?) {
        super<MainPageView>.setData(data)
    }

    override fun setData(page: Page?, data: SensorAutoData?) {
        super<MainPageView>.setData(page, data)
    }

    override fun setData(page: Page?, reservationDataBean: ReservationDataBean?) {
        super<MainPageView>.setData(page, reservationDataBean)
    }

    override fun setData(page: Page?, suggest: AutoSuggest?) {
        super<MainPageView>.setData(page, suggest)
    }

    override fun setData(page: Page?, suggest: AutoThemeSuggest?) {
        super<MainPageView>.setData(page, suggest)
    }

    override fun setData(page: Page?, block: AutoBlock?) {
        super<MainPageView>.setData(page, block)
    }

    override fun setData(page: Page?, data: MutableList<TencentSubContent>?) {
        super<MainPageView>.setData(page, data)
    }

    override fun isAllowShakeRight(): Boolean {
        return super<MainPageView>.isAllowShakeRight()
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return super<MainPageView>.interruptKeyEvent(event)
    }

    override fun getTopMarginSpace(): Int {
        return super<MainPageView>.getTopMarginSpace()
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        super<MainPageView>.setItemClickListener(listener)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {}

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {}

    override fun setExtends(map: HashMap<*, *>?) {
        super<MainPageView>.setExtends(map)
    }

    // One ItemBean per match index, recording whether its card is currently bound and whether its
    // exposure has been sent. resetUpload clears the sent flags.
    val visibilityPositions: MutableList<ItemBean> = ArrayList()

    // Removes every scroll listener on the grid so repeated refreshes do not stack them, then
    // rebuilds the visibility list. Visible items are uploaded immediately only while the block
    // has focus. The new listener re-checks visibility on each scroll and uploads items that have
    // newly appeared, using the list size captured at this call.
    private fun uploadSensorRightListItemShow(dataList: List<Match>?) {
        try {
            mGridView?.clearOnScrollListeners()
            val actualListSize: Int = dataList?.size ?: 0
            visibilityPositions.clear()
            (0 until actualListSize).forEach { itemPosition ->
                val itemBean = ItemBean()
                itemBean.positon = itemPosition
                itemBean.visibility = mGridView?.findViewHolderForAdapterPosition(itemPosition + 1) != null
                if (mHasFocus && itemBean.visibility && !itemBean.uploaded) {
                    itemBean.uploaded = true
                    uploadSensorContentView(dataList, itemBean.positon)
                }
                visibilityPositions.add(itemBean)
            }

            mGridView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (0 until actualListSize).forEach { itemPosition ->
                        visibilityPositions[itemPosition].visibility =
                            recyclerView.findViewHolderForAdapterPosition(itemPosition + 1) != null
                    }

                    visibilityPositions.forEach { item ->
                        if (item.visibility && !item.uploaded) {
                            item.uploaded = true
                            uploadSensorContentView(dataList, item.positon)
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Clears both the per-position flags and each match's upload marker, so the next focus entry
    // can report the same items again.
    private fun resetUpload() {
        visibilityPositions.forEach { it.uploaded = false }
        mResutlMatch?.forEach { it.upload = 0 }
    }

    // A user who is not logged in gets the login popup, and the click is still tracked. Otherwise
    // the second-level category is taken only from a category id with exactly two comma parts:
    // "a,b" gives "b", while "a" or "a,b,c" gives "" and shows the failure toast. The server is
    // then asked whether a reservation exists; "exist" shows a toast, and any other reply reserves
    // with the program at currentPosition.
    private fun processOpenOneClickReservationAction(item: Match, data: MatchMore, viewId: Int?) {
        try {
            if (!UCUtils.isLogined()) {
                TvLogHelper.info(TAG, "processOpenOneClickReservationAction user not login, start login page")
                val loginMsg = LoginMsg(2, 1, "242block_oneReserve")
                val loginExtension = LoginExtension(0, null, null, loginMsg.toLoginString())
                LoginUtil.loginPopupWithExtension(context, this@AutoCompMatchBlock, MineHeadPlaceholder(), loginExtension)
                LoginUtil.performingClick = false

                uploadSensorPageClick(item, viewId)
                return
            }
            var cateLv2Id = ""
            if (data is MatchMore) {
                var strArr = data.categoryId?.split(",")
                if (strArr != null && strArr.size == 2) {
                    cateLv2Id = strArr[1]
                }
                if (TextUtils.isEmpty(cateLv2Id)) {
                    ToastUtil.createToastFromRes(context, R.string.reservation_fail_tip, Toast.LENGTH_LONG).show()
                    TvLogHelper.info(TAG, "processOpenOneClickReservationAction cateLv2 is empty, no cateLv2")
                    return
                }
                UserCenterService.getReservationByColumn(cateLv2Id, "CATEGORY_TREE", object : UCCallback {
                    override fun onSuccess(s: String?) {
                        TvLogHelper.info(TAG, "getReservationOneClickState onSuccess s = $s")
                        if (TextUtils.equals(s, "exist")) {
                            ToastUtil.createToastFromRes(context, R.string.already_reserved, Toast.LENGTH_LONG).show()
                        } else {
                            val program = data.page?.programs?.get(currentPosition)
                            doOneClickReservation(context, cateLv2Id, "", "一键预约", program, item, viewId)
                        }
                    }

                    override fun onFailed(resultBean: ResultBean) {
                        TvLogHelper.info(TAG, "getReservationOneClickState failed resultBean = $resultBean")
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.createToastFromRes(context, R.string.reservation_fail_tip, Toast.LENGTH_LONG).show()
            TvLogHelper.info(TAG, "processOpenOneClickReservationAction exception e = ${e.message}")
        }
    }

    // Builds the reservation request as type CATEGORY_TREE with the program's level types. Success
    // shows a toast and tracks the click; failure is only logged.
    private fun doOneClickReservation(context: Context, categoryId: String?, categoryName:String?, buttonName: String?,program: Program?, item: Match, viewId: Int?) {
        if (categoryId.isNullOrEmpty()) {
            TvLogHelper.info(TAG, "doOneClickReservation categoryId is empty, return")
            return
        }
        val data = UpdateRemindSucData(buttonName, categoryId, categoryName, program?.getFirstLevelProgramType(),
                program?.getSecondLevelProgramType(), "CATEGORY_TREE")
        UserCenterService.addReservation(context, data, true, object : UCCallback {
            override fun onSuccess(s: String?) {
                ToastUtil.createToastFromRes(context, R.string.reservation_success_tip, Toast.LENGTH_LONG).show()
                uploadSensorPageClick(item, viewId)
            }

            override fun onFailed(resultBean: ResultBean) {
                TvLogHelper.info(TAG, "doOneClickReservation failed resultBean = $resultBean")
            }
        })
    }

    // Sends nothing unless the content-view switch is "1" and index i is in range. Id and name
    // fall back from substance fields to contentId/title and then to "". recommendPosition uses
    // setRecommendPosition(i), falling back to i + 1.
    private fun uploadSensorContentView(programs: List<Match>?, i: Int) {
        if (!TextUtils.equals("1",  Constant.contentViewSwitch)){
            return
        }
        if (programs.isNullOrEmpty() || i >= programs.size) {
            return
        }
        mResutlMatch?.getOrNull(i)?.upload = 1

        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.apply {
            val item = programs[i]
            val substanceid: String = item.substanceid ?: item.contentId ?: ""
            putValue("substanceid", substanceid)
            val substancename: String = item.substancename ?: item.title ?: ""
            putValue("substancename", substancename)
            putValue("contentType", item.contentType ?: "")
            val recommendPosition: String? = setRecommendPosition(i)
            putValue("recommendPosition", recommendPosition ?: (i + 1).toString())
            putValue("masterplateid", mPage?.layoutCode)
            putValue("original_contentType", "")
            putValue("original_firstLevelProgramType", "")
            putValue("topicID", mPage?.blockId)
            putValue("topicName", mPage?.blockTitle)
            putValue("actiontype", item.l_actionType ?: "OPEN_DETAILS")
            putValue("recommendTitle", item.title)
            putValue("tacticMsg", item.program?.tacticMsg ?: "")
            putValue("dataMsg", item.program?.reportData ?: "")
            putValue("resultIdStorey", item.program?.resultIdStorey ?: "")
            putValue("firstLevelProgramType", "")
            putValue("secondLevelProgramType", "")
            putValue("buttonName", "")
            val eventInfo = JSONObject()
            // msg is "reserve|1|<second category part>" only when reservationSwitch is 1 and
            // oneClickRezSwitch is "1". Every other combination gives "reserve|0|".
            if (mPage?.reservationSwitch == 1) {
                if (mPage?.oneClickRezSwitch == "1") {
                    try {
                        val strArr = mPage?.categoryId?.split(",")
                        eventInfo.put(
                            "msg", "reserve|1|${if (strArr != null && strArr.size == 2) strArr[1] else ""}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    eventInfo.put("msg", "reserve|0|")
                }
            } else {
                eventInfo.put("msg", "reserve|0|")
            }
            eventInfo.put("scene", "panel_content_content")
            trackEvent("contentView", eventInfo)
        }
    }

    private fun uploadSensorPageClick(item: Match, viewId: Int? = null) {
        try {
            val eventInfo = JSONObject()
            eventInfo.put("ClickType", "内容")
            if (item.title == "全部赛程") {
                eventInfo.put("ClickType", "按钮")
            }
            eventInfo.put("blockLocation", "")
            val nextSensorData = JSONObject()
            nextSensorData.put("playSource", "其他")
            SensorDataSdk.setNextSensorData(nextSensorData)
            val ctx: Context = context ?: return
            val tClass = ContentClickTracker::class.java
            try {
                val tObj = tClass.newInstance()
                var oneClickSubstanceId = ""
                if (mPage?.reservationSwitch == 1 && mPage?.oneClickRezSwitch == "1") {
                    try {
                        val strArr = mPage?.categoryId?.split(",")
                        oneClickSubstanceId = if (strArr != null && strArr.size == 2) strArr[1] else ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                when (viewId) {
                    R.id.id_block_242_one_click_reservation -> {
                        tObj.scene = "panel_content_one-reserve"
                        tObj.sceneCode = "一键预约"
                        tObj.substanceId = oneClickSubstanceId
                        tObj.substanceName = ""
                        tObj.contentType = "CATEGORY_TREE"
                        tObj.recommendPosition = "0"
                    }
                    R.id.id_block_242_schedule -> {
                        tObj.scene = "panel_content_allSchedule"
                        tObj.sceneCode = "全部赛程"
                        tObj.substanceId = oneClickSubstanceId
                        tObj.substanceName = ""
                        tObj.recommendPosition = "0"
                    }
                    R.id.id_all_match_schedule -> {
                        tObj.scene = "panel_content_allSchedule"
                        tObj.sceneCode = "全部赛程"
                        tObj.substanceId = ""
                        tObj.substanceName = ""
                        tObj.recommendPosition = ""
                    }
                    else -> {
                        tObj.scene = "panel_content_content"
                        tObj.sceneCode = ""
                        val substanceid = item.substanceid ?: item.contentId ?: ""
                        tObj.substanceId = substanceid
                        val substancename = item.substancename ?: item.title ?: ""
                        tObj.substanceName = substancename
                        tObj.contentType = item.contentType ?: ""
                        // currentPosition counts MatchMore, so 1 is subtracted to get the program
                        // index. For example, position 3 looks up program 2's cellCode, and
                        // position 0 gives -1, which maps to "0".
                        val recomPosition = setRecommendPosition(currentPosition-1)
                        tObj.recommendPosition = recomPosition ?: currentPosition.toString()
                    }
                }
                val referPage = if (mPage?.reservationSwitch == 1 && mPage?.oneClickRezSwitch == "1") {
                    "reserve|1|$oneClickSubstanceId"
                } else {
                    "reserve|0|"
                }
                tObj.referrerPage = referPage
                tObj.topicId = mPage?.blockId ?: ""
                tObj.topicName = mPage?.blockTitle ?: ""
                tObj.recommendTitle = item.title ?: ""
                tObj.actionType = item.l_actionType ?: "OPEN_DETAILS"
                tObj.subRecommendPosition = item.program?.tacticMsg ?: ""
                tObj.programTitle = item.program?.reportData ?: ""
                tObj.resultIdStorey = item.program?.resultIdStorey ?: ""
                TvLogHelper.debug(tClass.simpleName, "track: $tObj")
                tObj.trackEvent(ctx, eventInfo)
            } catch (e: Exception) {
                TvLogHelper.exception("TClass.java", "track: ", e)
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "uploadSensorPageClick: " + e.message)
        }
    }

    // blockType "1" returns i + 1. With no programs it returns null. A negative i returns "0", an
    // index past the end returns null, and anything else returns that program's cellCode.
    private fun setRecommendPosition(i: Int): String? {
        if (TextUtils.equals(mPage?.blockType, "1")) {
            return (i + 1).toString()
        }
        if (mPage?.programs.isNullOrEmpty()) {
            return null
        }
        val recommendPosition: String?
        if (i < 0) {
            recommendPosition = "0"
        } else {
            val size = mPage?.programs?.size ?: 0
            if (i >= size) {
                recommendPosition = null
            } else {
                recommendPosition = mPage?.programs?.get(i)?.cellCode
            }
        }
        return recommendPosition
    }
}
