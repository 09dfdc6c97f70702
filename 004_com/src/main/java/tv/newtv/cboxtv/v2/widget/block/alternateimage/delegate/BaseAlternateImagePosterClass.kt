/*
 * Base poster data for alternate-image posters, extending PosterClass with a reference to the
 * flipper layout the poster is bound to; clone returns the PosterClass clone unchanged.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

import tv.newtv.cboxtv.v2.widget.block.alternateimage.AlternateImageFlipperLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

/**
 * 支持轮播大海报数据类
 */
abstract class BaseAlternateImagePosterClass : PosterClass() {
    /**
     * 当前poster绑定的轮播布局
     */
    var fillerLayout: AlternateImageFlipperLayout? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        val o = super.clone()
        return o
    }
}
