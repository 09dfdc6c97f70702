/*
 * A horizontal row on the main page shows up to four user-center records, choosing history,
 * collection, subscription or attention by historyType. On attach it sets a title and registers
 * itself as a callback with the matching provider from HostProviders. On detach it unregisters and
 * calls the adapter's resetDataUpload. Provider results move to the main thread and are skipped
 * when their timestamp repeats. An empty result hides the block, and any other result fills
 * HistoryBlockAdapter. Around each update and window focus change, keepFocus and resetFocus save
 * the adapter's selected position and later give focus back to the child at that position.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectProvider
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.provider.impl.SubscribeProvider
import com.renrofen.utils.SystemUtils
import com.renrofen.view.TypeFaceTextView
import tv.newtv.plugin.mainpage.R

@SuppressLint("ViewConstructor")
class HistoryBlockView @JvmOverloads constructor(
        private var historyType: String, context: Context, blockBuilder: BlockBuilderV2, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ProviderCallback<UserCenterPageBean.Bean> {

    /**
     * space is the outer gap: left of the first item and right of the last. mLastSpace is the
     * right gap after every other item. initView sets both from dimensions.
     */
    private var space: Int? = 0
    private var mLastSpace: Int? = 0

    var mRecyclerView: RecyclerView? = null
    var mAdapter: HistoryBlockAdapter? = null
    private var mContainer: ViewGroup? = null
    private var mBlockTitleView: TextView? = null
    private var mRootView: View? = null

    private var mBlockTitle: String? = ""




    /**
     * A null assignment is ignored, so a page once set stays set. Each non-null page passes its
     * block id, title and layout code to the adapter.
     */
    var page: Page? = null
        set(value) {
            if (value != null) {
                field = value

                mAdapter?.blockId = value.blockId
                mAdapter?.blockTitle = page?.blockTitle
                mAdapter?.layoutCode = page?.layoutCode

            }
        }

    /**
     * The block itself starts unfocusable. Only keepFocus makes it focusable, and only for the
     * time a data update is being applied.
     */
    init {
        isFocusable = false
        clipChildren = false
        clipToPadding = false

        initView()
    }

    private fun initView() {
        // With attachToRoot true, inflate returns this view, so mRootView is this layout and the
        // lookups below search its inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.history_block_view, this, true)
        mContainer = mRootView?.findViewById<RelativeLayout>(R.id.history_container)
        mBlockTitleView = mRootView?.findViewById<TypeFaceTextView>(R.id.tv_block)
        TvLogHelper.debug(TAG, "initView: blockTitle = " + mBlockTitle)
        mRecyclerView = mRootView!!.findViewById(R.id.rv_history)

        mRecyclerView?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        mRecyclerView?.clipChildren = false
        mRecyclerView?.clipToPadding = false
        // initProvider also sets historyType as this view's tag, so the row and the block carry
        // the same tag.
        mRecyclerView?.tag = historyType

        space = context.resources.getDimensionPixelSize(R.dimen.width_120px)
        mLastSpace = context.resources.getDimensionPixelSize(R.dimen.width_48px)

        // With four items the last index is 3. Item 0 gets left = space and right = mLastSpace,
        // items 1 and 2 get right = mLastSpace, and item 3 gets right = space. With one item,
        // index 0 equals the last index, but the first branch wins, so it gets only the first-item
        // gaps. A position of -1 falls to else.
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                //将当前这个view添加到边界间隔中

                val layoutManager = parent.layoutManager ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.LinearLayoutManager")

                val manager = layoutManager as LinearLayoutManager
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                val itemCount: Int = manager.itemCount - 1
                when (childAdapterPosition) {
                    0 -> {
                        outRect.left = space ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                        outRect.right = mLastSpace ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                    }
                    itemCount -> {
                        outRect.right = 0
                        outRect.right = space ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                    }
                    else -> {
                        outRect.right = mLastSpace ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                    }
                }
            }
        })

        mAdapter = HistoryBlockAdapter(context)
        mRecyclerView?.adapter = mAdapter
    }

    /**
     * Called on every attach. An unknown historyType falls back to the history provider and title.
     * The title is only shown once a non-empty result arrives.
     */
    private fun initProvider() {

        this.tag = historyType

        TvLogHelper.error(TAG, "historyType = $historyType")

        mHistoryType = historyType

        when (historyType) {

            HISTORY -> {
                mBlockTitle = "观看历史"
                HostProviders.getProvider(HistoryProvider::class.java)?.addCallback(this)

            }

            COLLECTION ->{
                mBlockTitle = COLLECTION_TITLE
                HostProviders.getProvider(CollectProvider::class.java)?.addCallback(this)
            }
            SUBSCRIBE -> {
                mBlockTitle = "我的订阅"
                HostProviders.getProvider(SubscribeProvider::class.java)?.addCallback(this)
            }
            ATTENTION -> {

                mBlockTitle = "我的关注"
                HostProviders.getProvider(AttentionProvider::class.java)?.addCallback(this)

            }

            else ->{
                mBlockTitle = "观看历史"
                HostProviders.getProvider(HistoryProvider::class.java)?.addCallback(this)
            }
        }
    }

    /**
     * Uses the same type-to-provider mapping as initProvider, so the callback removed is the one
     * that was added.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        when (historyType) {
            HISTORY -> {
                HostProviders.getProvider(HistoryProvider::class.java)?.removeCallback(this)
            }
            COLLECTION ->{
                HostProviders.getProvider(CollectProvider::class.java)?.removeCallback(this)
            }

            SUBSCRIBE -> {
                HostProviders.getProvider(SubscribeProvider::class.java)?.removeCallback(this)
            }

            ATTENTION -> {
                HostProviders.getProvider(AttentionProvider::class.java)?.removeCallback(this)

            }
            else -> {
                HostProviders.getProvider(HistoryProvider::class.java)?.removeCallback(this)
            }
        }
        mAdapter?.resetDataUpload()
    }

    /**
     * 选中item时，需要setFocusable(true)
     * 未选中item时，需要setFocusable(false)
     * */
    private var cacheSelectedPos = 0
        get() {
            if (field == -1) {
                field = 0
            }
            return field
        }

    /**
     * When focus is inside the block, the adapter's selected position is saved and the block takes
     * focus itself. This keeps focus on the block while the children are rebuilt.
     */
    private fun keepFocus() {
        if (hasFocus()) {
            cacheSelectedPos = mAdapter?.getSelectPosition() ?: 0
            isFocusable = true
            requestFocus()
        }
    }

    /**
     * The saved position is clamped to the item count before use. getChildAt indexes the laid-out
     * children, and the chosen child takes focus before the block gives up its own focusability.
     */
    private fun resetFocus() {
        if (hasFocus()) {
            val checkPos = checkPos(cacheSelectedPos)
            val child = mRecyclerView?.getChildAt(checkPos)
            TvLogHelper.debug(TAG, "child = $child")
            child?.requestFocus()

            isFocusable = false
        }
    }

    /**
     * With 2 items and pos 3, the result is 1. With no adapter, the result is 0. With 0 items, it
     * returns -1, getChildAt returns null and no child requests focus.
     */
    private fun checkPos(pos: Int): Int {
        val number = mAdapter?.itemCount
        if (number != null) {
            if (number <= pos) {
                return number - 1
            }
        } else {
            return 0
        }
        return pos
    }

    /**
     * When focus leaves the block it becomes unfocusable again. If the last result was empty, it
     * is also hidden.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!gainFocus) {
            isFocusable = false
            if (isEmptyResult) {
                visibility = View.GONE
            }
        }
    }

    private var mHistoryType: String? = null
    private var isEmptyResult = false
    /**
     * The value starts at -1, so the first result always passes the timestamp check. After that, a
     * result whose timestamp equals the last handled one is dropped.
     */
    private var cacheDataTimeStamp: Long? = -1

    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {

        // Results from other threads are reposted to this view's message queue and handled again
        // there, so view changes run only on the main thread.
        if (!SystemUtils.isMainThread()) {
            this.post {
                onProviderResult(time_stamp, loginState, result)
            }
            return
        }

        if (cacheDataTimeStamp == time_stamp) {
            return
        }
        cacheDataTimeStamp = time_stamp

        // 记录当前焦点位置
        keepFocus()

        TvLogHelper.debug(TAG, "type = $mHistoryType ,result = $result")
        // A null or empty result hides both the block and its container, and records isEmptyResult
        // for the later focus handlers.
        if (result == null || result.isEmpty()) {
            TvLogHelper.error(TAG, "onProviderResult: result is null or empty......")
            isEmptyResult = true
            visibility = View.GONE
            mContainer?.visibility = View.GONE
            return
        }

        isEmptyResult = false

        visibility = View.VISIBLE
        mBlockTitleView?.text = mBlockTitle
        mContainer?.visibility = View.VISIBLE
        visibility = View.VISIBLE
        // At most four records are shown. For example, seven records become a new list of the
        // first four. Copying with toMutableList keeps the adapter's list separate from the
        // provider's list.
        val mDataBean: MutableList<UserCenterPageBean.Bean>? = if (result.size > 4) {
            result.subList(0, 4).toMutableList().apply {
                TvLogHelper.debug(TAG, "mDataBean = $size,$result")
            }
        } else {
            result.toMutableList()
        }
        mAdapter?.setData(mDataBean)
        mAdapter?.setType(mHistoryType)
        mAdapter?.notifyDataSetChanged()

        // Focus is restored after 200 ms only while the window has focus. Otherwise
        // onWindowFocusChanged restores it when the window regains focus.
        if (hasWindowFocus()) {
            postDelayed({
                resetFocus()
            }, 200)
        }
    }

    override fun syncRecords(): Boolean {
        return false
    }

    /**
     * 历史记录更新 indx
     * */
    private fun sendMsgResetFocusIndex() {
        val intent = Intent("com.renrofen.cboxtv.history.update")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Losing window focus saves the selected position. On regaining focus while focus is inside
     * the block, an empty block sends the broadcast and a filled block restores focus to the saved
     * child.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            TvLogHelper.debug(TAG, "onWindowFocusChanged: ==================" + isEmptyResult)
            if (hasFocus()) {
                if (isEmptyResult) {
                    sendMsgResetFocusIndex()
                } else {
                    resetFocus()
                }
            }
        } else {
            TvLogHelper.debug(TAG, "onWindowFocusChanged: .............")
            keepFocus()
        }
    }

    /**
     * Callbacks are registered on every attach and removed in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The provider callback is registered on attach, so results arrive only while the view is
        // attached.
        initProvider()
    }

    companion object {
        /**
         * These values are matched against historyType in initProvider and onDetachedFromWindow.
         * Any other value is handled like HISTORY.
         */
        const val HISTORY = "OPEN_HISTORY"

        const val HISTORY_TITLE = "观看记录"

        const val COLLECTION = "OPEN_COLLECTION"

        const val COLLECTION_TITLE = "我的收藏"

        const val SUBSCRIBE = "OPEN_SUBSCRIBE"

        const val ATTENTION = "OPEN_FOCUS"

        const val TAG = "HistoryBlockView"
    }
}
