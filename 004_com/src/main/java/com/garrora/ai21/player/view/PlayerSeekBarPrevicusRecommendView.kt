/*
 * Shows, under the player seek bar, a list of previous programmes with a page-navigation strip and
 * a list of recommendations, and moves D-pad focus among them. Data comes from PlayerDataViewModel
 * LiveData: a new playing programme sets the content fields and panel visibility and clears the
 * old lists. getPreviousAndRecommendData then asks the view model to load both lists. Their
 * observers choose an adapter style and mark each list ready after a short delay.
 * judgeShowPreviousAndRecommend polls the two ready flags before showing the panels, and a global
 * focus listener tracks which list holds focus so it can report which recommendations were shown.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Scroller
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.bean.DetailPageBean
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PlayerProgrammeType
import com.garrora.ai21.bean.PlayerProgrammeType.NOR_PROGRAMME
import com.garrora.ai21.bean.PlayerProgrammeType.PREVIOUS_PROGRAMME
import com.garrora.ai21.ktx.SupportConstraintLayout
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.inflateLayout
import com.garrora.ai21.ktx.isFastClick
import com.garrora.ai21.ktx.shakeView
import com.garrora.ai21.ktx.show
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.ProgrammeType.NEWTV_LIVE
import com.garrora.ai21.player.ProgrammeType.NEWTV_VOD
import com.garrora.ai21.player.ProgrammeType.TENCENT_LIVE
import com.garrora.ai21.player.ProgrammeType.TENCENT_RP
import com.garrora.ai21.player.ProgrammeType.TENCENT_VOD
import com.garrora.ai21.player.adapter.PLayerRecommendStyle1Adapter
import com.garrora.ai21.player.adapter.PLayerRecommendStyle2Adapter
import com.garrora.ai21.player.adapter.PlayerPreviousNavAdapter
import com.garrora.ai21.player.adapter.PlayerPreviousStyle1Adapter
import com.garrora.ai21.player.adapter.PlayerPreviousStyle2Adapter
import com.garrora.ai21.player.adapter.PlayerPreviousStyle3Adapter
import com.garrora.ai21.player.adapter.PlayerPreviousStyle4Adapter
import com.garrora.ai21.player.adapter.PreviousListListener
import com.garrora.ai21.player.adapter.NavFocusListener
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.AI21PlayerClickType.TYPE_PREVICUS
import com.garrora.ai21.sensor.AI21PlayerClickType.TYPE_RECOMMEND
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import kotlinx.android.synthetic.main.ai21_layout_player_seekbar_previous_recommend.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends SupportConstraintLayout and passes the constraint-layout constructor arguments straight
 * through, so it can be inflated from XML.
 */
class PlayerSeekBarPrevicusRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SupportConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The page sizes divide list positions into navigation pages, so a position's page is position
     * / pageSize. The STYLE codes are returned by checkPreviousType and matched in the
     * previousListData observer.
     */
    companion object {
        const val TAG: String = "PlayerSeekBarPrevicusRecommendView"

        const val STYLE1_PAGE_SIZE: Int = 10
        const val STYLE2_PAGE_SIZE: Int = 4
        const val STYLE4_PAGE_SIZE: Int = 3

        const val STYLE_1: Int = 1 //动漫或者电视剧---每页10条
        const val STYLE_2: Int = 2 //除了动漫或者电视剧基于节目集类型的内容每页4条
        const val STYLE_3: Int = 3 //回看--条目（无需目录导航)
        const val STYLE_4: Int = 4 //每页3条
        const val STYLE_5: Int = 5 //“为您推荐”样式1条目
    }

    /**
     * Resolved lazily from the hosting FragmentActivity under an explicit key, so any caller
     * asking the same activity for that key gets the same instance. Throws IllegalStateException
     * on first use when the view's context is not a FragmentActivity.
     */
    protected val playerDataViewModel: PlayerDataViewModel by lazy {
        val activity = this.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:${PlayerDataViewModel::class.qualifiedName}"
        ViewModelProviders.of(activity).get(fullKey, PlayerDataViewModel::class.java)
    }

    /**
     * Runs the vertical scroll animation started by smoothScrollToList; computeScroll reads its
     * position on each frame.
     */
    private val mScroller by lazy {
        Scroller(context)
    }

    protected val playerControllerViewModel: PlayerControllerViewModel by lazy {
        val activity = this.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:${PlayerControllerViewModel::class.qualifiedName}"
        ViewModelProviders.of(activity).get(fullKey, PlayerControllerViewModel::class.java)
    }

    /**
     * Each adapter is created on first use and then reused; the list observers install whichever
     * one fits the current data into the shared grid.
     */
    private val style1Adapter: PlayerPreviousStyle1Adapter by lazy {
        PlayerPreviousStyle1Adapter()
    }
    private val style2Adapter: PlayerPreviousStyle2Adapter by lazy {
        PlayerPreviousStyle2Adapter()
    }
    private val style3Adapter: PlayerPreviousStyle3Adapter by lazy {
        PlayerPreviousStyle3Adapter()
    }
    private val style4Adapter: PlayerPreviousStyle4Adapter by lazy {
        PlayerPreviousStyle4Adapter()
    }
    private val recommendSyle1Adapter: PLayerRecommendStyle1Adapter by lazy {
        PLayerRecommendStyle1Adapter()
    }
    private val recommendSyle2Adapter: PLayerRecommendStyle2Adapter by lazy {
        PLayerRecommendStyle2Adapter()
    }
    /**
     * Holds the page entries of the navigation strip; loadPages and selectIndex are driven from
     * the previous-list observer and the item focus callbacks.
     */
    private val navAdapter: PlayerPreviousNavAdapter by lazy {
        PlayerPreviousNavAdapter()
    }

    /**
     * 当前播放的mContentType
     */
    private var mContentType = ""

    /**
     * 当前播放的contentId
     */
    private var mContentId = ""

    /**
     * 当前播放内容的媒资类型mContentVideoType
     */
    private var mContentVideoType = ""

    /**
     * When this is PREVIOUS_PROGRAMME, both the observer and getPreviousAndRecommendData keep the
     * current lists rather than clearing or reloading them.
     */
    private var mType: PlayerProgrammeType = NOR_PROGRAMME

    /**
     * Set by each new playing programme and cleared only after both loads are requested, so each
     * programme triggers at most one load request.
     */
    private var isNewPlayerProgramme: Boolean = false

    /**
     * Cleared just before a load request. Set again by the previous-list observer, 200 ms after
     * data arrives, or right away when loading is skipped.
     */
    private var isPreviousDataReady: Boolean = false

    /**
     * Same lifecycle as isPreviousDataReady, but for the recommendation list. The poller needs
     * both flags true before it shows anything.
     */
    private var isRecommendDataReady: Boolean = false

    /**
     * The running readiness poller. A non-null value means a poll has not yet finished, and
     * onAttachedToWindow uses that to restart it.
     */
    private var showJob: Job? = null

    /**
     * Copied from the playing programme; when true, checkPreviousType picks STYLE_4 for anything
     * that is not replay content.
     */
    private var isTXTVColumn: Boolean = false

    /**
     * Kept as a field so onDetachedFromWindow can remove the same listener instance it added.
     */
    private var mOnGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? =
        null

    /**
     * The layout must be inflated first, because the synthetic view properties used below look up
     * children of the inflated layout. Listeners are set before the observers start, so adapters
     * have them before any data arrives.
     */
    init {
        inflateLayout(context, R.layout.ai21_layout_player_seekbar_previous_recommend, this, true)
        // With no item animator, selection and data changes redraw directly without change
        // animations.
        lv_seekbar_previcus_program_list.itemAnimator = null
        lv_seekbar_previcus_nav.setGridAdapter(navAdapter)
        lv_seekbar_previcus_nav.itemAnimator = null
        lv_seekbar_previcus_nav.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
        initlistener()
        initData()
    }

    //===样式1====
    //---电视剧或者动漫 集数数据 0表示没有具体集数
    //===样式3(无需目录导航)====
    //---回看
    //===样式4====
    //---其他情况
    private fun checkPreviousType(previousList: List<PlayerProgramme>): Int {
        // Starts at STYLE_1, but every branch below sets a value. For example, two episodes "0"
        // and "3" with a matching video type give STYLE_1; episodes "0" and "0", or a one-item
        // list, give STYLE_4.
        var style1 = STYLE_1
        if (mContentType == TENCENT_RP.value) {
            //===样式3(无需目录导航)================回看
            style1 = STYLE_3
        } else {
            if (isTXTVColumn) {
                //===样式4====
                style1 = STYLE_4
            } else {
                // Requires at least two items, and checks only the first two episodes: both must
                // be non-empty and at least one must differ from "0".
                if (previousList.size > 1 && (mContentVideoType == "动漫" || mContentVideoType == "电视剧") && previousList[0].episode.isNotEmpty() && previousList[1].episode.isNotEmpty() && (previousList[0].episode != "0" || previousList[1].episode != "0")) {
                    //===样式1====电视剧或者动漫 集数数据 0表示没有具体集数
                    style1 = STYLE_1
                } else {
                    //===样式4====
                    style1 = STYLE_4
                }
            }
        }
        return style1
    }

    //===当前播放节目在往期列表中的位置,回看还需比较开始时间
    private fun getDefaultSelectPreviousPosition(list: List<PlayerProgramme>): Int {
        // A linear scan that returns the first match. Replay content can repeat a contentId, so it
        // must also match the playing programme's startTime. Returns -1 when nothing matches;
        // callers then compute page -1 / pageSize = 0, because integer division truncates toward
        // zero.
        for (index in list.indices) {
            if (mContentType == TENCENT_RP.value) {
                //===回看===
                if (mContentId == list[index].contentId) {
                    if (playerDataViewModel.playingProgramme.value?.startTime == list[index].startTime) {
                        return index
                    }
                }
            } else {
                if (mContentId == list[index].contentId) {
                    return index
                }
            }
        }

        return -1
    }

    private fun initData() {
        // Each programme change records the fields later used to choose styles and match the
        // default item, then resets visibility for the content type.
        playerDataViewModel.playingProgramme.observe(this) {
            if (it != null) {
                mContentType = it.contentType
                mContentId = it.contentId
                mContentVideoType = it.contentVideoType
                mType = it.type
                isTXTVColumn = it.isTX_TVColumn
                // Marks the programme as new, so the next getPreviousAndRecommendData call loads
                // its lists.
                isNewPlayerProgramme = true
                Logger2.d(TAG, "往期=推荐view感知到了更新当前播放的节目===${mContentId}==${mContentType}==${mContentVideoType}===${it.isTX_TVColumn}")
                view_error_show_recommend.hide()
                // Content types not listed here leave panel visibility as it was; the live branch
                // does not touch the navigation strip.
                when (it.contentType) {
                    NEWTV_VOD.value, TENCENT_VOD.value -> {
                        ll_player_seekbar_previcus.visibility = View.VISIBLE
                        lv_seekbar_previcus_nav.visibility = View.VISIBLE
                        ll_player_seekbar_recommend.visibility = View.VISIBLE
                    }

                    TENCENT_RP.value -> {
                        ll_player_seekbar_previcus.visibility = View.VISIBLE
                        lv_seekbar_previcus_nav.visibility = View.GONE
                        ll_player_seekbar_recommend.visibility = View.VISIBLE
                    }

                    TENCENT_LIVE.value, NEWTV_LIVE.value -> {
                        ll_player_seekbar_previcus.visibility = View.GONE
                        ll_player_seekbar_recommend.visibility = View.VISIBLE
                    }
                }
                // Switching from within the previous list keeps both lists; any other switch
                // clears them before the new ones are loaded.
                if (mType == PREVIOUS_PROGRAMME) {
                    Logger2.d(TAG, "=====回看往期或观止直播点击切换当前播放节目===不再获取往期以及推荐数据")
                } else {
                    playerDataViewModel.clearPreviousList()
                    playerDataViewModel.clearRecommendList()
                }
            }
        }
        // Null or empty data hides the panel, tells the view model the previous list is not
        // showing, and installs an empty STYLE_4 adapter so the grid holds no old items.
        playerDataViewModel.previousListData.observe(this) {
            if (it == null || it.isEmpty()) {
                ll_player_seekbar_previcus.hide()
                playerDataViewModel.setPreviousShowing(false)
                style4Adapter.replaceData(ArrayList())
                lv_seekbar_previcus_program_list.setGridAdapter(style4Adapter)
                isPreviousDataReady = true
            } else {
                Logger2.d(TAG, "===往期列表==${mContentVideoType}===${mContentId}====${isTXTVColumn}")
                // The chosen style decides the adapter, the item spacing and the navigation page
                // size used below.
                val type = checkPreviousType(it)
                Logger2.d(TAG, "====获取加载item的style====${type}")
                when (type) {
                    STYLE_1 -> {
                        //===样式1====
                        //---电视剧或者动漫 集数数据 0表示没有具体集数
                        style1Adapter.setData(it.toMutableList())
                        // getDefaultSelectPreviousPosition is run again for each use in this
                        // branch; every call is a linear scan over the list.
                        Logger2.d(TAG, "==STYLE_1==默认选中position===${getDefaultSelectPreviousPosition(it)}")
                        style1Adapter.selectPosition(getDefaultSelectPreviousPosition(it))
                        lv_seekbar_previcus_program_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
                        lv_seekbar_previcus_program_list.setGridAdapter(style1Adapter)
                        lv_seekbar_previcus_program_list.scrollToPosition(getDefaultSelectPreviousPosition(it))

                        //导航加载数据
                        navAdapter.loadPages(it, it.size, STYLE1_PAGE_SIZE)
                        // Example: a default position of 23 with 10 per page selects navigation
                        // page 2.
                        navAdapter.selectIndex(getDefaultSelectPreviousPosition(it) / STYLE1_PAGE_SIZE)
                    }

                    STYLE_2 -> {
                        //===样式2====
                        //---除了动漫或者电视剧基于节目集类型的内容  4集每一页
                        style2Adapter.setData(it.toMutableList())
                        Logger2.d(TAG, "==STYLE_2==默认选中position===${getDefaultSelectPreviousPosition(it)}")
                        style2Adapter.selectPosition(getDefaultSelectPreviousPosition(it))
                        lv_seekbar_previcus_program_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_48px)
                        lv_seekbar_previcus_program_list.setGridAdapter(style2Adapter)
                        lv_seekbar_previcus_program_list.scrollToPosition(getDefaultSelectPreviousPosition(it))

                        //导航加载数据
                        navAdapter.loadPages(it, it.size, STYLE2_PAGE_SIZE)
                        // Example: a default position of 5 with 4 per page selects navigation page
                        // 1.
                        navAdapter.selectIndex(getDefaultSelectPreviousPosition(it) / STYLE2_PAGE_SIZE)
                    }

                    STYLE_3 -> {
                        //===样式3(无需目录导航)====
                        //---回看
                        style3Adapter.replaceData(it)
                        // Replay content loads no navigation pages, matching the hidden navigation
                        // strip set by the playing-programme observer.
                        Logger2.d(TAG, "==STYLE_3==默认选中position===${getDefaultSelectPreviousPosition(it)}")
                        style3Adapter.selectPosition(getDefaultSelectPreviousPosition(it))
                        lv_seekbar_previcus_program_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
                        lv_seekbar_previcus_program_list.setGridAdapter(style3Adapter)
                        lv_seekbar_previcus_program_list.scrollToPosition(getDefaultSelectPreviousPosition(it))
                    }

                    STYLE_4 -> {
                        //===样式4====
                        style4Adapter.replaceData(it)
                        Logger2.d(TAG, "==STYLE_4==默认选中position===${getDefaultSelectPreviousPosition(it)}")
                        style4Adapter.selectPosition(getDefaultSelectPreviousPosition(it))
                        lv_seekbar_previcus_program_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_24px)
                        lv_seekbar_previcus_program_list.setGridAdapter(style4Adapter)
                        lv_seekbar_previcus_program_list.scrollToPosition(getDefaultSelectPreviousPosition(it))

                        //导航加载数据
                        navAdapter.loadPages(it, it.size, STYLE4_PAGE_SIZE)
                        // Example: a default position of 7 with 3 per page selects navigation page
                        // 2.
                        navAdapter.selectIndex(getDefaultSelectPreviousPosition(it) / STYLE4_PAGE_SIZE)
                    }
                }
            }
            // This observer does not start the poller itself; the poller started by the
            // recommendation observer sees this flag on its next check.
            this@PlayerSeekBarPrevicusRecommendView.postDelayed({
                isPreviousDataReady = true
            }, 200)
        }
        // Clears the recorded show positions first, so positions from an earlier list are not
        // reported against the new data.
        playerDataViewModel.recommendListData.observe(this) {
            playerDataViewModel.recommendShowPositions().clear()
            //推荐为空的处理 不展示推荐
            if (it == null || it.isEmpty()) {
                ll_player_seekbar_recommend.hide()
                isRecommendDataReady = true
            } else {
                // VOD and replay content always use recommendation style 1 with the view model
                // attached. Live content picks style 1 or style 2 through isRecommendStyle2.
                if (mContentType == NEWTV_VOD.value || mContentType == TENCENT_VOD.value || mContentType == TENCENT_RP.value) {
                    //===推荐样式1 点播/回看
                    recommendSyle1Adapter.replaceData(it)
                    recommendSyle1Adapter.setPlayerDataViewModel(playerDataViewModel)
                    Logger2.d(TAG, "==为您推荐STYLE_5==默认选中position===0")
                    lv_seekbar_recommend_pragram_list.setItemViewCacheSize(0)
                    lv_seekbar_recommend_pragram_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
                    lv_seekbar_recommend_pragram_list.setGridAdapter(recommendSyle1Adapter)
                } else if (mContentType == TENCENT_LIVE.value || mContentType == NEWTV_LIVE.value) {
                    if (playerDataViewModel.isRecommendStyle2()) {
                        recommendSyle2Adapter.replaceData(it)
                        Logger2.d(TAG, "==为您推荐STYLE_3==默认选中position===0")
                        lv_seekbar_recommend_pragram_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
                        lv_seekbar_recommend_pragram_list.setGridAdapter(recommendSyle2Adapter)
                    } else {
                        recommendSyle1Adapter.replaceData(it)
                        recommendSyle1Adapter.setPlayerDataViewModel(playerDataViewModel)
                        Logger2.d(TAG, "==为您推荐STYLE_5==默认选中position===0")
                        lv_seekbar_recommend_pragram_list.setItemViewCacheSize(0)
                        lv_seekbar_recommend_pragram_list.horizontalSpacing = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
                        lv_seekbar_recommend_pragram_list.setGridAdapter(recommendSyle1Adapter)
                    }
                }
            }
            // After 200 ms, marks recommendations ready and starts the poller; apart from the
            // restart on attach, this is the only place that starts it.
            this@PlayerSeekBarPrevicusRecommendView.postDelayed({
                isRecommendDataReady = true
                judgeShowPreviousAndRecommend()
            }, 200)
        }
    }

    private fun initlistener() {
        // Example: page 2 of size 10 gives position 20. The list scrolls only when its selected
        // position is below 20 or at 30 or above, that is, outside that page.
        navAdapter.setNavListener(object : NavFocusListener {
            override fun onNavFocusChange(pagePosition: Int, pageSize: Int) {
                val selectPosition = pagePosition * pageSize
                Logger2.d(TAG, "导航列表焦点变化了==${pagePosition}====${selectPosition}")
                //滚动指定位置到最前面
                if (selectPosition > lv_seekbar_previcus_program_list.selectedPosition || lv_seekbar_previcus_program_list.selectedPosition >= (pagePosition + 1) * pageSize) {
                    lv_seekbar_previcus_program_list.smoothScrollToPosition(selectPosition)
                }
            }

        })

        //===样式1====
        //---电视剧或者动漫 集数数据 0表示没有具体集数
        style1Adapter.setListener(object : PreviousListListener {
            // Sends two tracking events, one with an empty title and no item and one with the
            // item. It then opens the detail page using the item's programme-set id, content id
            // and converted type, and hides the seek bar view.
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                Logger2.d(TAG, "点击跳转新视听详情页==${position}")
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, "", null)
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, itemBean.title, itemBean)
                Ai21Config.instant.jumpToDetailActivity.invoke(
                    context, DetailPageBean(
                        itemBean.programSetId, itemBean.contentId, playerDataViewModel.convertContentType(itemBean.contentType)
                    )
                )
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
            }

            // hasFocus is not checked, so both gaining and losing focus move the navigation strip.
            // Example: position 14 selects page 1.
            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {
                //===修改导航选中===
                val selectPagePosition = position / STYLE1_PAGE_SIZE
                Logger2.d(TAG, "22判断修改导航选item的position==${position}===${selectPagePosition}")
                lv_seekbar_previcus_nav.scrollToPosition(selectPagePosition)
                navAdapter.selectIndex(selectPagePosition)
            }
        })

        //===样式2====
        //---除了动漫或者电视剧基于节目集类型的内容 4集每一页
        style2Adapter.setListener(object : PreviousListListener {
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                Logger2.d(TAG, "点击跳转新视听详情页==${position}")
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, "", null)
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, itemBean.title, itemBean)
                Ai21Config.instant.jumpToDetailActivity.invoke(
                    context, DetailPageBean(
                        itemBean.programSetId, itemBean.contentId, playerDataViewModel.convertContentType(itemBean.contentType)
                    )
                )
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
            }

            // The same as the STYLE_1 handler, but pages hold 4 items; for example, position 9
            // selects page 2.
            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {
                //===修改导航选中===
                val selectPagePosition = position / STYLE2_PAGE_SIZE
                Logger2.d(TAG, "222判断修改导航选item的position==${position}====${selectPagePosition}\"")
                lv_seekbar_previcus_nav.scrollToPosition(selectPagePosition)
                navAdapter.selectIndex(selectPagePosition)
            }
        })

        //===样式3====
        //---回看
        style3Adapter.setPreviousListListener(object : PreviousListListener {
            // Switches playback in place instead of opening a detail page. The new programme
            // arrives through the playingProgramme observer, which keeps the lists when its type
            // is PREVIOUS_PROGRAMME.
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, "", null)
                //切换当前播放的item
                playerDataViewModel.changeProgramme(itemBean, false)
            }

            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {

            }
        })

        //===样式4====
        style4Adapter.setPreviousListListener(object : PreviousListListener {
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                Logger2.d(TAG, "点击跳转新视听详情页==${position}")
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, "", null)
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_PREVICUS.value, itemBean.title, itemBean)
                Ai21Config.instant.jumpToDetailActivity.invoke(
                    context, DetailPageBean(
                        itemBean.programSetId, itemBean.contentId, playerDataViewModel.convertContentType(itemBean.contentType)
                    )
                )
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
            }

            // Pages hold 3 items here; for example, position 4 selects navigation page 1.
            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {
                //===修改导航选中===
                val selectPagePosition = position / STYLE4_PAGE_SIZE
                Logger2.d(TAG, "444判断修改导航选item的position==${position}====${selectPagePosition}\"")
                lv_seekbar_previcus_nav.scrollToPosition(selectPagePosition)
                navAdapter.selectIndex(selectPagePosition)
            }
        })

        //推荐样式1
        recommendSyle1Adapter.setPreviousListListener(object : PreviousListListener {
            // Unlike the previous-list handlers, the DetailPageBean gets the content id first, an
            // empty second id, and a trailing true.
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                Logger2.d(TAG, "===推荐跳转详情页==${itemBean.programSetId}==${itemBean.contentId}==${itemBean.contentType}")
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_RECOMMEND.value, "", null)
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_RECOMMEND.value, itemBean.title, itemBean)
                Ai21Config.instant.jumpToDetailActivity.invoke(
                    context, DetailPageBean(
                        itemBean.contentId, "", playerDataViewModel.convertContentType(itemBean.contentType), true
                    )
                )
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
            }

            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {

            }
        })

        //推荐样式2 直播
        recommendSyle2Adapter.setOnPreviousListListener(object : PreviousListListener {
            // The first tracking event carries substancename rather than an empty title, and both
            // ids are passed in the same order as in the previous-list handlers.
            override fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View) {
                Logger2.d(TAG, "===推荐跳转详情页==${itemBean.programSetId}==${itemBean.contentId}==${itemBean.contentType}")
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_RECOMMEND.value,itemBean.substancename,itemBean)
                SensorTracker.trackEvent(context, playerDataViewModel, TYPE_RECOMMEND.value, itemBean.title, itemBean)
                Ai21Config.instant.jumpToDetailActivity.invoke(
                    context, DetailPageBean(
                        itemBean.programSetId, itemBean.contentId, playerDataViewModel.convertContentType(itemBean.contentType), true
                    )
                )
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
            }

            override fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean) {
            }
        })
    }

    /**
     * 处理mScroller的平滑滚动
     */
    override fun computeScroll() {
        // Runs during drawing. While the scroller is active, it applies the current offset and
        // invalidates to schedule the next frame; the loop stops once computeScrollOffset returns
        // false.
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
    }

    //分发keyEvent
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are routed here; key-up events go straight to super.
        if (event.action == KeyEvent.ACTION_DOWN) {
            // When isFastClick(300) returns true, a left or right press is consumed without moving
            // focus.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //加严格的时间判断
                if (isFastClick(300)) {
                    return true
                }
            }
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Moving up from recommendations goes to the navigation strip if it is shown,
                    // otherwise to the previous list, otherwise to default handling. Moving up
                    // from the navigation strip goes to the previous list.
                    if (lv_seekbar_recommend_pragram_list.hasFocus()) {
                        //===处理从底部推荐列表向上滑动获取焦点定位到导航
                        if (ll_player_seekbar_previcus.visibility == View.VISIBLE && lv_seekbar_previcus_nav.visibility == View.VISIBLE) {
                            lv_seekbar_previcus_nav.requestFocus()
                            return true
                        }
                        //===导航不可见时 底部推荐向上滑动获取焦点定位到节目列表
                        if (ll_player_seekbar_previcus.visibility == View.VISIBLE && lv_seekbar_previcus_program_list.visibility == View.VISIBLE) {
                            lv_seekbar_previcus_program_list.requestFocus()
                            return true
                        }

                        return super.dispatchKeyEvent(event)
                    } else if (lv_seekbar_previcus_nav.hasFocus()) {
                        //===处理导航向上滑动获取焦点定位====节目列表
                        if (lv_seekbar_previcus_program_list.visibility == View.VISIBLE) {
                            lv_seekbar_previcus_program_list.requestFocus()
                            return true
                        }

                        return super.dispatchKeyEvent(event)
                    } else if (lv_seekbar_previcus_program_list.hasFocus()) {
                        return super.dispatchKeyEvent(event)
                    }
                }

                // Moving down from any of the three lists is always consumed: the previous list
                // goes to navigation or recommendations, navigation goes to recommendations, and
                // the recommendation list keeps focus. Focus elsewhere falls through to default
                // handling at the end.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (lv_seekbar_previcus_program_list.hasFocus()) {
                        //===处理节目列表向下滑动获取焦点定位====导航navgation
                        if (lv_seekbar_previcus_nav.visibility == View.VISIBLE) {
                            lv_seekbar_previcus_nav.requestFocus()
                            return true
                        }

                        //===导航不可见时 节目列表向下滑动获取焦点定位到推荐列表
                        if (ll_player_seekbar_recommend.visibility == View.VISIBLE && lv_seekbar_recommend_pragram_list.visibility == View.VISIBLE) {
                            lv_seekbar_recommend_pragram_list.requestFocus()
                        }

                        return true
                    } else if (lv_seekbar_previcus_nav.hasFocus()) {
                        //===处理导航向下滑动获取焦点定位===推荐列表
                        if (ll_player_seekbar_recommend.visibility == View.VISIBLE && lv_seekbar_recommend_pragram_list.visibility == View.VISIBLE) {
                            lv_seekbar_recommend_pragram_list.requestFocus()
                        }
                        return true
                    } else if (lv_seekbar_recommend_pragram_list.hasFocus()) {
                        //===推荐列表向下滑动不处理
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    //向左已无可获取焦点的view时 交给列表第一个子view处理并消费按键
                    if (FocusFinder.getInstance().findNextFocus(this, this.findFocus(), FOCUS_LEFT) == null) {
                        if (lv_seekbar_recommend_pragram_list.hasFocus()) {
                            val child = lv_seekbar_recommend_pragram_list.getChildAt(0)
                            shakeView(child, event.keyCode, 2)
                        }
                        if (lv_seekbar_previcus_program_list.hasFocus()) {
                            val child = lv_seekbar_previcus_program_list.getChildAt(0)
                            shakeView(child, event.keyCode, 2)
                        }
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    //向右已无可获取焦点的view时 交给列表最后一个子view处理并消费按键
                    if (FocusFinder.getInstance().findNextFocus(this, this.findFocus(), FOCUS_RIGHT) == null) {
                        if (lv_seekbar_recommend_pragram_list.hasFocus()) {
                            val child = lv_seekbar_recommend_pragram_list.getChildAt(lv_seekbar_recommend_pragram_list.childCount - 1)
                            shakeView(child, event.keyCode, 2)
                        }
                        if (lv_seekbar_previcus_program_list.hasFocus()) {
                            val child = lv_seekbar_previcus_program_list.getChildAt(lv_seekbar_previcus_program_list.childCount - 1)
                            shakeView(child, event.keyCode, 2)
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Requests both lists at most once per new programme. If the view model has no playing
     * programme, the forced unwrap throws and is caught; isNewPlayerProgramme then stays true and
     * both ready flags stay false, so a later call tries again.
     */
    fun getPreviousAndRecommendData() {
        try {
            Logger2.d(TAG, "======showseekbar时判断是否需要接口加载往期和推荐数据==${isNewPlayerProgramme}")
            if (isNewPlayerProgramme) {
                if (mType == PREVIOUS_PROGRAMME) {
                    Logger2.d(TAG, "=====showseekbar==回看往期点击切换当前播放节目===不再获取往期以及推荐数据")
                    // Loading is skipped, so both flags are set at once and readiness checks pass
                    // with the lists already shown.
                    isPreviousDataReady = true
                    isRecommendDataReady = true
                } else {
                    isPreviousDataReady = false
                    isRecommendDataReady = false
                    //1.请求往期数据
                    playerDataViewModel.loadPreviousList(playerDataViewModel.playingProgramme.value!!)
                    //2.请求推荐数据
                    playerDataViewModel.loadRelatedRecommend(playerDataViewModel.playingProgramme.value!!)
                    // Cleared only after both requests return without throwing.
                    isNewPlayerProgramme = false
                }
            }
        } catch (ex: Exception) {
            val elems = ex.stackTrace
            println(elems)
        }
    }

    /**
     * 判断显示出来的往期和推荐是否可以获取焦点
     */
    fun isPreviousAndRecommendCanFouss(): Boolean {
        // Despite its name, this is true when either panel is visible. The method returns true
        // only when both lists are ready and at least one panel shows.
        val isPreviousVisible = ll_player_seekbar_previcus.visibility == View.VISIBLE || ll_player_seekbar_recommend.visibility == View.VISIBLE
        return isPreviousAndRecommendDataReady() && isPreviousVisible
    }

    fun isPreviousAndRecommendDataReady(): Boolean {
        return isPreviousDataReady && isRecommendDataReady
    }

    fun judgeShowPreviousAndRecommend() {
        // Cancelling the earlier poller first ensures only one poller runs at a time.
        showJob?.cancel()
        // MainScope runs on the main dispatcher, so the loop can change views directly. Every 400
        // ms it checks whether both lists are ready, then shows each panel whose list is
        // non-empty.
        showJob = MainScope().launch {
            while (true) {
                if (isPreviousAndRecommendDataReady()) {
                    if ((playerDataViewModel.previousListData.value?.size ?: 0) > 0) {
                        ll_player_seekbar_previcus.show()
                        playerDataViewModel.setPreviousShowing(true)
                        Logger2.d(TAG, "===显示了往期===")
                    }
                    if ((playerDataViewModel.recommendListData.value?.size ?: 0) > 0) {
                        ll_player_seekbar_recommend.show()
                        Logger2.d(TAG, "===显示了为您推荐===")
                    }
                    // The job cancels itself here, and the delay that follows throws a
                    // cancellation exception, which ends the loop. Setting the field to null stops
                    // onAttachedToWindow from restarting it.
                    showJob?.cancel()
                    showJob = null
                    Logger2.d(TAG, "===显示了往期和为您推荐成功===")
                }
                delay(400)
                Logger2.d(TAG, "===循环判断往期,为您推荐是否加载成功===")
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fires on every focus change in the window. It keeps the view model's per-list focus
        // flags in step with where focus really is.
        mOnGlobalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
            Logger2.d(TAG,"OnGlobalFocusChangeListener=====${lv_seekbar_recommend_pragram_list.hasFocus()}")
            // While focus stays inside a list already marked as focused, nothing is done, so
            // moving between items in that list does not report again.
            if (playerDataViewModel.isRecommendListFocused() && lv_seekbar_recommend_pragram_list.hasFocus()){
                Logger2.d(TAG,"OnGlobalFocusChangeListener=====如果推荐列表已经获取焦点,且焦点还在推荐列表不处理")
            }else if (playerDataViewModel.isPreviousListFocused() && lv_seekbar_previcus_program_list.hasFocus()){
                Logger2.d(TAG,"OnGlobalFocusChangeListener=====如果往期列表已经获取焦点,且焦点还在往期列表不处理")
            }else{
                // On entering the recommendation list, it reports each recorded position whose
                // item has not yet been reported, then marks the item, so each item is reported
                // once per visit.
                if (lv_seekbar_recommend_pragram_list.hasFocus()){
                    Logger2.d(TAG,"OnGlobalFocusChangeListener=====说明推荐列表获取焦点了,上报缓存map===${playerDataViewModel.recommendShowPositions().size}}")
                    playerDataViewModel.setRecommendListFocused(true)
                    //===推荐列表获取焦点时 上报缓存位置中尚未上报的条目展示
                    if (lv_seekbar_recommend_pragram_list.mAdapter is PLayerRecommendStyle1Adapter) {
                        playerDataViewModel.recommendShowPositions().forEach {
                            val playerProgramme = lv_seekbar_recommend_pragram_list.mAdapter?.getData()?.getOrNull(it) as PlayerProgramme
                            if (!playerProgramme.hasReportItemShowAI21) {
                                SensorTracker.trackItemShow(context, playerProgramme, playerDataViewModel)
                                playerProgramme.hasReportItemShowAI21 = true
                            }
                        }
                    }
                }
                // On leaving the recommendation list, every item's report flag is reset, so the
                // next visit reports the recorded positions again.
                if (!lv_seekbar_recommend_pragram_list.hasFocus() && playerDataViewModel.isRecommendListFocused()){
                    Logger2.d(TAG,"说明推荐列表目前没有焦点")
                    playerDataViewModel.setRecommendListFocused(false)
                    if (lv_seekbar_recommend_pragram_list.mAdapter is PLayerRecommendStyle1Adapter){
                        Logger2.d(TAG,"=======推荐列表失去焦点重置hasReportItemShowAI21 = false")
                        lv_seekbar_recommend_pragram_list.mAdapter?.getData()?.forEach {
                            if (it is PlayerProgramme){
                                it.hasReportItemShowAI21 = false
                            }
                        }
                    }
                }
                // Tracks the previous list's focus flag the same way, but reports nothing.
                if (lv_seekbar_previcus_program_list.hasFocus()){
                    playerDataViewModel.setPreviousListFocused(true)
                }
                if (!lv_seekbar_previcus_program_list.hasFocus() && playerDataViewModel.isPreviousListFocused()){
                    playerDataViewModel.setPreviousListFocused(false)
                }
            }

        }
        viewTreeObserver.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
        // A poller stopped by detach before it finished is started again.
        if (showJob != null) {
            judgeShowPreviousAndRecommend()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the listener stops the view tree from calling into this view once it is
        // detached.
        viewTreeObserver.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
        // The reference is kept so that attach can start the poller again.
        showJob?.cancel()
    }

    /**
     * Acts only on GONE. INVISIBLE and VISIBLE reach the else branch, which only logs.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE){ //隐藏的时候选中position置零
            Logger2.d(TAG,"===onVisibilityChanged====为您推荐归零,重置isCanSensorShow = false")
            // VOD and replay reset the style 1 selection and record the first six indices as
            // positions to report. For example, 10 items record 0 to 5, and 4 items record 0 to 3.
            if (mContentType == NEWTV_VOD.value || mContentType == TENCENT_VOD.value || mContentType == TENCENT_RP.value){
                recommendSyle1Adapter.selectPosition(0)
                playerDataViewModel.recommendShowPositions().clear()
                lv_seekbar_recommend_pragram_list.mAdapter?.getData()?.forEachIndexed { index, _ ->
                    if (index < 6) {
                        playerDataViewModel.recommendShowPositions().add(index)
                    }
                }
            }else if (mContentType == TENCENT_LIVE.value || mContentType == NEWTV_LIVE.value){
                recommendSyle2Adapter.selectPosition(0)
            }
            // Scrolls recommendations back to the start and clears the focused flag, so the next
            // focus entry counts as a new visit.
            lv_seekbar_recommend_pragram_list.smoothScrollToPosition(0)
            playerDataViewModel.setRecommendListFocused(false)
        }else{
            Logger2.d(TAG,"===往期推荐可见了===${lv_seekbar_recommend_pragram_list.isFocusable}")
        }
    }

    /**
     * Prefers the previous list, then recommendations. Returns false when neither panel is
     * visible, so the caller can place focus elsewhere.
     */
    fun requestDefaultFocus() : Boolean{
        if (ll_player_seekbar_previcus.visibility == View.VISIBLE) {
            lv_seekbar_previcus_program_list.requestFocus()
            return true
        }else{
            if (ll_player_seekbar_recommend.visibility == View.VISIBLE){
                lv_seekbar_recommend_pragram_list.requestFocus()
                return  true
            }
        }
        return false
    }

    fun smoothScrollToList(toList: Boolean) {
        // bottomBoundary is how far the container's bottom extends past this view's height. For
        // example, a height of 720 with a bottom of 1000 gives 280; if the container fits, it is
        // 0.
        val bottomBoundary: Int = if (height < ll_player_seekbar_previous_recommend.bottom) {
            ll_player_seekbar_previous_recommend.bottom - height
        } else {
            0
        }
        if (toList) {
            // startScroll adds dy to the current scrollY, so scrolling to the list moves
            // bottomBoundary further from the current offset. Scrolling back uses -scrollY to
            // reach 0. Both take 500 ms.
            mScroller.startScroll(scrollX, scrollY, 0, bottomBoundary, 500)
        } else {
            mScroller.startScroll(scrollX, scrollY, 0, -scrollY, 500)
        }
        // The invalidate starts drawing, which calls computeScroll to advance the scroller.
        invalidate()
    }
}
