/*
 * Contract for views that save their inner focus and restore it later.
 */
package tv.newtv.cboxtv.cms.mainPage

interface FocusRestorable {

    /**
     * 获取当前焦点的位置记录
     */
    fun saveFocus()

    /**
     * 当页面重新获取焦点时恢复到原来的焦点位置
     */
    fun restoreFocus()

    /**
     * 设置默认获取焦点的位置
     */
    fun requestDefaultFocus(): Boolean

}
