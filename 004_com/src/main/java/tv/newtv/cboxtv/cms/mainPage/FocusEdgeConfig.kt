package tv.newtv.cboxtv.cms.mainPage

/**
 * No defaults, so all four values must be passed, even as null.
 */
data class FocusEdgeConfig(
    var focEdgeColor: String?,//焦点颜色
    var focEdgeImgRB: String?,//单一图片焦点
    var widgetImgLT: String?,//左上图片角标
    var widgetImgRT: String?//右上图片角标
)
