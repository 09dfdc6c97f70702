/*
 * A TV page for one media account: a header with avatar, name and index, a paged column list, and
 * a paged program list the user switches between latest and hottest. onCreate wires listeners,
 * then initData reads the media id from the intent, asks the ViewModel for page info and
 * subscription state, and builds the column and program paged lists. handlePageWrapper fills the
 * header and hands the page to both adapters, or shows an error and closes the page. D-pad focus
 * between the subscribe button, the two tab buttons and the lists is rewired whenever the tab
 * changes or no columns turn out to exist. Subscribe clicks and tab clicks also send tracking
 * events.
 */
package com.renrofen.aitv2.otherpage.media

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiMediaPage
import com.renrofen.aitv2.bean.AiMediaPageWrapper
import com.renrofen.aitv2.bean.AiColumn
import com.renrofen.aitv2.bean.SearchProgram
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.AiTvBaseActivity
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.SubscriberSourceType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventMediaHomePageClick
import com.renrofen.aitv2.track.TrackEventPageExposure
import com.renrofen.aitv2.track.TrackEventUsersSub
import com.renrofen.aitv2.view.AiMediaPageBigAvatar2
import com.renrofen.aitv2.view.RoundCornerImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

@NBSInstrumented
class AiMediaPageActivity : AiTvBaseActivity() , CoroutineScope,
        View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Callers must put the media id under EXTRA_MEDIA_ID. The two type constants are the values
     * passed to changeProgramListType and to the program data source factory.
     */
    companion object {
        private const val TAG = "AiMediaPageActivity"
        const val EXTRA_MEDIA_ID = "MEDIA_ID_KEY"
        const val PROGRAM_LIST_TYPE_LATEST = 0
        const val PROGRAM_LIST_TYPE_HOTTEST = 1

        /**
         * Page lists are dropped without effect if the list's adapter is not an
         * AiMediaPageProgramAdapter.
         */
        private fun AiMediaPageActivity.submitProgramList(list: PagedList<SearchProgram>) {
            Logger2.debug(TAG, "mProgramListLiveData: onChange ")
            val adapter =
                    findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).adapter
            if (adapter is AiMediaPageProgramAdapter) {
                adapter.submitList(list)
            }
        }
        /**
         * Success needs all three of a wrapper, code 0 and non-null data. Any other emission
         * closes the page through getMediaPageFailed. The exposure event is sent on every
         * successful emission, not only the first.
         */
        private fun AiMediaPageActivity.handlePageWrapper(wrapper: AiMediaPageWrapper?) {
            val data = wrapper?.data
            if (wrapper != null && wrapper.code == 0 && data != null) {
                fillMediaPageHead(data)
                val adapterColumn =
                        findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).adapter
                if (adapterColumn is AiMediaPageColumnAdapter) {
                    adapterColumn.mediaPage = data
                }
                val adapterProgram =
                        findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).adapter
                if (adapterProgram is AiMediaPageProgramAdapter) {
                    adapterProgram.mediaPage = data
                }
                //计入神策
                val trackEventPageExposure=TrackEventPageExposure()
                trackEventPageExposure.trackBean.substanceid=data.id.toString()
                trackEventPageExposure.trackBean.substancename=data.name
                trackEventPageExposure.trackBean.pageType="媒体号主页"
                 SensorTrack.instant.track(trackEventPageExposure)
            } else {
                getMediaPageFailed()
            }
        }
        private fun AiMediaPageActivity.submitColumnList(list: PagedList<AiColumn>) {
            Logger2.debug(TAG, "columnLiveData: onChange")
            val mAdapter =
                    findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).adapter
            if (mAdapter is AiMediaPageColumnAdapter) {
                mAdapter.submitList(list)
            }
        }
    }
    /**
     * The activity's scope is the MainScope below, so work launched through the activity is
     * cancelled in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
    lateinit var traceUnit: NBSTraceUnit
    private val coroutineScope = MainScope()
    /**
     * The ViewModel is created on first use with its own scope, which onDestroy leaves running,
     * so a subscribe or unsubscribe still completes after the page is left.
     */
    private val mViewModel: AiMeidaPageViewModel by lazy {
        ViewModelProviders.of(this, AiMeidaPageViewModelFactory(MainScope()))[AiMeidaPageViewModel::class.java]
    }

    /**
     * Set only in fillMediaPageHead. It supplies the name and video types for the subscribe
     * tracking events, which fall back to empty strings while it is null.
     */
    private var mediaPage: AiMediaPage? = null
    /**
     * Kept so its observers can be removed when the tab changes; otherwise the old type's pages
     * would keep arriving in the adapter.
     */
    private var mProgramListLiveData: LiveData<PagedList<SearchProgram>>? = null
    private var mediaId: String? = null
    /**
     * It starts at -1, which matches neither type, so the first changeProgramListType call from
     * initData never returns early.
     */
    private var programListType = -1
    private var subscribedMedia: Media? = null

    private fun changeProgramListType(type: Int) {
        Logger2.debug(TAG, "changeProgramListType: $type $programListType")
        if (programListType == type) {
            return
        }

        // The old observers are removed first and the adapter is cleared with null, so items of
        // the previous type are not shown while the new list loads.
        mProgramListLiveData?.removeObservers(this)
        findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).apply {
            (adapter as? AiMediaPageProgramAdapter)?.submitList(null)
        }
        // A new data source factory is built for each type. With placeholders enabled, the
        // adapter's itemCount can include items not yet loaded.
        mProgramListLiveData = LivePagedListBuilder(
                MediaProgramPageDataSourceFactory(mediaId!!, this, type),
                PagedList.Config.Builder()
                        .setPageSize(20)
                        .setEnablePlaceholders(true)
                        .setInitialLoadSizeHint(20)
                        .build()
        )
                .build()
        mProgramListLiveData?.observe(this, Observer { submitProgramList(it) })

        programListType = type
        // Whichever tab is selected becomes the focus target both when moving down from the column
        // list and when moving up from the program list.
        if (type == PROGRAM_LIST_TYPE_LATEST) {
            findViewById<Button>(R.id.ai_media_page_program_latest_button).isSelected = true
            findViewById<Button>(R.id.ai_media_page_program_hottest_button).isSelected = false

            findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).mDownFocusView =
                    findViewById<Button>(R.id.ai_media_page_program_latest_button)
            findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).mUpFocusView =
                    findViewById<Button>(R.id.ai_media_page_program_latest_button)
        } else {
            findViewById<Button>(R.id.ai_media_page_program_latest_button).isSelected = false
            findViewById<Button>(R.id.ai_media_page_program_hottest_button).isSelected = true

            findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).mDownFocusView =
                    findViewById<Button>(R.id.ai_media_page_program_hottest_button)
            findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).mUpFocusView =
                    findViewById<Button>(R.id.ai_media_page_program_hottest_button)
        }
        // The subscribe button's down target is changed here only when the column adapter already
        // reports items. With no adapter or zero items, the current nextFocusDownId is kept. The
        // value 1 compared here is PROGRAM_LIST_TYPE_HOTTEST.
        if ((findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).adapter?.itemCount ?: 0) != 0) {
            findViewById<Button>(R.id.ai_media_page_subscribe_button).nextFocusDownId =
                    if (programListType == 1) {
                        R.id.ai_media_page_program_hottest_button
                    } else {
                        R.id.ai_media_page_program_latest_button
                    }
        }
    }

    /**
     * Decides from the stored subscription record, read fresh from the ViewModel, not from the
     * button's selected state. No record means subscribe; a record means unsubscribe.
     */
    private fun changeSubscribeStatus() {
        Logger2.debug(TAG,"changeSubscribeStatus: isLogin==="+AiTVConfig.instant.isLogin.invoke())
        subscribedMedia = mViewModel.getMediaSubscribeStatus(mediaId!!)
        if (subscribedMedia == null) {
            //用户未关注
            if (mViewModel.pageLiveData.value == null) {
                GlobalConfig.showToast(this, "暂未获取到媒体号信息")
                return
            }
            mediaId?.let {
                mViewModel.insertMedia(it)
                findViewById<Button>(R.id.ai_media_page_subscribe_button).isSelected = true
            }
            //计入神策
            val trackEventUsersSub= TrackEventUsersSub(mediaId!!,mediaPage?.name?:"","订阅","媒体号主页")
             trackEventUsersSub.trackBean.mediafirstLevelProgramType=mediaPage?.videoType?:""
            trackEventUsersSub.trackBean.mediasecondLevelProgramType=mediaPage?.videoClass?:""
            SensorTrack.instant.track(trackEventUsersSub)

        } else {
            // Only subscriptions whose source is OPTIONAL can be cancelled here. Any other source
            // only shows the can't-cancel toast, and the button state is left unchanged.
            if (subscribedMedia!!.subscriberSource == SubscriberSourceType.OPTIONAL) {
                mViewModel.deleteMediaById(mediaId!!)
                findViewById<Button>(R.id.ai_media_page_subscribe_button).isSelected = false
                //计入神策
                val trackEventUsersSub= TrackEventUsersSub(mediaId!!,mediaPage?.name?:"","取消订阅","媒体号主页")
                trackEventUsersSub.trackBean.mediafirstLevelProgramType=mediaPage?.videoType?:""
                trackEventUsersSub.trackBean.mediasecondLevelProgramType=mediaPage?.videoClass?:""
                SensorTrack.instant.track(trackEventUsersSub)
            } else {
                GlobalConfig.showToast(
                        this,
                        (resources.getString(R.string.ai_default_subscribe_can_not_cancel))
                )
            }
        }
    }

    /**
     * Runs on each successful page emission. It replaces mediaId with the id from the server data
     * and stores the page for later tracking.
     */
    private fun fillMediaPageHead(data: AiMediaPage) {
        Logger2.info(TAG, "填充媒体号头部==fillMediaPageHead: $data")
        mediaId = data.id.toString()
        mediaPage = data
        // The content view is made visible only here, so it keeps the visibility set in the layout
        // until a page loads.
        findViewById<ConstraintLayout>(R.id.ai_media_page_content_view).visibility = View.VISIBLE
        // Focus starts on the column list once the content view becomes visible. It is asked by a
        // post, so that it comes after the window's first traversal: leaving touch mode there
        // takes the focus from the still empty list, and the first list laid out would get it.
        val columnList = findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list)
        columnList.post { columnList.requestFocus() }
        // The same default avatar drawable is passed for both fallback arguments of loadImage.
        findViewById<RoundCornerImageView>(R.id.ai_media_page_avatar).loadImage(
                data.logo,
                R.drawable.ai_media_default_avatar,
                R.drawable.ai_media_default_avatar
        )
        findViewById<AiMediaPageBigAvatar2>(R.id.ai_media_page_avatar_big).fillFuzzyAvatar(data.logo)
        // A null name is shown as empty text.
        findViewById<TextView>(R.id.ai_media_page_name).text = data.name.orEmpty()
        findViewById<AiMediaPageIndexView>(R.id.ai_media_page_index_view).setData(data)

    }

    /**
     * Used both when the intent has no id and when the page request fails. In both cases the page
     * closes after the toast.
     */
    private fun getMediaPageFailed() {
        Logger2.debug(TAG, "getMediaPageFailed: ")
        GlobalConfig.showErrorToast(this, (resources.getString(R.string.ai_get_media_page_failed)))
        finish()
    }

    private fun initData() {
        mediaId = intent.getStringExtra(EXTRA_MEDIA_ID)

        // This check runs before any of the mediaId!! uses below, so they cannot throw for a
        // missing or empty extra.
        if (mediaId.isNullOrEmpty()) {
            getMediaPageFailed()
            return
        }
        // The request is started before the observer is attached. Because LiveData passes its
        // current value to a new observer, a result already set is still handled.
        mViewModel.getMediaPageInfo(mediaId!!)
        mViewModel.pageLiveData.observe(this,
                Observer { wrapper -> handlePageWrapper(wrapper) }
        )

        // 订阅状态
        subscribedMedia = mViewModel.getMediaSubscribeStatus(mediaId!!)
        // The initial button state comes from the stored subscription only. After that,
        // changeSubscribeStatus keeps it in step.
        findViewById<Button>(R.id.ai_media_page_subscribe_button).isSelected =
                subscribedMedia != null

        // The column LiveData is not stored; its observer stays for the activity's lifecycle. The
        // no-columns callback reads programListType when it runs, points the subscribe button down
        // to the current tab, hides the column header and list, and marks the program adapter with
        // isTopicFirst.
        LivePagedListBuilder(
                MediaColumnPageDataSourceFactory(mediaId!!, this) {
                    //没有专题块，更改布局
                    Logger2.debug(TAG, "this media has no columns: ")

                    // 订阅按钮向下指向最新或者最热
                    findViewById<Button>(R.id.ai_media_page_subscribe_button).nextFocusDownId =
                            if (programListType == 1) {
                                R.id.ai_media_page_program_hottest_button
                            } else {
                                R.id.ai_media_page_program_latest_button
                            }
                    findViewById<ImageView>(R.id.ai_column_list_icon).visibility = View.GONE
                    findViewById<TextView>(R.id.ai_column_list_title).visibility = View.GONE
                    findViewById<AiMediaPageColumnListView>(R.id.ai_media_page_column_list).visibility =
                            View.GONE
                    findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list).apply {
                        val adapter1 = adapter
                        if (adapter1 is AiMediaPageProgramAdapter) {
                            adapter1.isTopicFirst = true
                        }
                    }
                },
                PagedList.Config.Builder()
                        .setPageSize(20)
                        .setEnablePlaceholders(true)
                        .setInitialLoadSizeHint(20)
                        .build()
        )
                .build()
                .observe(this, Observer { submitColumnList(it) })
        // The latest tab is selected by default, which also builds the first program list.
        changeProgramListType(PROGRAM_LIST_TYPE_LATEST)
    }

    /**
     * Handles only key-down. DPAD_DOWN on either tab button is consumed when the program adapter
     * reports 0 items, so focus cannot move into an empty list. A null adapter gives a null count,
     * which is not 0, so the key is passed on.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                    (findViewById<Button>(R.id.ai_media_page_program_hottest_button).isFocused
                            || findViewById<Button>(R.id.ai_media_page_program_latest_button).isFocused)
            ) {
                val count =
                        findViewById<AiMediaPageProgramListView>(R.id.ai_media_page_program_list)
                                .adapter?.itemCount
                if (count == 0) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Buttons are matched by comparing the view with findViewById results. The tab click events
     * are tracked even when the tab was already selected and changeProgramListType returned early.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v == findViewById<Button>(R.id.ai_media_page_subscribe_button)) {
            changeSubscribeStatus()
        } else if (v == findViewById<Button>(R.id.ai_media_page_program_latest_button)) {
            changeProgramListType(PROGRAM_LIST_TYPE_LATEST)
            //计入神策
            val trackEventMediaHomePageClick = TrackEventMediaHomePageClick()
            trackEventMediaHomePageClick.trackBean.ClickType = "按钮"
            trackEventMediaHomePageClick.trackBean.substancename = "最新"
            SensorTrack.instant.track(trackEventMediaHomePageClick)
        } else if (v == findViewById<Button>(R.id.ai_media_page_program_hottest_button)) {
            changeProgramListType(PROGRAM_LIST_TYPE_HOTTEST)
            //计入神策
            val trackEventMediaHomePageClick = TrackEventMediaHomePageClick()
            trackEventMediaHomePageClick.trackBean.ClickType = "按钮"
            trackEventMediaHomePageClick.trackBean.substancename = "最热"
            SensorTrack.instant.track(trackEventMediaHomePageClick)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * setContentView must run before initView and initData, since both look up views. initView
     * runs first so the listeners exist before data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_media_page_activity)
        initView()
        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The activity itself is the click and focus-change listener for all three buttons. onClick
     * and onFocusChange tell them apart by view.
     */
    private fun initView() {
        findViewById<Button>(R.id.ai_media_page_subscribe_button).setOnFocusChangeListener(this)
        findViewById<Button>(R.id.ai_media_page_program_latest_button).onFocusChangeListener = this
        findViewById<Button>(R.id.ai_media_page_program_hottest_button).onFocusChangeListener = this
        findViewById<Button>(R.id.ai_media_page_subscribe_button).setOnClickListener(this)
        findViewById<Button>(R.id.ai_media_page_program_latest_button).setOnClickListener(this)
        findViewById<Button>(R.id.ai_media_page_program_hottest_button).setOnClickListener(this)
    }

    /**
     * The subscribe button gets both gain and loss handling. The tab buttons get handling only on
     * gain, and nothing when they lose focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        Logger2.info(TAG, "onFocusChange: ")
        if (hasFocus) {
            if (v == findViewById<Button>(R.id.ai_media_page_subscribe_button)) {
                FocusHelper.onFocusGained(v)
            } else if (v == findViewById<Button>(R.id.ai_media_page_program_latest_button)
                    || v == findViewById<Button>(R.id.ai_media_page_program_hottest_button)) {
                FocusHelper.onTabFocusGained(v)
            }
        } else {
            if (v == findViewById<Button>(R.id.ai_media_page_subscribe_button)) {
                FocusHelper.onFocusLost(v)
            }
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AiMediaPageActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AiMediaPageActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AiMediaPageActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AiMediaPageActivity::class.java.name)
        super.onStop()
    }

    /**
     * Only the activity's own scope is cancelled here; the ViewModel's scope is separate.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }


}
