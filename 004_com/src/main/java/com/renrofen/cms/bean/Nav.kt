package com.renrofen.cms.bean

/**
 * 导航栏的一项（一级导航，child 为二级导航）。从导航接口的 JSON 读出；
 * custom / customIndex / locationIndex 由自定义导航页面在本地设置。
 */
data class Nav(
    var id: String? = null,
    var title: String? = null,
    var img: String? = null,
    var sortId: String? = null,
    /** 获得焦点时的图标，为空时显示标题 */
    var focusIcon: String? = null,
    /** 角标图片 */
    var defaultCorner: String? = null,
    /** 背景海报 */
    var poster: String? = null,
    /** 页面类型，"4" 为不在首页导航中显示的页面 */
    var pageType: String? = null,
    /** "1" 表示默认落焦的导航 */
    @get:JvmName("getIsFocus")
    var isFocus: String? = null,
    /** "1" 表示位置锁定，不可自定义 */
    var isLock: String? = null,
    var menuStyle: String? = null,
    var navGroupBgColor: String? = null,
    var navDefColor: String? = null,
    var navCurColor: String? = null,
    var navFocColor: String? = null,
    var navFocGradColor: String? = null,
    var navFocGradColorExt: String? = null,
    var textDefColor: String? = null,
    var textCurColor: String? = null,
    var textFocColor: String? = null,
    var child: List<Nav>? = null,
    /** 是否被用户加入自定义导航 */
    var custom: Boolean = false,
    var customIndex: Int? = null,
    /** 锁定项在列表中的位置 */
    var locationIndex: Int = 0
) {
    /** Java 风格的读取，和 isFocus 属性相同 */
    fun isFocus(): String? = isFocus

    /** 在导航分组里的位置，由排列导航的一方在本地设置（接口数据里没有）：0 不在分组，1 组首，2 组中，3 组尾 */
    @Transient
    var groupPosition: Int = 0

    fun isGroupHead(): Boolean = groupPosition == 1

    fun isGroupInner(): Boolean = groupPosition == 2

    fun isGroupEnd(): Boolean = groupPosition == 3
}
