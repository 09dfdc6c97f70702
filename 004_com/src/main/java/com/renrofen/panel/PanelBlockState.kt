/*
 * Holds the index and page ID that each row built for a page carries.
 */
package com.renrofen.panel

class PanelBlockState {
    /**
     * 在页面中的位置
     */
    var position: Int = 0
    /**
     * 所在页面的ID
     */
    var tag: String? = null
}
