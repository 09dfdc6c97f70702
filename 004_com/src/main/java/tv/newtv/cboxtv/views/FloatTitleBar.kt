/*
 * Declares the operations a floating title bar exposes: whether it may or must stay shown, its
 * default, current and hidden heights with a measure spec and self-layout hook, its menu style,
 * focus and ripple handling, and its title, subtitle and recent-message text. Only signatures are
 * defined, so each implementation decides what the returned flags and sizes mean.
 */
package tv.newtv.cboxtv.views

import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig

interface FloatTitleBar {

    fun isAlwaysShow(): Boolean

    fun setAlwaysShow(alwaysShow: Boolean)

    fun setFloatTitleMarginTop(margin: Int)

    /**
     * Returns a Boolean that callers can check after a show request made with or without focus.
     */
    fun show(shouldFocus: Boolean): Boolean

    fun onFocusChange(hasFocus: Boolean)

    fun getDefaultTitleHeight(): Int

    fun getTitleHeight(): Int

    fun getHiddenHeight(): Int

    fun getMeasureHeightSpec(): Int

    fun layoutSelf(height: Int)

    fun getMenuStyle(): Int

    fun setMenuStyle(menuStyle: Int)

    fun setFloatTitleAllShow(allShow: Boolean)

    fun setUseRipple(useRipple: Boolean)

    fun emptyShowIcon(): Boolean

    fun autoHiddenOther(): Boolean

    fun isCanShow(): Boolean

    fun getSpace(): Int

    fun getTitlePosition(): String

    fun setTitle(title: String?)

    fun setSubTitle(subTitle: String?)

    fun setRecentMsg(recentMsg: String?)

    /**
     * Overload of setMenuStyle that also receives two optional FocusEdgeConfig labels.
     */
    fun setMenuStyle(menuStyle: Int, recentMessageLabel: FocusEdgeConfig?, playLabel: FocusEdgeConfig?)

    fun setUseToDetail()

}
