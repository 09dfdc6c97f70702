/*
 * Displays a list of CMS pages as RecyclerView blocks and hands view types, view holder creation
 * and binding to a BlockBuilderV2 created in init. The adapter keeps the page list, which update
 * replaces and removeData shrinks. It also keeps a list of holders that are created or attached,
 * and drops each holder when it is detached. Registered PositionVisibleChange callbacks are
 * checked each time a holder attaches, against that holder's position. Calling destroy tears
 * everything down and nulls the fields, while reset only empties the listeners, the holders and
 * the data list in place.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.ModuleLayoutManager

/**
 * 类描述：卡片列表Adapter
 */
class UniversalAdapterV2(
    context: Context,
    datas: MutableList<Page>?,
    viewModelStore: LifecycleStoreHolder,
    pageConfig: PageConfig?,
    adapterDelegate: AdapterBridge? = null
) :
    RecyclerView.Adapter<UniversalViewHolderV2>(),
    IUniversal, AutoPage.Callback, IBlockDataListener {

    /**
     * Set to null by destroy, after which getItemCount reports 0.
     */
    private var mDatas: MutableList<Page>? = null
    /**
     * The copy-on-write list lets callbacks add or remove themselves while onViewAttachedToWindow
     * is iterating over them.
     */
    private val mVisibleChange: CopyOnWriteArrayList<PositionVisibleChange> = CopyOnWriteArrayList()
    private var mContext: Context? = null
    /**
     * Holds holders from creation or attach until detach; destroy and reset call onViewRecycled on
     * whatever is still here.
     */
    private var holderList: MutableList<UniversalViewHolderV2>? = ArrayList()
    private var mAdapterDelegate: AdapterBridge? = null

    private var mViewModelStore: LifecycleStoreHolder? = null
    private var blockBuilder: IBlockBuilder<UniversalViewHolderV2>? = null
    private var mPageConfig: PageConfig? = null
    /**
     * Passed to every build call, so a change only affects blocks bound afterwards.
     */
    private var mUserVisibleHint = true

    /**
     * A callback tied to one adapter position; the no-argument constructor leaves that position at
     * 0.
     */
    abstract class PositionVisibleChange {
        private var mPosition: Int = 0

        constructor(position: Int) {
            mPosition = position
        }

        constructor()

        /**
         * For example, an instance built with 3 fires onVisible only when a holder at position 3
         * attaches.
         */
        fun setOnVisible(position: Int) {
            if (mPosition == position) {
                onVisible(this)
            }
        }

        protected abstract fun onVisible(change: PositionVisibleChange)
    }

    init {
        mDatas = datas
        mAdapterDelegate = adapterDelegate
        mViewModelStore = viewModelStore
        // The adapter registers itself as the builder's data listener, but its dataReady does
        // nothing.
        blockBuilder = BlockBuilderV2(context, viewModelStore, mAdapterDelegate)
        blockBuilder?.setDataListener(this)
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true)
        mPageConfig = pageConfig

        mContext = context
    }

    /**
     * Data and builder are released before the holders are recycled; afterwards holderList is
     * null, so the later add and remove calls skip it.
     */
    override fun destroy() {
        mDatas?.clear()
        mDatas = null
        blockBuilder?.destroy()
        blockBuilder = null
        mAdapterDelegate = null
        holderList?.let {
            for (holder in it) {
                holder.onViewRecycled()
            }
            it.clear()
        }
        holderList = null
    }


    /**
     * Removes every page whose blockType is "8" or "6" from the given list in place, building an
     * AutoPage with this adapter as callback for each one removed.
     */
    private fun filterPage(data: MutableList<Page>): MutableList<Page> {
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val page = iterator.next()
            if (isAutoType(page)) {
                AutoPage(page, mContext, this)
                iterator.remove()
            }
        }
        return data
    }

    /**
     * Skips the first page when it is an AI page with layout_004. For example, "layout_012" yields
     * "cell_012_1", and "search" is returned as is. A layout code with no underscore is used whole
     * ("abc" gives "cell_abc_1"), and an empty code gives null.
     */
    override fun getFirstViewId(): String? {
        var page: Page? = mDatas?.getOrNull(0)
        if (TextUtils.equals(page?.isAI, "1") && TextUtils.equals(page?.layoutCode, "layout_004")) {
            page = mDatas?.getOrNull(1)
        }
        val layoutCode = page?.layoutCode
        return if (TextUtils.isEmpty(layoutCode)) {
            null
        } else {
            if (TextUtils.equals(SEARCH_TAG, layoutCode)) {
                SEARCH_TAG
            } else
                String.format(
                    Locale.getDefault(),
                    "cell_%s_1",
                    layoutCode?.substring(layoutCode.indexOf("_") + 1)
                )
        }
    }

    private fun isAutoType(page: Page): Boolean {
        return "8" == page.blockType || "6" == page.blockType
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val page = mDatas!![position]
        val vt = blockBuilder!!.getItemViewType(position, page)
        // The builder returns -1 when it has no type for the page, and the default type is used
        // instead.
        return if (vt == -1) {
            super.getItemViewType(position)
        } else {
            vt
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        TvLogHelper.debug(TAG, "onAttachedToRecyclerView")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        TvLogHelper.debug(TAG, "onDetachedFromRecyclerView")
    }

    override fun onBindViewHolder(holder: UniversalViewHolderV2, position: Int) {
        val startTime = System.currentTimeMillis()
        try {
            val binding = holder.itemView
            if (binding is MainPageView) {
                binding.setAppLifeCycle(mViewModelStore)
            }
            // Looks the page up by holder.adapterPosition instead of the position parameter.
            // Exceptions thrown while binding are logged by the catch below and not rethrown.
            val adapterPosition = holder.adapterPosition
            println("start bindView time=" + startTime)
            val page = mDatas!![adapterPosition]

            // Both sensor properties get the same block position before the block is built.
            SensorDataSdk.getSensorTarget(mContext)?.setPubValue(
                SensorDataSdk.PubData(
                    "recommendPosition",
                    adapterPosition.toString()
                )
            )
            SensorDataSdk.getSensorTarget(mContext)?.setPubValue(
                SensorDataSdk.PubData(
                    "subRecommendPosition",
                    adapterPosition.toString()
                )
            )
            TvLogHelper.debug("zsySensor", "onBindViewHolder: position == $adapterPosition")
            // When mPageConfig is null, every setting below is skipped and build receives null.
            val pageConfig = mPageConfig?.copy()
            pageConfig?.focusLocation = "1"
            // A title below the block is only allowed for layouts that support it; any other
            // layout gets "0".
            if (ModuleLayoutManager.isSupportBelowBlockTitle(page.layoutCode)) {
                pageConfig?.blockTitlePosition = page.haveCellTitle
            } else {
                pageConfig?.blockTitlePosition = "0"
            }

            pageConfig?.blockPositionInList = adapterPosition
            pageConfig?.blockFocusEdge = FocusStyleHelper.toFocusStyle(page)
            blockBuilder?.build(page, holder, adapterPosition, pageConfig,mUserVisibleHint)
        } catch (e: Exception) {
            TvLogHelper.error(e)
        } finally {
            println("end bindView time="+(System.currentTimeMillis()-startTime))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): UniversalViewHolderV2 {
        val holder = blockBuilder?.onCreateViewHolder(viewGroup, viewType)
        // Skips a null holder and duplicates, and stops tracking once destroy has nulled the list.
        if (holder != null && holderList != null && !holderList!!.contains(holder)) {
            holderList!!.add(holder)
        }
        return holder!!
    }

    override fun onViewAttachedToWindow(holder: UniversalViewHolderV2) {
        super.onViewAttachedToWindow(holder)
        TvLogHelper.debug(TAG, "onViewAttachedToWindow")
        // Re-tracks a holder that was detached earlier and is now attached again.
        if (holderList != null && !holderList!!.contains(holder)) {
            holderList!!.add(holder)
        }
        for (item in mVisibleChange) {
            item.setOnVisible(holder.adapterPosition)
        }
    }

    override fun onViewDetachedFromWindow(holder: UniversalViewHolderV2) {
        super.onViewDetachedFromWindow(holder)
        TvLogHelper.debug(TAG, "onViewDetachedFromWindow")
        if (holderList != null) {
            holderList!!.remove(holder)
        }
    }

    override fun onViewRecycled(holder: UniversalViewHolderV2) {
        super.onViewRecycled(holder)
        holder.recycleImage()
    }

    /**
     * Only swaps the reference and does not notify, so the caller must trigger the refresh.
     */
    override fun update(datas: MutableList<Page>) {
        mDatas =datas
    }

    override fun dataReady(page: Page) {

    }

    override fun showFirstLineTitle(value: Boolean) {
        blockBuilder!!.showFirstLineTitle(value)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun setUUID(uuid: String?) {
        blockBuilder?.setUUID(uuid)
    }

    /**
     * An equal page is found with indexOf. A missing page (index -1), a null page or null data
     * changes nothing.
     */
    override fun removeData(page: Page?) {
        page?.let {
            try {
                val index = mDatas?.indexOf(it)
                index?.takeIf { it >= 0 }?.let {
                    mDatas?.remove(page)
                    notifyItemRemoved(index)
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onFailedToRecycleView(holder: UniversalViewHolderV2): Boolean {
        // Returning true lets RecyclerView recycle a holder that is still in a transient state.
        return true
    }

    override fun setLastItemBottomMargin(margin: Int) {
    }

    /**
     * A null argument is ignored; adding the same callback twice makes it fire twice.
     */
    fun setPositionVisible(positionVisible: PositionVisibleChange?) {
        positionVisible?.apply {
            mVisibleChange.add(positionVisible)
        }
    }

    fun removePositionVisible(positionVisible: PositionVisibleChange?) {
        positionVisible?.apply {
            mVisibleChange.remove(positionVisible)
        }
    }

    /**
     * Unlike destroy, this keeps the builder and the lists. It empties the caller's page list in
     * place and does not notify.
     */
    fun reset() {
        mVisibleChange.clear()
        holderList?.let {
            for (viewHolder in it) {
                viewHolder.onViewRecycled()
            }
            it.clear()
        }
        mDatas?.clear()
    }

    override fun setUserVisibleHint(userVisibleHint: Boolean) {
        mUserVisibleHint=userVisibleHint
    }

    /**
     * Goes to the same builder call as setUUID.
     */
    override fun setPlayerUUID(uuid:String) {
        blockBuilder?.setUUID(uuid)
    }

    companion object {
        private val TAG = UniversalAdapterV2::class.java.name
        private const val SEARCH_TAG = "search"
    }
}
