/*
 * Callbacks that the short-video list adapter invokes from each item's listeners:
 * onItemFocusChange on every focus gain or loss, and onItemClick on every click, each with the
 * holder, the item and its bound position.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import com.renrofen.cms.bean.ShortData

interface BaseShortVideoListActionHandle {

    /**
     * 显示选中态
     *
     */
    fun onItemFocusChange(
        holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
        gainFocus: Boolean,
        data: ShortData?,
        position: Int,
    )

    /**
     *
     * 获取点击item数据
     *
     * @param data item数据
     * @param position 点击位置
     *
     */
    fun onItemClick(
        holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
        data: ShortData?,
        position: Int,
    )

}
