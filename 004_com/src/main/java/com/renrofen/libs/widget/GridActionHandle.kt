package com.renrofen.libs.widget

/**
 * Adapter item点击时间和焦点回调
 */
interface GridActionHandle<VH : GridViewHolder, D> {
    /**
     * item点击事件
     * @param data 点击item位置的数据
     * @param holder 点击条目的ViewHolder对象
     */
    fun onItemClick(holder: VH, data: D?)

    /**
     * item焦点回调
     */
    fun onItemFocusChange(holder: VH, gainFocus: Boolean, data: D?)
}
