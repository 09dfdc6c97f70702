/*
 * Contract for menu views that take a focus flag and an optional color configuration.
 */
package tv.newtv.cboxtv.v2.widget.menu

interface MenuGrayListener {
    fun setHasFocus(hasFocus: Boolean)
    fun setColorConfig(configGray: MenuGrayObserver.ColorConfig?)
}
