package com.renrofen.details

import android.view.View
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig

/**
 * Feeds the suggest floors to the detail page through a [PageCreator]: the menu style becomes the
 * creator's parent id, which the listener receives back as the floor's code.
 */
class SuggestPresenter(listener: PageCreateCallback) {

    private val creator = PageCreator(listener)

    fun setup(menuStyle: String?, pages: List<Page>?, focusEdge: FocusEdgeConfig?) {
        creator.setPageData(menuStyle?.toIntOrNull(), pages, focusEdge)
    }

    /**
     * Double-column pages come after the regular floors.
     */
    fun setDoubleColumnPages(pages: List<Page>) {
        creator.appendPages(pages)
    }

    /**
     * A focused floor near the end of the created ones starts the next batch.
     */
    fun onChildFocused(child: View) {
        creator.onChildAttached(child)
    }

    /**
     * Key repeats may run faster once every floor exists, since no creation runs behind them.
     */
    fun useFastRepeat(): Boolean {
        return creator.isAllCreated()
    }

    fun clear() {
        creator.setPageData(null, null, null)
    }

    fun destroy() {
        creator.destroy()
    }
}
