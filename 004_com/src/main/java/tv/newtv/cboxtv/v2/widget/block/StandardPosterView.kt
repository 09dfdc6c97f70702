/*
 * Builds a configurable poster block for a TV page: a vertical LinearLayout that inflates an item
 * layout between optional head and foot layouts, gathers the tagged child views into a PosterClass
 * and hands binding, focus effects, corners and playback to a TransferClass. Style attributes read
 * once during construction set sizes, corner geometry and player options, and name the poster,
 * player and sensor delegate classes that are loaded by reflection and share one BlockObservable.
 * When width or height is WRAP_POSTER, inflation waits until setData has asked the transfer for
 * the poster size, and then it inflates and binds. A click goes to an external listener if one is
 * set; otherwise sensor values are published and the block builder or the jump utility opens the
 * content. onDestroy, run by the lifecycle given to setAppLifeCycle, releases the transfer, the
 * delegates and the listeners.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.ContentViewCallback
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.SpecialClickSensorEvent
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.utils.ShakeUtil
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.focus.EventReporter
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.FocusRectProvider
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.cboxtv.v2.widget.block.container.ResizeCornerFrameLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.ClassSize
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.TransferClass
import tv.newtv.cboxtv.v2.widget.block.eight.RankItem.RankItemView
import tv.newtv.plugin.mainpage.R
import kotlin.math.max
import kotlin.math.min

/**
 * The view implements the click and focus listener interfaces itself, so it can act as the default
 * listener of its focus view (see updateUI), and it passes the FocusRectProvider and ShakeParent
 * calls on to the tagged focus view or the poster delegate.
 */
@NBSInstrumented
class StandardPosterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), PageDisplay, View.OnClickListener,
    ContentViewCallback, View.OnFocusChangeListener, FocusRectProvider, LifecycleObserver, ShakeUtil.ShakeParent {

    /**
     * Only calls super; block focus logic runs in onFocusChange, which updateUI registers on the
     * focus view.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    /**
     * Shared by the poster delegate and the player delegate through attachObservable in
     * initialized; onDestroy removes its observers.
     */
    private var mObservable = BlockObservable()
    /**
     * Does most of the work of this view; it is created in initialized and set to null in
     * onDestroy, after which every safe call on it does nothing.
     */
    private var mTransfer: ITransferClass? = null
    /**
     * When set, a click opens the cell through processOpenCell instead of uploadPageClick and
     * JumpScreenUtils.jump.
     */
    private var mBLockBuilder: IBlockBuilder<*>? = null
    /**
     * An external click listener; when present it replaces the sensor and navigation handling in
     * onClick, and updateUI registers it on the focus view in place of this view.
     */
    private var mOnClickListener: View.OnClickListener? = null
    private var mOnFocusListener: View.OnFocusChangeListener? = null
    /**
     * The last program and content passed to setData, kept so bindData can run again after a
     * deferred size lookup finishes.
     */
    private var mProgram: Any? = null
    private var mContent: Content? = null
    private var mPageConfig: PageConfig? = null
    /**
     * Rebuilt on each setItemLayout and null before the first inflation or after onDestroy; the
     * head and foot setters inflate into it only while it exists.
     */
    private var mPosterConfig: PosterClass? = null

    /**
     * Pixel sizes from attributes; either one may hold WRAP_POSTER until the size callback in
     * setData replaces it with a measured value.
     */
    private var mPosterWidth = 0
    private var mPosterHeight = 0
    /**
     * Caps for sizes found through WRAP_POSTER; a value of zero or less means no cap.
     */
    private var mPosterMaxWidth = 0
    private var mPosterMaxHeight = 0

    /**
     * Passed unchanged into PosterClass as the scaled content size.
     */
    private var mScalePosterWidth = 0
    private var mScalePosterHeight = 0

    private var mCornerWidth = 0
    private var mCornerHeight = 0
    /**
     * -1 is the default when the attribute is missing; all four margins go to
     * ResizeCornerFrameLayout.setCornerSize.
     */
    private var mCornerMarginLeft = -1
    private var mCornerMarginTop = -1
    private var mCornerMarginRight = -1
    private var mCornerMarginBottom = -1

    private var mIsCircle = false
    private var mHeadLayout = 0
    private var mFootLayout = 0
    private var mBlockItemLayout = 0
    private var mAllowPlayerMode = false
    private var mTitleIsMarquee = false
    private var mAllowImageHolder = true
    private var mPosterHolder = R.drawable.block_poster_folder

    /**
     * STATE_MORE uses the "more" layout with no head or foot; bindData switches between the two
     * states.
     */
    private var mLayoutState = STATE_NORMAL

    /**
     * Upgraded to START_MODE_AUTO in initialized when player mode is allowed and no mode was
     * given; START_MODE_FOCUS turns on useFocusControlVideo.
     */
    private var mVideoStartMode = START_MODE_NONE
    private var mShowBigScreen = false
    private var mAlwaysShowRipper = false
    private var mAlwaysShowTitle = false
    /**
     * setMenuStyle sets this to true when blockTitlePosition is "1", and no shown code sets it
     * back; onMeasure adds the title height only while it is true.
     */
    private var mShowBelowTitleText = false
    private var mAllowBelowTitleText = true
    private var mSingleTitle = false
    private var mFloatTitleMarquee = false
    private var mCornerRadius = 0

    /**
     * LOOP_PLAY_BACK_PART or LOOP_PLAY_BACK_ALL, copied into PosterClass.playLoopBack.
     */
    private var mVideoLoopPlayBack = LOOP_PLAY_BACK_PART
    private var mDisablePlayerClickJump = false // 禁止跳转到详情
    private var mLifeCycle: Lifecycle? = null
    private var mPlayerTimeFlag = 0
    private var mIsSpecialPage = false
    private var mPage: Page? = null
    private var mPlayerUUID: String? = null
    private var mDelegate: IStandardPosterDelegate<PosterClass>? = null
    private var mPlayerDelegate: IStandardPlayerDelegate<PosterClass>? = null
    private var mSensorDelegate: IStandardSensorDelegate<PosterClass>? = null
    /**
     * -1 is the default when the attribute is missing; it is passed to
     * PosterClass.playerStartDelay.
     */
    private var mPlayerStartDelay = -1
    private var mPosterView: View? = null
    /**
     * Copied onto the Program just before JumpScreenUtils.jump in onClick.
     */
    private var l_extInfo: String? = null
    private var mHiddenPlayerLoading = false
    private var mBlockTag: String? = ""
    private var mDisableWindowPlayExcludePlayer = false //禁用窗口播放
    /**
     * Defaults to 1 and is passed to PosterClass.progressBarFlag.
     */
    private var mShowProgressBarFlag = 1
    private var mPosterLockSize = false //强制设置大小
    /**
     * -1 is the default when the attribute is missing; both values go to PosterClass as the player
     * size.
     */
    private var mPlayerWidth = -1
    private var mPlayerHeight = -1
    private var mErrorReleasePlayer = true // 默认错误情况下释放播放器
    private var mUseFocusScale = true //是否使用缩放
    /**
     * When false it also turns focus scaling off, because setItemLayout passes false to
     * setUseFocusScale whatever mUseFocusScale holds.
     */
    private var mFocusEnable = true
    private var mUseHighLight = true
    /**
     * When true, setLayoutParams forces the width to the poster width and setItemLayout passes the
     * poster size to the transfer.
     */
    private var mResetSize = true
    private var mPlayerAutoChangeProgramPoster = true

    private var mShowCorner = true
    private var mDisableLeftTopCorner = false
    private var mDisableLeftBottomCorner = false
    private var mDisableRightTopCorner = false
    private var mDisableRightBottomCorner = false
    /**
     * Called after each successful invokeSetItemLayout, including the deferred one that follows a
     * size lookup.
     */
    private var mPosterInvokeItemLayoutListener: PosterInvokeItemLayoutListener? = null
    private var mDisableMenuStyleFocusResource = false
    private var mDisableMenuStylePendantView = false
    private var mCornerShowGrade = true
    /**
     * When false, onMeasure leaves the below-poster title out of the height even while that title
     * is shown.
     */
    private var mMeasureTitleHeight = true

    init {
        // Turns off the platform's default focus highlight before any child views exist.
        FocusHighlightHelper.disableDefaultFocusHighlight(this)
        // Reads attributes, loads the delegates and, unless the size is deferred, inflates the
        // item layout.
        initialized(context, attrs)
    }

    /**
     * Returns null when no descendant has the tag or when the tagged view is not a T, instead of
     * throwing on a cast.
     */
    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String): T? {
        return findViewWithTag<View>(tag) as? T
    }

    /**
     * True when data is an instance of T; a null argument gives false.
     */
    private inline fun <reified T> isTypeOf(data: Any?): Boolean {
        return data is T
    }

    fun setPosterInvokeItemLayoutListener(listener: PosterInvokeItemLayoutListener?) {
        this.mPosterInvokeItemLayoutListener = listener
    }

    /**
     * True when either dimension is WRAP_POSTER. For example, width -3 with height 300 gives true,
     * so inflation waits for setData to find the size.
     */
    private fun isUseBlockPosterSize(): Boolean {
        return !(mPosterWidth != WRAP_POSTER && mPosterHeight != WRAP_POSTER)
    }


    @SuppressLint("Recycle")
    private fun initialized(context: Context, attrs: AttributeSet?) {
        // Vertical stacking puts the head above the poster and the foot below it; with no
        // clipping, focus scaling and shadows can draw past the bounds.
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // Default only; it is replaced below from the layout_descendantFocusability attribute.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        val a = context.obtainStyledAttributes(attrs, R.styleable.StandardPosterView)
        // Created before the attributes are read so that extensions and the sensor delegate can be
        // attached to it.
        mTransfer = TransferClass(context)
        if (a != null) {
            // getLayoutDimension also returns integer enum values, so this width can hold negative
            // size constants such as WRAP_POSTER.
            mPosterWidth = a.getLayoutDimension(R.styleable.StandardPosterView_standard_content_width, 0)
            mPosterMaxWidth = a.getLayoutDimension(R.styleable.StandardPosterView_standard_content_max_width, 0)
            mPlayerStartDelay = a.getInt(R.styleable.StandardPosterView_standard_player_start_delay, -1)
            mPlayerTimeFlag = a.getInt(R.styleable.StandardPosterView_standard_player_small_time_flag, 0)
            mShowProgressBarFlag = a.getInt(R.styleable.StandardPosterView_standard_player_show_progressbar, 1)
            mHiddenPlayerLoading = a.getBoolean(R.styleable.StandardPosterView_standard_hidden_player_loading, false)
            mScalePosterWidth = a.getLayoutDimension(R.styleable.StandardPosterView_standard_max_contentWidth, 0)
            mScalePosterHeight = a.getLayoutDimension(R.styleable.StandardPosterView_standard_max_contentHeight, 0)
            mDisableWindowPlayExcludePlayer = a.getBoolean(R.styleable.StandardPosterView_standard_disable_window_exclude_player, false)
            mPosterLockSize = a.getBoolean(R.styleable.StandardPosterView_standard_poster_lock_size, false)
            mPlayerWidth = a.getLayoutDimension(R.styleable.StandardPosterView_standard_player_width, -1)
            mPlayerHeight = a.getLayoutDimension(R.styleable.StandardPosterView_standard_player_height, -1)
            mPosterHeight = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_content_height, 0)
            mPosterMaxHeight = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_content_max_height, 0)
            val extension = a.getString(R.styleable.StandardPosterView_standard_extensions)
            // Extension names are separated by "|"; for example "a|b" adds two names to the
            // extension manager.
            if (!extension.isNullOrEmpty()) {
                mTransfer?.getExtensions()?.addExtension(extension.split("|"))
            }
            mDisablePlayerClickJump = a.getBoolean(R.styleable.StandardPosterView_standard_disable_player_click_jump, false)
            mErrorReleasePlayer = a.getBoolean(R.styleable.StandardPosterView_standard_player_error_release, true)
            mAllowPlayerMode = a.getBoolean(R.styleable.StandardPosterView_standard_allow_player, false)
            mIsCircle = a.getBoolean(R.styleable.StandardPosterView_standard_is_circle, false)
            mVideoLoopPlayBack = a.getInt(R.styleable.StandardPosterView_standard_video_loop_playback, LOOP_PLAY_BACK_PART)
            mPlayerAutoChangeProgramPoster = a.getBoolean(R.styleable.StandardPosterView_standard_player_auto_change_program_poster, true)
            mVideoStartMode = a.getInt(R.styleable.StandardPosterView_standard_player_video_start_mode, START_MODE_NONE)
            mCornerWidth = a.getLayoutDimension(R.styleable.StandardPosterView_standard_corner_width, 0)
            mCornerHeight = a.getLayoutDimension(R.styleable.StandardPosterView_standard_corner_height, 0)
            mCornerMarginLeft = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_corner_margin_left, -1)
            mCornerRadius = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_poster_corner_radius, 0)
            mShowBigScreen = a.getBoolean(R.styleable.StandardPosterView_standard_player_show_bigscreen, false)
            mCornerMarginTop = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_corner_margin_top, -1)
            mCornerMarginRight = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_corner_margin_right, -1)
            mCornerMarginBottom = a.getDimensionPixelSize(R.styleable.StandardPosterView_standard_corner_margin_bottom, -1)
            mCornerShowGrade = a.getBoolean(R.styleable.StandardPosterView_standard_corner_show_grade, true)

            mDisableLeftTopCorner = a.getBoolean(R.styleable.StandardPosterView_standard_corner_disable_left_top, false)
            mDisableLeftBottomCorner = a.getBoolean(R.styleable.StandardPosterView_standard_corner_disable_left_bottom, false)
            mDisableRightTopCorner = a.getBoolean(R.styleable.StandardPosterView_standard_corner_disable_right_top, false)
            mDisableRightBottomCorner = a.getBoolean(R.styleable.StandardPosterView_standard_corner_disable_right_bottom, false)

            // Player mode with no start mode given defaults to automatic start.
            if (mAllowPlayerMode && mVideoStartMode == START_MODE_NONE) {
                mVideoStartMode = START_MODE_AUTO
            }
            mAllowBelowTitleText = a.getBoolean(R.styleable.StandardPosterView_standard_show_below_title, true)
            mShowCorner = a.getBoolean(R.styleable.StandardPosterView_standard_show_corner, true)
            mSingleTitle = a.getBoolean(R.styleable.StandardPosterView_standard_single_title, false)
            mFloatTitleMarquee = a.getBoolean(R.styleable.StandardPosterView_standard_float_marquee_title, false)
            val className = a.getString(R.styleable.StandardPosterView_standard_poster_delegate)
            val sensorDelegate = a.getString(R.styleable.StandardPosterView_standard_sensor_delegate)
            val playerName = a.getString(R.styleable.StandardPosterView_standard_player_delegate)
            mBlockTag = a.getString(R.styleable.BlockPosterView_block_tag)
            mAlwaysShowRipper = a.getBoolean(R.styleable.StandardPosterView_always_show_ripper, false)
            // Needs a public no-argument constructor. Any failure is printed and leaves mDelegate
            // null, and a class of the wrong type is also ignored.
            if (!className.isNullOrEmpty()) {
                try {
                    val d = context.classLoader.loadClass(className).getConstructor().newInstance()
                    if (d is IStandardPosterDelegate<*>) {
                        mDelegate = d as IStandardPosterDelegate<PosterClass>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // DefaultPlayerDelegate is used only when no name is given; a name that fails to load
            // leaves the player delegate null.
            if (!playerName.isNullOrEmpty()) {
                try {
                    val d = context.classLoader.loadClass(playerName).getConstructor().newInstance()
                    if (d is IStandardPlayerDelegate<*>) {
                        mPlayerDelegate = d as IStandardPlayerDelegate<PosterClass>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                mPlayerDelegate = DefaultPlayerDelegate()
            }
            // Same rule as for the player delegate: the default is used only when the attribute is
            // absent.
            if (!sensorDelegate.isNullOrEmpty()) {
                try {
                    val d = context.classLoader.loadClass(sensorDelegate).getConstructor().newInstance()
                    if (d is IStandardSensorDelegate<*>) {
                        mSensorDelegate = d as IStandardSensorDelegate<PosterClass>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                mSensorDelegate = DefaultSensorDelegate()
            }
            // The sensor delegate reaches the transfer and both delegates share the observable
            // before the poster delegate is initialized and before any layout is inflated below.
            mTransfer?.setSensorDelegate(mSensorDelegate)
            mDelegate?.attachObservable(mObservable)
            mPlayerDelegate?.attachObservable(mObservable)
            mDelegate?.initialize(context, attrs)

            mAllowImageHolder = a.getBoolean(R.styleable.StandardPosterView_standard_allow_image_holder, true)
            mResetSize = a.getBoolean(R.styleable.StandardPosterView_standard_auto_reset_size, true)
            mAlwaysShowTitle = a.getBoolean(R.styleable.StandardPosterView_standard_always_show_title, false)
            mUseFocusScale = a.getBoolean(R.styleable.StandardPosterView_standard_use_focus_scale, true)
            mFocusEnable = a.getBoolean(R.styleable.StandardPosterView_standard_focus_enable, true)
            mDisableMenuStyleFocusResource = a.getBoolean(R.styleable.StandardPosterView_standard_menu_style_disable_focus_resource, false)
            mDisableMenuStylePendantView = a.getBoolean(R.styleable.StandardPosterView_standard_menu_style_disable_pendant_view, false)
            val menuStyle = a.getInt(R.styleable.StandardPosterView_standard_menu_style, -1)
            // A negative or missing menu style leaves mPageConfig null, so invokeSetItemLayout
            // skips setMenuStyle.
            mPageConfig = if (menuStyle < 0) null else PageConfig(menuStyle)
            mUseHighLight = a.getBoolean(R.styleable.StandardPosterView_standard_use_high_light_focus, true)
            val isBlocksDescendants = a.getString(R.styleable.StandardPosterView_layout_descendantFocusability)
            // Only the exact string FOCUS_BLOCK blocks descendants; any other value, or none,
            // keeps FOCUS_AFTER_DESCENDANTS.
            descendantFocusability = if (TextUtils.equals(isBlocksDescendants, FOCUS_BLOCK)) {
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            } else {
                ViewGroup.FOCUS_AFTER_DESCENDANTS
            }

            // mPosterConfig is still null at this point, so these calls only store the layout ids,
            // and setItemLayout inflates them later.
            setItemHeadLayout(a.getResourceId(R.styleable.StandardPosterView_standard_item_head_layout, 0))
            setItemFootLayout(a.getResourceId(R.styleable.StandardPosterView_standard_item_foot_layout, 0))
            mPosterHolder = a.getResourceId(R.styleable.StandardPosterView_standard_poster_holder, R.drawable.block_poster_folder)
            mBlockItemLayout = a.getResourceId(R.styleable.StandardPosterView_standard_item_layout, 0)
            mTitleIsMarquee = a.getBoolean(R.styleable.StandardPosterView_standard_marquee_title, false)
            mMeasureTitleHeight = a.getBoolean(R.styleable.StandardPosterView_standard_measure_title_height, true)
            // Runs after every attribute is read because inflation uses all of them; with a
            // WRAP_POSTER size it only sets the view to GONE.
            setBlockItemLayout(mBlockItemLayout)

            // Returns the TypedArray to the framework once every value has been copied out.
            a.recycle()
        }
    }

    /**
     * Inflates first so that setMenuStyle can find the new focus and title views, and then tells
     * the listener that the layout is ready.
     */
    private fun invokeSetItemLayout() {
        setItemLayout(mBlockItemLayout, mPosterHolder)
        mPageConfig?.let { setMenuStyle(it) }
        mPosterInvokeItemLayoutListener?.invokeItemLayoutSuccess()
    }

    private fun setItemFootLayout(layout_id: Int) {
        this.mFootLayout = layout_id
        // Inflates at once only when a PosterClass already exists; otherwise only the id is stored
        // for the next setItemLayout.
        if (mPosterConfig != null && mFootLayout > 0) {
            mPosterConfig?.footView = LayoutInflater.from(context).inflate(mFootLayout, this, false)
        }
    }

    private fun setItemHeadLayout(layout_id: Int) {
        this.mHeadLayout = layout_id
        if (mPosterConfig != null && mHeadLayout > 0) {
            mPosterConfig?.headView = LayoutInflater.from(context).inflate(mHeadLayout, this, false)
        }
    }

    /**
     * Rebuilds every child from scratch: removeAllViews drops the old views, so calling this again
     * after a state change swaps the whole layout.
     */
    private fun setItemLayout(layout_id: Int, posterHolder: Int) {
        // A zero or missing layout id leaves the current children untouched.
        if (layout_id <= 0) {
            return
        }
        removeAllViews()
        var headView: View? = null
        var footView: View? = null
        mPosterView = LayoutInflater.from(context).inflate(layout_id, this, false)
        // Head and foot are skipped in STATE_MORE, so the "more" layout stands alone.
        if (mLayoutState == STATE_NORMAL) {
            if (mHeadLayout > 0) {
                headView = LayoutInflater.from(context).inflate(mHeadLayout, this, false)
                addView(headView)
            }
        }
        // Minimum sizes keep the poster area at the configured size even when its content is
        // smaller.
        mPosterView?.minimumHeight = mPosterHeight
        mPosterView?.minimumWidth = mPosterWidth
        addView(mPosterView)
        if (mLayoutState == STATE_NORMAL) {
            if (mFootLayout > 0) {
                footView = LayoutInflater.from(context).inflate(mFootLayout, this, false)
                addView(footView)
            }
        }
        // Views are found by tag across all children, head and foot included. The finds for
        // poster, container and ad_corner have no safe cast, while the others become null when
        // missing or of the wrong type.
        mPosterConfig = PosterClass().apply {
            itemView = this@StandardPosterView
            disableWindowExcludePlayer = mDisableWindowPlayExcludePlayer
            poster = findViewWithTag("poster")
            container = findViewWithTag("container")
            title = findViewWithTagAsOrNull("title")
            subTitle = findViewWithTagAsOrNull("sub_title")
            corner = findViewWithTagAsOrNull("corner")
            focus = findViewWithTagAsOrNull("focus")
            adCorner = findViewWithTag("ad_corner")
            floatTitle = findViewWithTagAsOrNull("float_title")
            lightView = findViewWithTagAsOrNull("light")
            special = findViewWithTagAsOrNull("animation")
            releaseMsgText = findViewWithTagAsOrNull("timeLineText")
            gradeTitle = findViewWithTagAsOrNull("grade_text")
            playerSmallTimeFlag = mPlayerTimeFlag
            bigScreen = mShowBigScreen
            progressBarFlag = mShowProgressBarFlag
            allowPlayerMode = mAllowPlayerMode
            playLoopBack = mVideoLoopPlayBack
            playerAutoChangeProgramPoster = mPlayerAutoChangeProgramPoster
            playerDelegate = mPlayerDelegate
            contentWidth = mPosterWidth
            contentHeight = mPosterHeight
            hiddenLoading = mHiddenPlayerLoading
            playerStartDelay = mPlayerStartDelay
            scaleContentWidth = mScalePosterWidth
            scaleContentHeight = mScalePosterHeight
            onErrorReleasePlayer = mErrorReleasePlayer
            // Focus-controlled video is enabled only for START_MODE_FOCUS; START_MODE_AUTO leaves
            // it false.
            useFocusControlVideo = mVideoStartMode == START_MODE_FOCUS
            playerWidth = mPlayerWidth
            playerHeight = mPlayerHeight
            this.headView = headView
            this.footView = footView
            extensionMgr = mTransfer?.getExtensions()
        }

        // Extension views are created inside the child tagged "extension_fl", which may be null
        // when the layout has none.
        mTransfer?.getExtensions()?.onCreateView(context, findViewWithTagAsOrNull<View>("extension_fl"))
        (mPosterConfig?.focus as? ScaleRelativeLayout)?.setCircle(mIsCircle)
        mPosterConfig?.lightView?.setIsOval(mIsCircle)
        (mPosterConfig?.corner as? ResizeCornerFrameLayout)?.setCornerSize(
            mCornerWidth,
            mCornerHeight,
            mCornerMarginLeft,
            mCornerMarginTop,
            mCornerMarginRight,
            mCornerMarginBottom
        )
        // The poster delegate may swap in its own PosterClass; a result that is not a PosterClass
        // is ignored and the built one is kept.
        mDelegate?.let { dl ->
            val newClass = dl.onPosterClassCreate(this, mPosterConfig)
            if (newClass is PosterClass) {
                mPosterConfig = newClass
            }
        }
        // setPoster comes first so that the later settings apply to the new views.
        mTransfer?.apply {
            setPoster(mPosterConfig)
            setShowCorner(mShowCorner)
            setCornerRadios(mCornerRadius)
            setCornerShowGrade(mCornerShowGrade)
            setDisableLeftTopCorner(mDisableLeftTopCorner)
            setDisableLeftBottomCorner(mDisableLeftBottomCorner)
            setDisableRightTopCorner(mDisableRightTopCorner)
            setDisableRightBottomCorner(mDisableRightBottomCorner)
            setDelegate(mDelegate)
            setDisablePlayerClickJump(mDisablePlayerClickJump)
            setPlayerDelegate(mPlayerDelegate)
            setAllowImageHolder(mAllowImageHolder)
            // The title below the poster is allowed when the attribute allows it or when it must
            // always show.
            setAllowBelowTitle(mAllowBelowTitleText || mAlwaysShowTitle)
            setPosterHolder(posterHolder)
            // Turning focus off also turns focus scaling off.
            setUseFocusScale(if (mFocusEnable) mUseFocusScale else false)
            setFocusEnable(mFocusEnable)
            setShowBelowTitle(mShowBelowTitleText || mAlwaysShowTitle)
            setSingleTitle(mSingleTitle)
            setFloatTitleMarquee(mFloatTitleMarquee)
            setBlockTag(mBlockTag)
            setDisablePendantView(mDisableMenuStylePendantView)
            setTitleMarquee(mTitleIsMarquee)
            setAlwaysShowRipperView(mAlwaysShowRipper)
        }
        // Rounds every corner of a ShapeableImageView poster by mCornerRadius pixels; other view
        // types keep their own shape.
        mPosterConfig?.poster?.let {
            if (it is ShapeableImageView) {
                val shapeAppearanceModel =
                    ShapeAppearanceModel.builder().setAllCornerSizes(mCornerRadius.toFloat())
                        .build()
                it.shapeAppearanceModel = shapeAppearanceModel
            }

            // Writes the poster size straight into the poster's existing layout params; it does
            // nothing when the poster has none yet.
            if (mPosterLockSize) {
                it.layoutParams?.apply {
                    width = mPosterWidth
                    height = mPosterHeight
                }
            }
        }
        mPosterConfig?.special?.setCorner(mCornerRadius.toFloat())
        // The transfer is told the configured size only when size resetting is on.
        if (mResetSize) {
            mTransfer?.setSize(ClassSize(mPosterWidth, mPosterHeight))
        }

        // Head, foot, container and float title all take the poster width, so the block lines up
        // as one column.
        mPosterConfig?.headView?.let {
            it.layoutParams?.apply {
                width = mPosterWidth
            }
        }
        mPosterConfig?.footView?.let {
            it.layoutParams?.apply {
                width = mPosterWidth
            }
        }
        mPosterConfig?.container?.let {
            it.layoutParams?.apply {
                width = mPosterWidth
            }
            it.layoutParams?.apply {
                height = mPosterHeight
            }
        }

        // The title width is forced only when the PosterClass asks for it.
        if (mPosterConfig?.measureTitleWidth == true) {
            mPosterConfig?.title?.let {
                it.layoutParams.width = mPosterWidth
            }
        }

        mPosterConfig?.floatTitle?.let {
            it.layoutParams?.apply {
                width = mPosterWidth
            }
        }

        mPosterConfig?.special?.setPosterView(mPosterConfig?.poster)

        // In the layout editor a placeholder background is shown in place of a loaded image.
        if (isInEditMode) {
            mPosterConfig?.poster?.setBackgroundResource(R.drawable.block_poster_folder)
        }
        // The delegate sees the final sizes after all layout params are set; updateUI then wires
        // the listeners to the new views.
        mDelegate?.onMeasureLayout(context, mPosterConfig, mPosterWidth, mPosterHeight)
        updateUI()
    }

    /**
     * Listeners go on the tagged focus view, or on this view when there is none; the focus
     * listener is always this view, which passes events on to the external one.
     */
    private fun updateUI() {
        (mPosterConfig?.focus ?: this@StandardPosterView).setOnClickListener(
            mOnClickListener ?: this@StandardPosterView)
        (mPosterConfig?.focus ?: this@StandardPosterView).setOnFocusChangeListener(this@StandardPosterView)
    }

    override fun contentView() {
        mTransfer?.contentView()
    }

    /**
     * Records the identity hash of the current parent, which onDetachedFromWindow resets to 0; the
     * transfer learns whether the parent has focus at attach time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val viewParent = parent
        if (viewParent != null) {
            mPosterConfig?.parentUniqueId = System.identityHashCode(viewParent)
        }
        mTransfer?.onAttachToWindow((parent as View?)?.hasFocus() ?: false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPosterConfig?.parentUniqueId = 0
        mTransfer?.onDetachFromWindow((parent as View?)?.hasFocus() ?: false)
        // Resets any scale left on this view, so it comes back at normal size when attached again.
        scaleX = 1f
        scaleY = 1f
    }

    /**
     * Width is the widest of head, container and foot; height is the poster height plus head, foot
     * and the title when counted. For example, container 300, head 280 and foot 320 give width
     * 320, and poster 400 with title 40, head 0 and foot 60 gives height 500.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A missing view falls back to mPosterWidth for width and to 0 for height.
        val containerWidth = mPosterConfig?.container?.measuredWidth ?: mPosterWidth
        val headWidth = mPosterConfig?.headView?.measuredWidth ?: mPosterWidth
        val footWidth = mPosterConfig?.footView?.measuredWidth ?: mPosterWidth
        val width = max(headWidth, max(containerWidth, footWidth))
        // the title below the poster only counts when it is shown and measuring is allowed
        val titleHeight = if (mShowBelowTitleText && mMeasureTitleHeight) {
            mPosterConfig?.title?.measuredHeight ?: 0
        } else {
            0
        }
        val headHeight = mPosterConfig?.headView?.measuredHeight ?: 0
        val footHeight = mPosterConfig?.footView?.measuredHeight ?: 0
        // Uses mPosterHeight rather than the container's measured height, so the poster area
        // always takes the configured height.
        setMeasuredDimension(width, mPosterHeight + titleHeight + headHeight + footHeight)
    }

    /**
     * Flow: click instrumentation starts, the transfer hears the click, then either the external
     * listener runs or sensor values are published and the content is opened.
     */
    override fun onClick(v: View?) {
        var pageValue = ""
        NBSActionInstrumentation.onClickEventEnter(v, this@StandardPosterView)
        // Runs before both paths, so the transfer hears the click even when an external listener
        // handles it.
        mTransfer?.onBlockClick()
        if (mOnClickListener != null) {
            mOnClickListener?.onClick(v)
        } else {
            val jsonObject = JSONObject()
            // All sensor work sits inside this try; an exception is printed and the click still
            // goes on to navigation below.
            try {
                val sg = SensorDataSdk.getSensorTarget(context)
                if (sg != null) {
                    val data = mTransfer?.data
                    // Recommend position order: the program's cellCode, then its index in a
                    // layout_283 page, then a stored recommendPosition, then the view id.
                    if (data is Program && !TextUtils.isEmpty(data.cellCode)) {
                        data.cellCode?.let { pageValue = it }
                    } else if (mPage?.layoutCode == "layout_283" && data is Program) {
                        Logger2.TvLogHelper.error(TAG, "onClick layout_283")
                        val programs = mPage?.programs
                        if (!programs.isNullOrEmpty()) {
                            // Positions are 1-based. A match with the third program gives "3";
                            // with no direct match, a match inside the second program's
                            // subPrograms gives "2".
                            var position = programs.indexOfFirst { it.resultIdStorey == data.resultIdStorey }
                            if (position >= 0) {
                                pageValue = (position + 1).toString()
                            } else {
                                position = programs.indexOfFirst { p ->
                                    p.subPrograms?.any { it.resultIdStorey == data.resultIdStorey } == true
                                }
                                if (position >= 0) {
                                    pageValue = (position + 1).toString()
                                }
                            }
                        }
                    } else if (sg.getValue("recommendPosition", "").isNotEmpty()) {
                        pageValue = sg.getValue("recommendPosition", "").toString()
                    } else {
                        when (id) {
                            R.id.id_module_194_view1 -> pageValue = ""
                            R.id.id_module_194_view2 -> pageValue = ""
                            R.id.id_module_194_view3 -> pageValue = ""
                            R.id.id_module_193_view4 -> pageValue = ""
                            R.id.id_module_193_view5 -> pageValue = ""
                            R.id.id_module_193_view6 -> pageValue = ""
                            R.id.id_module_193_view7 -> pageValue = ""
                            R.id.id_module_193_view8 -> pageValue = ""
                        }
                    }

                    // pageType comes from the sensor values, or from the data store when the
                    // values hold none.
                    var keyValue: String = if (sg.getValue("pageType", "").isEmpty()) {
                        (sg.dataStore.get("pageType") ?: "").toString()
                    } else {
                        sg.getValue("pageType") as String
                    }
                    var keyType: String = (sg.getValue("codePageType") ?: "").toString()

                    // Main and sub-navigation screens publish panel ids and names, recommend
                    // position, tactic and report messages.
                    if (context is MainActivity || context is SubNavActivity) {
                        val currentP =
                            if (keyValue.isNotEmpty()) {
                                keyValue
                            } else {
                                if (context is MainActivity) "" else "副panel"
                            }
                        var codePageID = sg.findValue("secondLevelPanelID", "")
                        var codePageName = sg.findValue("secondLevelPanelName", "")
                        val firstLevelPanelID = sg.findValue("firstLevelPanelID", "")
                        val firstLevelPanelName = sg.findValue("firstLevelPanelName", "")
                        var pageType = ""
                        if (keyType.contains("")) {
                            codePageID = (sg.dataStore.get("playerParentId") ?: "").toString()
                            codePageName = (sg.dataStore.get("playerParentName") ?: "").toString()
                            sg.putValue("currentPageType", "")
                            sg.putValue("original_substanceid", sg.dataStore.get("playerParentId"))
                            sg.putValue("original_Secsubstancename", sg.dataStore.get("playerParentName"))
                        } else if (!TextUtils.isEmpty(codePageName)) {
                            pageType = currentP
                        } else if (!TextUtils.isEmpty(firstLevelPanelName)) {
                            codePageName = firstLevelPanelName
                            pageType = currentP
                            codePageID = firstLevelPanelID
                        } else {
                            pageType = currentP
                            codePageName = ""
                            codePageID = ""
                        }
                        // Each value is published as public data so that later sensor events carry
                        // it.
                        sg.setPubValue(SensorDataSdk.PubData("", codePageID))
                        sg.setPubValue(SensorDataSdk.PubData("rePageName", codePageName))
                        sg.setPubValue(SensorDataSdk.PubData("pageType", pageType))
                        sg.setPubValue(SensorDataSdk.PubData("codePageID", codePageID))
                        sg.setPubValue(SensorDataSdk.PubData("codePageName", codePageName))
                        sg.setPubValue(SensorDataSdk.PubData("codePageType", keyType))
                        // Recommend position is stored both as a plain value and as public data.
                        sg.putValue("recommendPosition", pageValue)
                        sg.setPubValue(SensorDataSdk.PubData("recommendPosition", pageValue))
                        // Tactic and report messages come from the program when it is a Program
                        // with non-empty values.
                        val tacticMsg = if (data is Program && !TextUtils.isEmpty(data.tacticMsg)) {
                            data.tacticMsg
                        } else {
                            ""
                        }
                        val reportData = if (data is Program && !TextUtils.isEmpty(data.reportData)) {
                            data.reportData
                        } else {
                            ""
                        }
                        sg.putValue("tacticMsg", tacticMsg)
                        sg.setPubValue(SensorDataSdk.PubData("tacticMsg", tacticMsg))
                        sg.putValue("dataMsg", reportData)
                        sg.setPubValue(SensorDataSdk.PubData("dataMsg", reportData))
                    } else if (context is SpecialActivity) {
                        val scene = (SensorDataSdk.getSensorTarget(context)?.getValue("scene") ?: "").toString()
                        val codePageID: String
                        val codePageName: String
                        if (scene.contains("special")) {
                            codePageID = sg.getValue("specialSubjectID", "")
                            codePageName = sg.getValue("specialSubjectName", "")
                            keyValue = ""
                            keyType = ""
                        } else if (scene.contains("player")) {
                            codePageID = (sg.dataStore.get("playerParentId") ?: "").toString()
                            codePageName = (sg.dataStore.get("playerParentName") ?: "").toString()
                            keyType = ""
                            keyValue = ""
                        } else {
                            codePageID = ""
                            codePageName = ""
                        }
                        sg.setPubValue(SensorDataSdk.PubData("masterplateid", ""))
                        sg.setPubValue(SensorDataSdk.PubData("pageType", keyValue))
                        sg.setPubValue(SensorDataSdk.PubData("codePageType", keyType))
                        sg.setPubValue(SensorDataSdk.PubData("codePageID", codePageID))
                        sg.setPubValue(SensorDataSdk.PubData("codePageName", codePageName))
                        sg.setPubValue(SensorDataSdk.PubData("", codePageID))
                        sg.setPubValue(SensorDataSdk.PubData("rePageName", codePageName))
                    } else {
                        sg.setPubValue(SensorDataSdk.PubData("pageType", if (keyValue.isEmpty()) "" else keyValue))
                        sg.setPubValue(SensorDataSdk.PubData("codePageType", if (keyType.isEmpty()) "" else keyType))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The run block lets return@run skip navigation while still reaching onClickEventExit
            // below.
            run {
                // A transfer that overrides clicks handles the click itself, and no navigation
                // happens.
                if (overrideBlockClick()) {
                    return@run
                }

                // A block builder opens the cell itself; without one, the click is reported and
                // JumpScreenUtils opens the data.
                if (mBLockBuilder != null) {
                    mBLockBuilder?.processOpenCell(mTransfer?.getBlockTitle(), mTransfer?.data)
                } else {
                    uploadPageClick(jsonObject, pageValue)
                    // Extra info reaches the Program just before the jump, so the jump target can
                    // read it.
                    if (mTransfer?.data is Program) {
                        (mTransfer?.data as Program).l_extInfo = l_extInfo
                    }
                    JumpScreenUtils.jump(mTransfer?.data)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The transfer sees each key event first and can consume it before normal dispatch.
        if (mTransfer?.interruptKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Reports a generic click event and, when the data is a Program, fills jsonObject and sends a
     * click tracker event with the position found in onClick.
     */
    private fun uploadPageClick(jsonObject: JSONObject, position: String) {
        val sg = SensorDataSdk.getSensorTarget(context)
        val pageValue: String? = sg?.getValue("specialSubjectID") as String?
        if (context is SpecialActivity) {
            // On the special screen the special subject id goes with the event.
            EventReporter.reportEvent(context, "", pageValue)
        } else {
            EventReporter.reportEvent(context, "", "")
        }
        val data = mTransfer?.data
        val pageData: Page? = mTransfer?.pageData
        if (data is Program) {
            val program: Program = data
            // These two keys are written again from the data store below when a scene is set.
            jsonObject.put("dataMsg", program.reportData)
            jsonObject.put("tacticMsg", program.tacticMsg)

            val typeValue = SensorDataSdk.getSensorTarget(context)?.getValue("scene") ?: ""
            val scene: String = (typeValue).toString()
            if (scene.isNotEmpty()) {
                SensorDataSdk.getSensorTarget(context)?.let {
                    jsonObject.put("topicID", it.dataStore.get("topicID"))
                    jsonObject.put("topicName", it.dataStore.get("topicName"))
                    jsonObject.put("recommendPosition", it.dataStore.get("recommendPosition"))
                    jsonObject.put("tacticMsg", it.dataStore.get("tacticMsg"))
                    jsonObject.put("dataMsg", it.dataStore.get("dataMsg"))
                    jsonObject.put("masterplateid", it.dataStore.get("masterplateid"))
                    // Topic position is always sent as "-1" from this view.
                    jsonObject.put("topicPosition", "-1")
                    if (scene.contains("player")) {
                        it.putValue("currentPageType", "")
                        it.putValue("original_substanceid", it.dataStore.get("playerParentId"))
                        it.putValue("original_Secsubstancename", it.dataStore.get("playerParentName"))
                    }
                }
            }
            // The special screen uses SpecialClickSensorEvent and other screens use
            // ContentClickTracker; each is made with a no-argument newInstance, and failures are
            // logged, not thrown.
            if (context is SpecialActivity) {
                val trackContext = context
                if (trackContext != null) {
                    try {
                        val target = SpecialClickSensorEvent::class.java.newInstance() as EventTracker
                        val sensorEvent: AbstractSensorPageClick = target as SpecialClickSensorEvent
                        val currentScene = (SensorDataSdk.getSensorTarget(context)?.getValue("scene") ?: "").toString()
                        sensorEvent.apply {
                            this.scene = currentScene
                            substanceId = program.substanceid
                            substanceName = program.substancename
                            contentType = program.contentType
                            actionType = (program.l_actionType)
                            cellPosition = program.recommendedType
                            masterplateId = pageData?.layoutCode ?: null
                            recommendTitle = if (program.recommendTitle != null) program.recommendTitle else program.title
                            topicPosition = "-1"
                            recommendPosition = position
                            firstLevelProgramType = program.firstLevelProgramType
                            secondLevelProgramType = program.secondLevelProgramType
                        }
                        Logger2.TvLogHelper.debug(SpecialClickSensorEvent::class.java.simpleName, "track: $target")
                        target.trackEvent(trackContext, jsonObject)
                    } catch (e: Exception) {
                        Logger2.TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                    }
                }
            } else {
                val trackContext = context
                if (trackContext != null) {
                    try {
                        val target = ContentClickTracker::class.java.newInstance() as EventTracker
                        val sensorEvent: AbstractSensorPageClick = target as ContentClickTracker
                        val currentScene = (SensorDataSdk.getSensorTarget(context)?.getValue("scene") ?: "").toString()
                        sensorEvent.apply {
                            this.scene = currentScene
                            // When substanceid is empty and the action uri is not, the action uri
                            // is sent as the substance id.
                            substanceId = if (TextUtils.isEmpty(program.substanceid) && !TextUtils.isEmpty(
                                    program.l_actionUri)) program.l_actionUri else program.substanceid
                            substanceName = program.substancename
                            cellPosition = program.recommendedType
                            masterplateId = pageData?.layoutCode ?: null
                            contentType = program.contentType
                            actionType = program.l_actionType
                            recommendTitle = if (program.recommendTitle != null) program.recommendTitle else program.title
                            topicPosition = "-1"
                            recommendPosition = position
                            // subRecommendPosition carries the tactic message and programTitle
                            // carries the report data.
                            subRecommendPosition = program.tacticMsg
                            programTitle = program.reportData
                            firstLevelProgramType = program.firstLevelProgramType
                            secondLevelProgramType = program.secondLevelProgramType
                        }
                        Logger2.TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $target")
                        target.trackEvent(trackContext, jsonObject)
                    } catch (e: Exception) {
                        Logger2.TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                    }
                }
            }
        }
    }

    /**
     * The transfer reacts to focus first, then the external focus listener is told.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mTransfer?.onFocusChange(hasFocus)
        mOnFocusListener?.onFocusChange(v, hasFocus)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        mTransfer?.dispatchOnWindowFocusChange(hasWindowFocus, this)
    }

    /**
     * Stores the config, applies focus styling to the focus view and decides whether the title
     * shows below the poster.
     */
    override fun setMenuStyle(config: PageConfig?) {
        mPageConfig = config
        var menuStyle = config?.menuStyle ?: 0
        var pageFocusEdge = config?.pageFocusEdge
        var blockFocusEdge = config?.blockFocusEdge
        // This flag drops the menu style and focus edges, so the focus view falls back to style 0
        // with no edges.
        if (mDisableMenuStyleFocusResource) {
            menuStyle = 0
            pageFocusEdge = null
            blockFocusEdge = null
        }
        // With highlight off, the focus view only loses its background.
        if (mUseHighLight) {
            // ScaleRelativeLayout takes style, focus location (default "0") and both edges;
            // FocusRelativeLayout takes only style and location.
            if (mPosterConfig?.focus is ScaleRelativeLayout) {
                (mPosterConfig?.focus as ScaleRelativeLayout).setMenuStyle(
                    menuStyle,
                    config?.focusLocation ?: "0",
                    pageFocusEdge,
                    blockFocusEdge
                )
            }
            if (mPosterConfig?.focus is FocusRelativeLayout) {
                (mPosterConfig?.focus as FocusRelativeLayout).setFocusResource(menuStyle, config?.focusLocation)
            }
        } else {
            (mPosterConfig?.focus)?.background = null
        }
        // Only blocks that have a title view are changed. A blockTitlePosition of "1" turns the
        // title below on, and it then stays on for later configs.
        if (mPosterConfig != null && mPosterConfig?.title != null) {
            if (config?.blockTitlePosition == "1") {
                mShowBelowTitleText = true
            }
            mTransfer?.setShowBelowTitle(mShowBelowTitleText || mAlwaysShowTitle)
        }

        // The float title is styled only when the title below is allowed by attribute.
        if (this.mAllowBelowTitleText) {
            mPosterConfig?.floatTitle?.setMenuStyle(menuStyle, pageFocusEdge, blockFocusEdge)
        }
    }

    /**
     * Registers this view so that onDestroy runs on the owner's ON_DESTROY event; a null holder
     * leaves no observer.
     */
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBLockBuilder = blockBuilder
    }

    /**
     * Inflates at once when the size is fixed; with a WRAP_POSTER size it hides the view until
     * setData finds the size.
     */
    fun setBlockItemLayout(layout_id: Int) {
        this.mBlockItemLayout = layout_id
        if (!isUseBlockPosterSize()) {
            invokeSetItemLayout()
        } else {
            visibility = View.GONE
        }
    }

    fun setBlockOnCLickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    fun setBlockOnFocusListener(listener: View.OnFocusChangeListener) {
        mOnFocusListener = listener
    }

    /**
     * With fixed sizes it binds at once; otherwise it first gives the data to the transfer so it
     * can report the poster size, then inflates and binds in the callback.
     */
    override fun setData(program: Any?, content: Content?) {
        mProgram = program
        mContent = content
        if (!isUseBlockPosterSize()) {
            bindData()
        } else {
            mTransfer?.setPlayerUUID(mPlayerUUID)
            mTransfer?.setData(mProgram, mPageConfig, mContent)
            mTransfer?.getPosterSize(context,
                object : IPosterSizeListener {
                    override fun onPosterSizeChanged(width: Int, height: Int) {
                        // Only positive sizes replace WRAP_POSTER. For example, a reported width
                        // of 600 with a max width of 400 gives 400, and with no max it gives 600.
                        if (width > 0 && height > 0) {
                            if (mPosterWidth == WRAP_POSTER) {
                                mPosterWidth = if (mPosterMaxWidth > 0) min(width, mPosterMaxWidth) else width
                            }
                            if (mPosterHeight == WRAP_POSTER) {
                                mPosterHeight = if (mPosterMaxHeight > 0) min(height,
                                    mPosterMaxHeight) else height
                            }
                        }
                        // Inflation and binding run even when the reported size is not positive,
                        // in which case the WRAP_POSTER values stay.
                        invokeSetItemLayout()
                        bindData()
                    }
                })
        }
    }

    /**
     * Three cases: a RankItemView as first child gets the program directly, a "more" block
     * switches to the more layout, and anything else binds normally.
     */
    private fun bindData() {
        if (childCount > 0 && getChildAt(0) is RankItemView) {
            val i = getChildAt(0) as RankItemView
            i.setData(mProgram)
            mTransfer?.setData(mProgram, mPageConfig, mContent)
            setMenuStyle(mPageConfig)
        } else if (mTransfer?.isMoreBlock(mProgram) == true) {
            // The more layout is inflated only once, when leaving STATE_NORMAL; layout_056 pages
            // use the reservation variant.
            if (mLayoutState == STATE_NORMAL) {
                mLayoutState = STATE_MORE
                if (mPage != null && mPage?.layoutCode == "layout_056") {
                    setItemLayout(R.layout.block_poster_reservation_more_layout, mPosterHolder)
                } else {
                    setItemLayout(R.layout.block_poster_more_layout, mPosterHolder)
                }
                setMenuStyle(mPageConfig)
            }
            // A "more" block is bound without page config or content.
            mTransfer?.setData(mProgram, null)
        } else {
            mTransfer?.setPlayerUUID(mPlayerUUID)
            // Coming back from the more state inflates the normal item layout again before
            // binding.
            if (mLayoutState == STATE_MORE) {
                setItemLayout(mBlockItemLayout, mPosterHolder)
            }
            mTransfer?.setData(mProgram, mPageConfig, mContent)
        }
        // Listeners are wired again because setItemLayout may have replaced the focus view.
        updateUI()
    }

    fun getBlockState(): Int {
        return mLayoutState
    }

    fun getL_extInfo(): String? {
        return l_extInfo
    }

    fun setL_extInfo(l_extInfo: String?) {
        this.l_extInfo = l_extInfo
    }

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        // Overrides the requested width with the poster width on the passed params object whenever
        // size resetting is on.
        if (mResetSize && layoutParams != null) {
            layoutParams.width = mPosterWidth
        }
        super.setLayoutParams(layoutParams)
    }

    fun setPosition(position: Int, total: Int) {
        mTransfer?.setPosition(position, total)
    }

    override fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {
        this.mPage = page
        mTransfer?.setPage(page, posterItem)
    }

    fun getData(): Any? {
        return mTransfer?.data
    }

    override fun setPlayerUUID(uuid: String?) {
        this.mPlayerUUID = uuid
    }

    fun getPosterDelegate(): IStandardPosterDelegate<PosterClass>? {
        return mDelegate
    }

    fun getSensorDelegate(): IStandardSensorDelegate<PosterClass>? {
        return mSensorDelegate
    }

    /**
     * Drops the corner views from the last binding.
     */
    fun unBind() {
        this.mPosterConfig?.corner?.removeAllViews()
    }

    //是否使用内置的点处理
    fun overrideBlockClick(): Boolean {
        if (mTransfer?.isOverrideClick() == true) {
            mTransfer?.onBlockClick()
            return true
        }
        return false
    }

    fun isRequestAd(): Boolean {
        return mTransfer?.isRequestAd() == true
    }

    fun getClickList(): List<String>? {
        return mTransfer?.getClickList()
    }

    fun setFocusVisible(visible: Int) {
        mPosterConfig?.focus?.visibility = visible
    }

    fun getCurrentAlternateImageIndex(): Int {
        return mDelegate?.getCurrentAlternateImageFlipperIndex() ?: 0
    }

    fun setOnAlternateImageFlipperListener(listener: IOnAlternateImageFlipperListener?) {
        mDelegate?.setOnAlternateImageFlipperListener(listener)
    }

    fun showRipperViewInImmersive(hasFocus: Boolean) {
        mTransfer?.setAlwaysShowRipperView(true)
        mTransfer?.showRipperViewInImmersive(hasFocus)
    }

    fun setPlayerListener(listener: IStandardPlayerListener) {
        mTransfer?.setPlayerListener(listener)
    }

    /**
     * Returns the rectangle of the child tagged "focus" when that child is a FocusRectProvider,
     * otherwise null.
     */
    override fun getFocusRect(): Rect? {
        val focusView = findViewWithTag<View>("focus")
        return if (focusView != null && focusView is FocusRectProvider) {
            focusView.getFocusRect()
        } else {
            null
        }
    }

    /**
     * These key and shake checks answer false when no poster delegate is loaded.
     */
    override fun interruptOuterKeyEvent(event: KeyEvent?): Boolean {
        return mDelegate?.interruptOuterKeyEvent(event) ?: false
    }

    override fun interruptCheckNeedShake(event: KeyEvent?): Boolean {
        return mDelegate?.interruptCheckNeedShake(event) ?: false
    }

    /**
     * Does nothing when no child tagged "focus" is a FocusRectProvider.
     */
    override fun setFocusRect(rect: Rect?) {
        Logger2.TvLogHelper.debug(TAG, "setFocusRect(rect=$rect)")
        val focusView = findViewWithTag<View>("focus")
        if (focusView != null && focusView is FocusRectProvider) {
            focusView.setFocusRect(rect)
        }
    }

    override fun setAllowInnerHandleKeyEvent(event: KeyEvent?, isAllow: Boolean) {
        mDelegate?.setAllowInnerHandleKeyEvent(event, isAllow)
    }

    /**
     * Drops references so the destroyed owner and its views can be collected, and stops observing
     * the lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mPosterConfig = null
        // The transfer is destroyed and cleared only when it is a TransferClass.
        if (mTransfer is TransferClass) {
            (mTransfer as TransferClass).destroy()
            mTransfer = null
        }
        mObservable.deleteObservers()
        mBLockBuilder = null
        mOnClickListener = null
        mOnFocusListener = null
        mPageConfig = null
        mPlayerDelegate?.destroy()
        mPlayerDelegate = null
        mDelegate?.destroy()
        mDelegate = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
        this.setPosterInvokeItemLayoutListener(null)
    }

    /**
     * WRAP_POSTER (-3) differs from WRAP_CONTENT (-2) and MATCH_PARENT (-1), so a poster size read
     * from attributes can mark "take the size from the data" apart from the normal layout
     * constants.
     */
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_MORE = 1
        const val START_MODE_NONE = 0
        const val START_MODE_AUTO = 1
        const val START_MODE_FOCUS = 2
        const val LOOP_PLAY_BACK_PART = 0
        const val LOOP_PLAY_BACK_ALL = 1
        const val WRAP_CONTENT = -2
        const val WRAP_POSTER = -3
        private const val TAG = "StandardPosterView"
        /**
         * Compared with the layout_descendantFocusability attribute string in initialized.
         */
        var FOCUS_BLOCK = "blocksDescendants"

    }

}
