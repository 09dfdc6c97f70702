/*
 * Decides whether a poster block may rotate several images, and gives each rotation item's image
 * address. A page qualifies only when its layout code is one of four listed codes and the poster
 * data is a Program with at least two sub-programs.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program

object AlternateImageDataUtil {

    @JvmStatic
    fun getAlternateImageUrl(item: Any) :String?{
        if(item is Program){
            return item.img
        }

        // Items that are not a Program get an empty string, not null.
        return ""
    }

    fun supportAlterImageFlipper(page: Page?, posterData: Any?): Boolean {
        if(page == null){
            return false;
        }

        page.layoutCode?.let {
            when (it) {
                "layout_002",
                "layout_003",
                "layout_004",
                "layout_023" -> {
                    if(posterData is Program){
                        //是否支持展示轮播图
                        return posterData.subPrograms?.let { list-> list.size >= 2 }
                            ?: false
                    }
                }
                else -> {
                    // An unlisted layout code, or a listed one whose poster data is not a Program,
                    // ends with false.
                    return false;
                }
            }
        }

        return false
    }
}
