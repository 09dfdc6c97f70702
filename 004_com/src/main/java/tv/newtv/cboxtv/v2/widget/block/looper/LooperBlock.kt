/*
 * Shows a page's programs in a horizontal leanback grid and reports content-view exposure as items
 * gain focus. Programs arrive through setData, and checkInitialize builds the adapter and refills
 * it. The adapter is a looping one only when looping is enabled in XML and there are more programs
 * than the minimum. Focus callbacks move the looping adapter's step and report the focused item
 * and one neighbour. Exposure state (hasUpload plus each program's upload flag) is cleared on
 * detach, on GONE and on up/down keys. An ON_DESTROY lifecycle event releases all references.
 */
package tv.newtv.cboxtv.v2.widget.block.looper

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.widget.Alignment
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.libs.widget.LooperArrayObjectAdapter
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.plugin.mainpage.R
import kotlin.math.max
import kotlin.math.min

class LooperBlock : SwapRelativeLayout,
        Destroyable, MainPageView, ItemListener<ItemPresenter.LooperViewHolder>, LifecycleObserver {

    private var mUseLooper = false
    private var mMinLooperCount = 2
    private var mInitializeComplete = false
    private var mMaxCount = 10
    private var mLooperIsEnable = false
    private var mPage: Page? = null
    private var mRecycleView: LeanHorizontalGridView? = null
    private var mLifeCycle: Lifecycle? = null
    private var mPageConfig: PageConfig? = null
    private var mBlockBuilder: IBlockBuilder<*>? = null
    private var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private val mOffSets = intArrayOf(0, 0)
    var mAlignmentMap = HashMap<Int, Int>()
    private var mItemLayout: Int = R.layout.item_2_layout

    //是否上报，false，没有上报过；true，已经上报过
    private var hasUpload = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Does nothing until both a page and the grid exist, so the call made during construction is a
     * no-op because mPage is still null. The adapter is rebuilt on first fill or when the looping
     * decision flips, since the looping and plain adapters are different types. After that it is
     * cleared and refilled each time.
     */
    private fun checkInitialize() {
        mPage?.let {
            mRecycleView?.let { recycleView ->
                val pageIsEnable = it.programs?.size ?: 0 > mMinLooperCount && mUseLooper
                // For example, with a minimum of 2 and looping enabled, 3 programs give true and 2
                // give false, so a page shrinking from 3 to 2 programs forces a plain adapter.
                var requestInitial = pageIsEnable != mLooperIsEnable
                if (!mInitializeComplete || requestInitial) {
                    initializeGridAdapter(pageIsEnable)
                    mInitializeComplete = true
                }
                mArrayObjectAdapter?.clear()
                // A non-positive mMaxCount means no cap; for example, 15 programs with mMaxCount
                // 10 become subList(0, 10). Without XML attributes the field default of 10
                // applies, while the XML default is -1.
                val programs =
                    if (mMaxCount > 0 && it.programs?.size ?: 0 > mMaxCount) it.programs?.subList(
                        0, mMaxCount
                    ) else it.programs
                mArrayObjectAdapter?.addAll(0, programs ?: emptyList<Program>())
                // The looping adapter supplies its own starting index; the plain adapter always
                // starts at the first item.
                if (mArrayObjectAdapter is LooperArrayObjectAdapter) {
                    recycleView.selectedPosition =
                        (mArrayObjectAdapter as LooperArrayObjectAdapter).getDefaultIndex()
                } else {
                    recycleView.selectedPosition = 0
                }
            }
        }
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.looper_block_layout, this, true)
        //TODO 如果此处需要从xml获取值对，正常来说下面的 mOffSets 也要从 attr 获取
        attrs?.let {
            val typedArray = context.resources.obtainAttributes(it, R.styleable.LooperBlock)
            typedArray?.let { array ->
                mItemLayout = array.getResourceId(
                    R.styleable.LooperBlock_looper_item_layout, R.layout.item_2_layout
                )
                mUseLooper = array.getBoolean(R.styleable.LooperBlock_use_looper, false)
                mMinLooperCount = array.getInteger(R.styleable.LooperBlock_minUseLooper, 2)
                // Defaults to -1 here, which disables the cap in checkInitialize.
                mMaxCount = array.getInteger(R.styleable.LooperBlock_maxCount, -1)
            }
            typedArray?.recycle()
        }
        val minHeight = resources.getDimensionPixelSize(R.dimen.height_320px)
        minimumHeight = minHeight
        mRecycleView = findViewById(R.id.grid_view)
        mRecycleView?.minimumHeight = minHeight
        mRecycleView?.setHorizontalSpacing(context.resources.getDimensionPixelSize(R.dimen.width_48px))
        mRecycleView?.descendantFocusability = FOCUS_AFTER_DESCENDANTS
        // Left moves align items at +width_120px and right moves at -width_936px;
        // interruptKeyEvent swaps between them per key when looping is on.
        mOffSets[0] = context.resources.getDimensionPixelSize(R.dimen.width_120px)
        mOffSets[1] = -context.resources.getDimensionPixelSize(R.dimen.width_936px)
        setAlignmentConfig(
                Alignment(KeyEvent.KEYCODE_DPAD_RIGHT, mOffSets[1]),
                Alignment(KeyEvent.KEYCODE_DPAD_LEFT, mOffSets[0], true)
        )
        checkInitialize()
    }

    /**
     * Stores the result in mLooperIsEnable so that checkInitialize can detect a later change in
     * the looping decision.
     */
    private fun initializeGridAdapter(enableLooper: Boolean) {
        val presenter = ItemPresenter(mPage, mPageConfig, mItemLayout, this)
        mArrayObjectAdapter = when (enableLooper) {
            true -> LooperArrayObjectAdapter(mPage?.blockId, presenter)
            false -> ArrayObjectAdapter(presenter)
        }
        // Only the plain adapter gets symmetric side padding; the looping grid is left unpadded.
        if (!enableLooper) {
            val offsets = context.resources.getDimensionPixelSize(R.dimen.width_120px)
            mRecycleView?.setPadding(offsets, 0, offsets, 0)
        }
        val bridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)

        mRecycleView?.adapter = bridgeAdapter
        mLooperIsEnable = enableLooper
    }

    /**
     * Records each key's offset for interruptKeyEvent, and applies only the entry flagged as
     * default right away.
     */
    private fun setAlignmentConfig(vararg alignment: Alignment) {
        alignment.forEach {
            mAlignmentMap[it.keyCode] = it.offset
            if (it.isDefault) {
                mRecycleView?.setAlignmentOffSet(it.offset)
            }
        }
    }

    /**
     * The side is judged by the item's window x against half the block's measured width (shr binds
     * tighter than <). For example, a width of 1920 gives 960, so an item at x 400 counts as left.
     */
    override fun onFocusChange(holder: ItemPresenter.LooperViewHolder?, hasFocus: Boolean) {
        if (hasFocus && holder != null) {
            val windowLocation = intArrayOf(0, 0)
            holder.view.getLocationInWindow(windowLocation)
            if (mArrayObjectAdapter is LooperArrayObjectAdapter) {
                (mArrayObjectAdapter as LooperArrayObjectAdapter).updateStep(
                    holder.index, windowLocation[0] < measuredWidth shr 1
                )
            }
            setSensorContentView(holder, windowLocation[0] < measuredWidth shr 1)
        }
    }

    /**
     * A null holder falls back to index 0. getOrNull yields null for an out-of-range index, and
     * the null program is still passed on.
     */
    override fun onItemClick(holder: ItemPresenter.LooperViewHolder?) {
        try {
            val program = mPage?.programs?.getOrNull(holder?.index ?: 0)
            mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getFirstFocusView(): View {
        return mRecycleView ?: this
    }

    /**
     * indexOf gives -1 for data not in the list; 0 is returned only when there is no page or
     * program list.
     */
    override fun getItemIndex(data: Any?): Int {
        return mPage?.programs?.indexOf(data) ?: 0
    }

    /**
     * Never consumes the event. The alignment lookup uses the raw key code, while the up/down
     * reset uses the key code after mapping.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event?.let { keyEvent ->
            if (mLooperIsEnable) {
                if (mAlignmentMap.containsKey(keyEvent.keyCode)) {
                    mRecycleView?.setAlignmentOffSet(mAlignmentMap[keyEvent.keyCode] ?: 0)
                }
            }

            val keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(keyEvent)
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                // Leaving the row vertically re-arms exposure reporting, so returning to the row
                // reports the visible items again.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    //上下切换内容区域焦点
                    hasUpload = false
                    mPage?.programs?.map {
                        it.setUpload(0)
                    }
                }
            }
        }


        return false
    }

    /**
     * After this, checkInitialize can no longer fill anything because the grid reference is gone;
     * the observer is removed so the lifecycle does not keep this view alive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBlockBuilder = null
        mRecycleView = null
        mArrayObjectAdapter?.clear()
        mArrayObjectAdapter = null
        mAlignmentMap.clear()
        mPage = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hasUpload = false
        // Forces the adapter to be rebuilt on the next checkInitialize after re-attachment.
        mInitializeComplete = false
        mPage?.programs?.map {
            it.setUpload(0)
        }

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Checks the block's own visibility rather than changedView's, so the flags reset only
        // when this block itself is GONE.
        if (this.visibility == View.GONE) {
            hasUpload = false
            mPage?.programs?.map {
                it.setUpload(0)
            }

        }
    }

    override fun requestDefaultFocus(): Boolean {
        return mRecycleView?.requestFocus() ?: false
    }

    override fun setAppLifeCycle(lifecycleStoreHolder: LifecycleStoreHolder?) {
        mLifeCycle = lifecycleStoreHolder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    override fun setData(page: Page?) {
        // Compares by identity, so a new Page object always rebuilds the adapter even if its
        // contents match.
        if (page !== mPage) mInitializeComplete = false
        mPage = page
        checkInitialize()
    }

    override fun setMenuStyle(style: PageConfig?) {
        mPageConfig = style
    }

    /**
     * Reports the focused index and the neighbour on the side it moves toward. For example, focus
     * at 3 on the left half covers 3..4, and on the right half covers 2..3.
     */
    private fun setSensorContentView(holder: ItemPresenter.LooperViewHolder?, isLeft: Boolean) {
        //1表示开启上报
        TvLogHelper.debug("zsyContentView", "uploadContentView: SensorDetailSuggest cvId1 = ${Constant.contentViewSwitch}")
        if (Constant.contentViewSwitch != "1") {
            return
        }
        val currentIndex = holder?.index ?: 0
        val position1 =
                if (isLeft) currentIndex + 1 else currentIndex - 1
        val startPosition = min(currentIndex, position1)
        val endPosition = max(currentIndex, position1)

        // Once a first report has happened, an unreported focused item is reported alone and the
        // method returns without visiting the neighbour. If the focused item was already reported,
        // the loop below still handles its neighbour.
        if (hasUpload && currentIndex >= 0 && currentIndex < (mPage?.programs?.size
                        ?: 0)
        ) {
            if (mPage?.programs?.getOrNull(currentIndex)?.isUpload() == 0) {
                //需要上报
                val program = mPage?.programs?.getOrNull(currentIndex)
                uploadSensorContentView(program, currentIndex)
                return
            }
        }


        for (index in startPosition..endPosition) {

            // Skips indices that are out of range or whose program already has its upload flag set
            // to a non-zero value, so each program is reported at most once until a reset.
            if (index < 0 || index >= (mPage?.programs?.size
                            ?: 0) || mPage?.programs?.getOrNull(index)?.isUpload() != 0
            ) {
                continue
            }
            //需要上报
            val program = mPage?.programs?.getOrNull(index)
            uploadSensorContentView(program, index)
        }
        hasUpload = true
    }

    /**
     * Sets the flag before tracking, so the loops in setSensorContentView skip this program next
     * time. The reported position is 1-based, so index 0 is sent as "1", and topicPosition falls
     * back to "0".
     */
    private fun uploadSensorContentView(program: Program?, selectedIndex: Int) {

        program?.setUpload(1)
        val sourceTarget = (SensorDataSdk.getSensorTarget(context))
        // A missing value still concatenates, giving "null" in the joined topicID&topicName
        // string.
        val position = sourceTarget?.getValue("topicID", "") + "&" +
                sourceTarget?.getValue("topicName", "")
        val data = SensorDetailSuggest.AutoValueData(
                Triple((selectedIndex + 1).toString(),
                        sourceTarget?.getValue("topicPosition", "0") ?: "0",
                        position
                )
        ).convertValueData(program)
        SensorDetailSuggest.trackContentView(context, data)
    }

}
