/*
 * Implemented by views that restyle themselves from a menu style and edge-color configs.
 */
package tv.newtv.cboxtv.v2.widget

import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig

interface MenuStyleable {
    fun setMenuStyle(style: Int, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?)
}
