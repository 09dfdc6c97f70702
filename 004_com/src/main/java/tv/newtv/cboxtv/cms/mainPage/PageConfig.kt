/*
 * Page styling settings: menu style, focus edges, theme values and block options, with a null-safe
 * title position.
 */
package tv.newtv.cboxtv.cms.mainPage

import androidx.annotation.Keep

@Keep
data class PageConfig @JvmOverloads constructor(
    var menuStyle: Int,//页面左侧菜单列表样式类型
    var focusLocation: String? = "1",//菜单焦点位置
    var pageFocusEdge: FocusEdgeConfig? = null,//页面焦点边框配置
    var blockFocusEdge: FocusEdgeConfig? = null,//不同模块内焦点边框配置
    var isDisableVipCorner: Boolean = false//是否不显示VIP角标
) {
    var themeNameValue: String? = null//主题名称
    var themeColorValue: String? = null//主题颜色
    var allowFilterVip: Boolean = true //是否允许过滤VIP内容

    var oneClickReservationSwitchInBlock: Boolean = false//一键预约开关

    var blockPositionInList: Int = 0

    /**
     * Reads never return null: a stored null becomes "0" on the next read.
     */
    var blockTitlePosition: String? = "0"// 标题位置，为空时重置为 "0"
        get() {
            if (field == null) {
                field = "0"
            }
            return field
        }
}
