/*
 * Concrete alternate-image poster data class whose clone defers entirely to its base class.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

/**
 * 支持轮播大海报数据类
 */
class AlternateImagePosterClass : BaseAlternateImagePosterClass() {

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

}
