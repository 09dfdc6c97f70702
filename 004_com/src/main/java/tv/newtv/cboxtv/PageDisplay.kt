/*
 * Contract for a component that renders a CMS page from a page, a menu style, a block builder and
 * data. The player UUID and lifecycle setters have empty default bodies, so implementers may skip
 * them.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2

interface PageDisplay {

    fun setPage(page: Page?,processer: UniversalViewHolderV2.PosterItem?)

    fun setMenuStyle(style: PageConfig?)

    fun setBlockBuilder(builder: IBlockBuilder<*>?)

    fun setData(data: Any?, videoContent: Content? = null)

    fun setPlayerUUID(uuid: String?){

    }

    fun setAppLifeCycle(appLifecycle: LifecycleStoreHolder?){

    }

}
