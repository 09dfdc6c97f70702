/*
 * Bundles the optional views that make up one poster block (image, container, titles, label and ad
 * corners, focus container, title bar and effect views) so they travel together; each field
 * defaults to null, so a layout sets only the parts it has.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.support.annotation.Keep
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView
import tv.newtv.cboxtv.views.custom.BlockTitleBar
import tv.newtv.cboxtv.views.custom.LightningView

@Keep
data class Poster(
    val poster: View? = null,       // 海报
    val container: View? = null,    // 海报容器
    val title: TextView? = null,    // 海报标题
    val subTitle: TextView? = null, // 海报副标题
    val corner: FrameLayout? = null,// 海报标签容器
    val focus: ViewGroup? = null,   // 海报聚焦容器
    val adCorner: View? = null,     // 广告标签
    val floatTitle: BlockTitleBar? = null,
    val lightView: LightningView? = null,
    val special: SpecialAnimationView? = null
)
