/*
 * Binds caller-supplied data and view holders to a leanback grid. initialize() must run first: it
 * builds an ArrayObjectAdapter, or the looping subclass, around the subclass's PresenterSelector
 * or a GridPresenter. It then wraps that in an ItemBridgeAdapter and attaches it to the grid.
 * Holders report clicks and focus back through InnerActionHandle. The adapter keeps the selected
 * and focused positions, repaints the affected rows, and forwards events to the GridActionHandle.
 * Row notifications are posted to the grid, so they do nothing after clear() or before
 * initialize().
 */
package com.renrofen.libs.widget

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.log.TvLogHelper

/**
 * <pre>
 *     desc  : GridAdapter, 封装{@link androidx.recyclerview.widget.RecyclerView.Adapter}
 * </pre>
 */
abstract class GridAdapter<VH : GridViewHolder, D>(private val useSelected: Boolean) :
    IGridAdapter<VH, D>,
    GridViewHolder.InnerActionHandle {

    private val TAG: String = "GridAdapter"

    private var mOnItemSelectedListener: OnItemSelectedListener? = null
    private var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private var mItemBridgeAdapter: ItemBridgeAdapter? = null
    private var mGridView: BaseGridView? = null

    private var mActionHandle: GridActionHandle<VH, D>? = null

    private var mFocusPosition = 0
    /**
     * -1 means nothing is selected yet. The selectedPosition setter treats any out-of-range value
     * as 0 when it repaints the old row.
     */
    protected var mSelectedPosition = -1

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getIndexByData(data: D): Int {
        // Falls back to 0 when the adapter is not initialized. A value missing from the adapter
        // yields the underlying indexOf result instead.
        return mArrayObjectAdapter?.indexOf(data) ?: 0
    }

    open fun getArrayObjectAdapter(): ArrayObjectAdapter? {
        return this.mArrayObjectAdapter
    }

    open fun getFocusId(): Int {
        return 0
    }

    /**
     * 缺省位置，默认为第一个
     */
    open fun isFirstFocus(position: Int): Boolean {
        return position == 0
    }

    open fun isLastFocus(position: Int): Boolean {
        return position == getItemCount() - 1
    }

    fun isSelectedHolder(holder: GridViewHolder): Boolean {
        return holder.position == mSelectedPosition
    }

    /**
     * 是否支持item的相同点
     * @param oldData 旧数据
     * @param newData 新数据
     * @return true 相同 false 不相同
     */
    open fun isItemsTheSame(oldData: D, newData: D): Boolean {
        return true
    }

    /**
     * item遥控器点击代替点击事件
     * 使用焦点代替点击事件
     * @return true 是  false 不是
     */
    open fun useFocusInsteadOfClick(): Boolean {
        return false
    }

    /**
     * 是否允许重复点击
     */
    open fun canRepeatClick(): Boolean {
        return false
    }

    /**
     * 是否支持item的内容相同
     * @param oldData 旧数据
     * @param newData 新数据
     * @return true 相同 false 不相同
     */
    open fun isContentsTheSame(oldData: D, newData: D): Boolean {
        return false
    }

    protected open fun createPresenter(): PresenterSelector? {
        return null
    }

    fun initialize(
        enableLoop: Boolean,
        gridView: BaseGridView,
        listener: OnItemSelectedListener
    ): GridAdapter<VH, D> {
        mOnItemSelectedListener = listener
        mGridView = gridView
        val selector = createPresenter()
        // A subclass presenter selector takes priority. Without one, a single GridPresenter
        // delegates creation and binding back to this adapter.
        val mPresenterSelector = selector?.let {
            if (enableLoop) LooperArrayObjectAdapter(
                it
            ) else ArrayObjectAdapter(it)

        } ?: if (enableLoop) LooperArrayObjectAdapter(
            GridPresenter(
                this
            )
        ) else ArrayObjectAdapter(GridPresenter(this))
        mArrayObjectAdapter = mPresenterSelector
        mItemBridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        // Data is loaded into the object adapter before the bridge adapter is attached, so the
        // grid gets its items as soon as it is attached.
        notifyDataSetChanged()
        gridView.adapter = mItemBridgeAdapter
        return this
    }

    fun clear(gridView: BaseGridView) {
        mArrayObjectAdapter?.clear()
        mArrayObjectAdapter = null
        gridView.adapter = null
        mOnItemSelectedListener = null
        mGridView = null
    }

    /**
     * Only the looping adapter has a non-zero default start index. A plain or missing adapter
     * gives 0.
     */
    fun getDefaultIndex(): Int {
        return mArrayObjectAdapter.let {
            when (it) {
                is LooperArrayObjectAdapter -> {
                    it.getDefaultIndex()
                }
                else -> {
                    0
                }
            }
        }
    }

    /**
     * 直接在原基础上添加新集合
     */
    fun appendAdapter(items: Collection<*>) {
        mArrayObjectAdapter?.let {
            // Inserts after the adapter's current last element.
            it.addAll(it.size(), items)
        }
    }

    override fun notifyItemChanged(position: Int) {
        // Posted to the grid's message queue, so the bridge adapter is notified on a later pass
        // and not inside the caller's current frame.
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemChanged(position)
        }
    }

    override fun notifyItemRangeInserted(index: Int, count: Int) {
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemRangeInserted(index, count)
        }
    }

    override fun notifyItemRangeChanged(index: Int, count: Int) {
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemRangeChanged(index, count)
        }
    }

    override var selectedPosition: Int
        get() = mSelectedPosition
        set(position) {
        if (position == mSelectedPosition) {
            return
        }
        val itemCount = getItemCount()
        if (itemCount <= 0) {
            return
        }
        // Example: with a selection of -1 and 5 items, setting 2 resets the old value to 0. It
        // then repaints row 0, stores 2, repaints row 2 and reports 2 to the listener. The new
        // position itself is not range-checked.
        if (mSelectedPosition < 0 || mSelectedPosition >= itemCount) {
            mSelectedPosition = 0
        }
        notifyItemChanged(mSelectedPosition)
        mSelectedPosition = position
        notifyItemChanged(position)
        mOnItemSelectedListener?.onItemSelected(position)
    }

    override fun onViewHolderCreated(holder: VH) {
        holder.attachFocusId(getFocusId(), this)
    }

    final override fun onClick(holder: GridViewHolder, v: View?) {
        TvLogHelper.e(TAG, "onClick: ${holder.position}")
        // A second click on the selected row is dropped unless canRepeatClick() allows it. This
        // guard also applies to focus-as-click.
        if (mSelectedPosition == holder.position) {
            if (!canRepeatClick()) {
                TvLogHelper.e(TAG, "onClick: mSelectedPosition == holder.position")
                return
            }
        }
        // When selection tracking is on, the previous and new rows are both repainted so their
        // selected state changes.
        if (useSelected) {
            notifyItemChanged(mSelectedPosition)
            mSelectedPosition = holder.position
            notifyItemChanged(mSelectedPosition)
        }
        mActionHandle?.onItemClick(holder as VH, getDataByPosition(holder.position))
    }

    final override fun onFocusChange(holder: GridViewHolder, v: View?, hasFocus: Boolean) {
        // In focus-as-click mode, gaining focus runs the full click path before the focus index
        // and focus callback are updated.
        if (useFocusInsteadOfClick()) {
            if (hasFocus) {
                onClick(holder, v)
            }
        }
        if (hasFocus) {
            updateFocusIndex(holder.position)
        }
        mActionHandle?.onItemFocusChange(
            holder as VH,
            hasFocus,
            getDataByPosition(holder.position)
        )
    }

    override fun notifyDataSetChanged(diffCallback: DiffCallback<D>) {
        val data = getData()
        // Null or empty data clears the grid instead of diffing against nothing.
        if (data.isNullOrEmpty()) {
            mArrayObjectAdapter?.clear()
            return
        }

        mArrayObjectAdapter?.setItems(
            getData(),
            diffCallback
        )
    }

    override fun notifyDataSetChanged() {
        val data: List<D> = getData() ?: listOf()
        mArrayObjectAdapter?.let {
            // The first fill appends the whole list. Later fills diff the new list against the
            // items the adapter already holds.
            if (it.size() > 0) {
                it.setItems(data, object : DiffCallback<D>() {
                    override fun areItemsTheSame(oldItem: D & Any, newItem: D & Any): Boolean {
                        // Items count as the same only if isItemsTheSame agrees and the item keeps
                        // its position. Example: old [A,B] and new [B,A] give index 0 versus 1 for
                        // A both ways, so A is treated as a different item and rebound.
                        val isSameNewPosition = data.indexOf(oldItem) == it.indexOf(newItem)
                        val isSameOldPosition = data.indexOf(newItem) == it.indexOf(oldItem)
                        return this@GridAdapter.isItemsTheSame(oldItem, newItem)
                                && (isSameNewPosition || isSameOldPosition)
                    }

                    override fun areContentsTheSame(oldItem: D & Any, newItem: D & Any): Boolean {
                        return this@GridAdapter.isContentsTheSame(oldItem, newItem)
                    }
                })
            } else {
                mArrayObjectAdapter?.addAll(0, data)
            }
        }
    }

    /**
     * 获取数据列表
     * @return 返回数据列表
     */
    abstract override fun getData(): List<D>?

    /**
     * 通过位置获取数据
     * @param position 数据位置
     * @return 返回该位置的数据
     */
    fun getDataByPosition(position: Int): D? {
        // Positions at or beyond getItemCount() return null instead of reading the object adapter.
        return if (position < getItemCount()) {
            mArrayObjectAdapter?.get(position) as D?
        } else {
            null
        }
    }

    abstract override fun getItemCount(): Int

    /**
     * 更新焦点位置,请注意 此方法须谨慎使用 具体情况请阅读源代码
     * @param position 用于更新的焦点位置
     */
    fun updateFocusIndex(position: Int) {
        mFocusPosition = position
    }

    fun getFocusIndex(): Int {
        return mFocusPosition
    }

    abstract override fun onCreateViewHolder(viewGroup: ViewGroup?): VH

    abstract override fun onBindViewHolder(viewHolder: VH, position: Int)

    override fun onUnBindViewHolder(viewHolder: VH?) {
    }

    override fun setGridActionHandle(handle: GridActionHandle<VH, D>?) {
        mActionHandle = handle
    }

    interface OnItemSelectedListener {
        /**
         * 选中条目的position
         */
        fun onItemSelected(position: Int)
    }
}
