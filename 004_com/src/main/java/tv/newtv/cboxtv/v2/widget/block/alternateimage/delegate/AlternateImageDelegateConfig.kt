/*
 * Holds the shared state of one alternate-image poster delegate: the page, poster, layout,
 * listener and style it works with, plus the item the flipper currently shows and the target used
 * to refresh the view for it.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.AlternateImageFlipperLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.IPosterTransferDelegate

class AlternateImageDelegateConfig<T : BaseAlternateImagePosterClass?> {

    /**
     * [currentItem] 和 [currentTransferClass]为当前轮播的内容，用来更新界面
     */
    var currentItem: Any? = null
    var currentTransferClass: IDataTransferTarget? = null

    var transferTarget: IDataTransferTarget? = null
    var page: Page? = null
    var poster: T? = null

    var menuStyle: PageConfig? = null
    var flipperLayout: AlternateImageFlipperLayout? = null
    var item: Any? = null
    var listener: IPosterTransferDelegate? = null

    /**
     * Drops every reference the config holds, including the current pair, so no page, view or
     * listener stays reachable through it; all fields read null afterwards until set again.
     */
    fun onDestroy() {
        transferTarget = null
        page = null
        poster = null
        menuStyle = null
        flipperLayout = null
        item = null
        listener = null
        currentTransferClass = null
        currentItem = null
    }

    /**
     * 设置[currentItem]和[currentTransferClass]
     *
     * @param currentItem          需要替代 [transferTarget]下的数据
     * @param currentTransferClass 用来更新界面
     */
    fun setCurrentItem(currentItem: Any?, currentTransferClass: IDataTransferTarget?) {
        this.currentItem = currentItem
        this.currentTransferClass = currentTransferClass
    }
}
