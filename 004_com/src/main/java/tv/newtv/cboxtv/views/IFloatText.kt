/*
 * Declares a floating title view that holds title, subtitle and recent-message text, reacts to
 * focus changes, and lays itself out from a top offset, a reserved space and its own height
 * values. Implementers also report whether they can show, their hidden height and a height measure
 * spec.
 */
package tv.newtv.cboxtv.views

/**
 * isAlwaysShow and menuStyle are writable by callers, while titlePosition and both height values
 * are read-only.
 */
interface IFloatText {
    var isAlwaysShow: Boolean
    var menuStyle: Int
    val titlePosition: String
    val titleHeight: Int
    val defaultTitleHeight: Int
    fun autoHiddenOther(): Boolean
    fun setUseRipple(enable: Boolean)

    /**
     * 对自己进行重新布局
     * @param top 距离顶部的距离
     */
    fun layoutSelf(top: Int)
    /**
     * 设置副标题
     */
    fun setSubTitle(text: String?)

    /**
     * 设置标题
     */
    fun setTitle(text: String?)

    /**
     * 刷新,填写内容
     * @param focus 焦点是否在自己的位置
     */
    fun onFocusChange(focus: Boolean)

    /**
     * 是否可以显示
     */
    fun isCanShow(): Boolean

    fun show(immediate: Boolean): Boolean

    fun emptyShowIcon(): Boolean

    /**
     * 设置好了暂留位置,需要自己的距离进行自己的布局
     */
    fun getSpace(): Int

    fun setUseToDetail()
    /**
     * 获取高度参数,用于测量
     *
     * @see View.MeasureSpec.makeMeasureSpec
     */
    fun getMeasureHeightSpec(): Int
    /**
     * 菜单隐藏时候的悬浮高度
     */
    fun getHiddenHeight(): Int

    /**
     * 刷新最下面的刷新信息
     */
    fun setRecentMsg(text: String?)

    fun setFloatTitleMarginTop(top: Int)

    fun setFloatTitleAllShow(allShow: Boolean)
}
