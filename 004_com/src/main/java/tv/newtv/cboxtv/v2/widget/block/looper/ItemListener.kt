package tv.newtv.cboxtv.v2.widget.block.looper

/**
 * T is the view holder type handed back on click and focus changes.
 */
interface ItemListener<T> {

    /**
     * 当显示Item View被点击时调用
     *
     * @param holder baseVH
     */
    fun onItemClick(holder: T?)

    /**
     * 当显示 Item View获取焦点变化时调用
     */
    fun onFocusChange(holder: T?, hasFocus: Boolean)

    /**
     * 获取条目在列表中的实际位置position
     */
    fun getItemIndex(data: Any?): Int

}
